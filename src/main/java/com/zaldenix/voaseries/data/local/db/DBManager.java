/*
 * Gives the rest of the app one object for local database access: a process-wide singleton that
 * implements ten DAO interfaces and forwards every call to the matching DAO. init must run once
 * before getInstance, which otherwise throws NullPointerException. The constructor opens the
 * writable database through DBHelper, which creates or migrates it on that first open, and hands
 * the same SQLiteDatabase to every DAO, so all reads and writes go through one connection.
 */
package com.zaldenix.voaseries.data.local.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.zaldenix.voaseries.data.model.ReadVoiceComment;
import com.zaldenix.voaseries.data.model.SentenceFavorPart;
import com.zaldenix.voaseries.data.model.SimpleInfo;
import com.zaldenix.voaseries.data.model.StudyRecord;
import com.zaldenix.voaseries.data.model.TestRecord;
import com.zaldenix.voaseries.data.model.UserEvaluateResult;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.model.VoaDetail;
import com.zaldenix.voaseries.data.model.VoaExam;
import com.zaldenix.voaseries.data.model.VoaWord;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class DBManager implements IVoaDAO,
        IVoaDetailDAO,
        IVoaWordDAO,
        IVoaExamDAO,
        IUpVoteDAO,
        IEvaluateResultDAO,
        IFavorSentenceDAO,
        ITestRecordDAO,
        IStudyRecordDAO,
        ISimpleInfoDAO {

    private static DBManager sInstance;

    /**
     * Only the first call builds the manager; later calls are ignored, so the first context passed
     * is the one DBHelper keeps.
     */
    public static void init(Context appContext) {
        if (sInstance == null) {
            sInstance = new DBManager(appContext);
        }
    }

    public static DBManager getInstance() {
        if (sInstance == null) {
            // Failing loudly here makes a missing init call show up at the first database access
            // instead of as a later null dereference.
            throw new NullPointerException("DBManager not init");
        }
        return sInstance;
    }

    /**
     * One DAO per implemented interface, each created once in the constructor and never replaced.
     */
    private final VoaDAO voaDAO;
    private final VoaDetailDAO detailDAO;
    private final VoaWordDao voaWordDao;
    private final VoaExamDAO examDAO;
    private final UpVoteDAO upVoteDAO;
    private final EvaluateResultDAO evaluateDao;
    private final FavorSentenceDAO favorSentenceDAO;
    private final TestRecordDAO testRecordDAO;
    private final StudyRecordDAO studyRecordDAO;
    private final SimpleInfoDAO simpleInfoDAO;

    private DBManager(Context context) {
        DBHelper dbHelper = new DBHelper(context);
        // getWritableDatabase triggers DBHelper.onCreate or onUpgrade on first open, so
        // constructing the manager does disk work on whichever thread calls init.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        // 所有DAO保持使用同一个db执行
        voaDAO = new VoaDAO(db);
        detailDAO = new VoaDetailDAO(db);
        voaWordDao = new VoaWordDao(db);
        examDAO = new VoaExamDAO(db);
        upVoteDAO = new UpVoteDAO(db);
        evaluateDao = new EvaluateResultDAO(db);
        favorSentenceDAO = new FavorSentenceDAO(db);
        testRecordDAO = new TestRecordDAO(db);
        studyRecordDAO = new StudyRecordDAO(db);
        simpleInfoDAO = new SimpleInfoDAO(db);
    }

    @Override
    public boolean findUpVoteRecord(String commentid, int uid) {
        return upVoteDAO.findUpVoteRecord(commentid, uid);
    }

    @Override
    public void saveUpVoteRecord(String commentid, int uid) {
        upVoteDAO.saveUpVoteRecord(commentid, uid);
    }

    @Override
    public void saveExams(List<VoaExam> voaExams){
        examDAO.saveExams(voaExams);
    }

    @Override
    public List<VoaExam> findExamByVoaId(int voaid) {
        return examDAO.findExamByVoaId(voaid);
    }

    @Override
    public void saveVoaWords(List<VoaWord> voaWords){
        voaWordDao.saveVoaWords(voaWords);
    }

    @Override
    public List<VoaWord> findVoaWords(String voaid) {
        return voaWordDao.findVoaWords(voaid);
    }

    @Override
    public void saveDetails(List<VoaDetail> details){
        detailDAO.saveDetails(details);
    }

    @Override
    public void saveDetailsInBatch(HashMap<Integer, List<VoaDetail>> map) {
        detailDAO.saveDetailsInBatch(map);
    }

    @Override
    public void deleteDetail(int voaid) {
        detailDAO.deleteDetail(voaid);
    }

    @Override
    public List<VoaDetail> findDetails(int voaid) {
        return detailDAO.findDetails(voaid);
    }

    @Override
    public Pair<VoaDetail, Double> findDetailCheckEndTime(int voaId, double startTime) {
        return detailDAO.findDetailCheckEndTime(voaId, startTime);
    }

    @Override
    public HashSet<String> queryExistDetailVoaIds(HashSet<String> voaIds) {
        return detailDAO.queryExistDetailVoaIds(voaIds);
    }

    @Override
    public void saveData(final List<Voa> voas) {
        voaDAO.saveData(voas);
    }

    @Override
    public List<Voa> findDataByCategory(int limit, int category) {
        return voaDAO.findDataByCategory(limit, category);
    }

    @Override
    public List<Voa> findDataByPage(int count, int offset) {
        return voaDAO.findDataByPage(count, offset);
    }

    @Override
    public List<Voa> findDataByPageAndCategory(int category, int count, int offset) {
        return voaDAO.findDataByPageAndCategory(category, count, offset);
    }

    @Override
    public Voa findDataById(int voaid) {
        return voaDAO.findDataById(voaid);
    }

    @Override
    public List<Voa> findDataInIds(List<Integer> ids) {
        return voaDAO.findDataInIds(ids);
    }

    @Override
    public List<Voa> findOlderArticles(int voaid, int limit) {
        return voaDAO.findOlderArticles(voaid, limit);
    }

    @Override
    public List<Voa> findOlderArticlesByCategory(int voaid, int limit, int category) {
        return voaDAO.findOlderArticlesByCategory(voaid, limit, category);
    }

    @Override
    @Deprecated
    public List<Voa> findOlderArticlesInTimeOrder(int voaid, int limit) {
        return voaDAO.findOlderArticlesInTimeOrder(voaid, limit);
    }

    @Override
    @Deprecated
    public List<Voa> findOlderArticlesByCategoryInTimeOrder(int voaid, int limit, int category) {
        return voaDAO.findOlderArticlesByCategoryInTimeOrder(voaid, limit, category);
    }

    @Override
    public void saveEvaluateResults(Collection<UserEvaluateResult> results, boolean replace) {
        evaluateDao.saveEvaluateResults(results, replace);
    }

    @Override
    public void saveEvaluateResult(UserEvaluateResult result, boolean replace) {
        evaluateDao.saveEvaluateResult(result, replace);
    }

    @Override
    public void deleteEvaluateResult(int uid, int voaId, int paraId, int indexId) {
        evaluateDao.deleteEvaluateResult(uid, voaId, paraId, indexId);
    }

    @Override
    public void updateEvaluateRVC(int uid, int voaId,
                                  int paraId, int indexId, ReadVoiceComment rvc) {
        evaluateDao.updateEvaluateRVC(uid, voaId, paraId, indexId, rvc);
    }

    @Override
    public HashMap<String, UserEvaluateResult> findEvaluateResult(int uid, int voaId) {
        return evaluateDao.findEvaluateResult(uid, voaId);
    }

    @Override
    public UserEvaluateResult findEvaluateResult(int uid, int voaId, int paraId, int indexId) {
        return evaluateDao.findEvaluateResult(uid, voaId, paraId, indexId);
    }

    @Override
    public int findEvaluateCount(int uid, int voaId) {
        return evaluateDao.findEvaluateCount(uid, voaId);
    }

    @Override
    public void replaceAllSentenceParts(List<SentenceFavorPart> parts) {
        favorSentenceDAO.replaceAllSentenceParts(parts);
    }

    @Override
    public void saveSentencePart(SentenceFavorPart part) {
        favorSentenceDAO.saveSentencePart(part);
    }

    @Override
    public void updateSentencePart(SentenceFavorPart part) {
        favorSentenceDAO.updateSentencePart(part);
    }

    @Override
    public void updateSentenceParts(List<SentenceFavorPart> parts) {
        favorSentenceDAO.updateSentenceParts(parts);
    }

    @Override
    public SentenceFavorPart querySentencePart(int userId, int voaId, double startTime) {
        return favorSentenceDAO.querySentencePart(userId, voaId, startTime);
    }

    @Override
    public List<SentenceFavorPart> queryAllSentencePartsByFlag(int userId, String flag) {
        return favorSentenceDAO.queryAllSentencePartsByFlag(userId, flag);
    }

    @Override
    public List<SentenceFavorPart> queryAllSentencePartsBySyncFlag(int userId, String syncFlag) {
        return favorSentenceDAO.queryAllSentencePartsBySyncFlag(userId, syncFlag);
    }

    @Override
    public boolean querySyncSentencePartExist(String syncFlag) {
        return favorSentenceDAO.querySyncSentencePartExist(syncFlag);
    }

    @Override
    public void deleteSentencePart(int userId, int voaId, double startTime) {
        favorSentenceDAO.deleteSentencePart(userId, voaId, startTime);
    }

    @Override
    public void saveTestRecord(int uid, TestRecord testRecord, boolean replace) {
        testRecordDAO.saveTestRecord(uid, testRecord, replace);
    }

    @Override
    public void saveTestRecords(int uid, Collection<TestRecord> testRecords, boolean replace) {
        testRecordDAO.saveTestRecords(uid, testRecords, replace);
    }

    @Override
    public int findTestRecordCount(int uid, int lessonId) {
        return testRecordDAO.findTestRecordCount(uid, lessonId);
    }

    @Override
    public void saveStudyRecord(StudyRecord studyRecord) {
        studyRecordDAO.saveStudyRecord(studyRecord);
    }

    @Override
    public void saveStudyRecords(Collection<StudyRecord> studyRecords) {
        studyRecordDAO.saveStudyRecords(studyRecords);
    }

    @Override
    public StudyRecord findStudyRecord(int uid, int lessonId) {
        return studyRecordDAO.findStudyRecord(uid, lessonId);
    }

    @Override
    public void saveSimpleInfo(int userId, SimpleInfo simpleInfo){
        simpleInfoDAO.saveSimpleInfo(userId, simpleInfo);
    }

    @Override
    public SimpleInfo getSimpleInfo(int uid){
        return simpleInfoDAO.getSimpleInfo(uid);
    }



}
