/*
 * Serves as the single entry point to the local database. One instance, created by init and
 * fetched by getInstance, opens one writable SQLiteDatabase and hands it to five table-specific
 * DAOs. It then implements all five DAO interfaces by forwarding each call, with its arguments
 * unchanged, to the matching DAO. Some methods are synchronized on the manager, so those calls run
 * one at a time; the rest go straight to their DAO.
 */
package com.zaldenix.headlinelibrary.data.local.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.headlinelibrary.data.model.ReadVoiceComment;
import com.zaldenix.headlinelibrary.data.model.UserEvaluateResult;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class HLDBManager implements IHeadlineDAO
        , IDetailDAO
        , IUpVoteDAO
        , IStudyRecordDAO
        , IEvaluateResultDAO {

    private final HeadlineDAO headlineDAO;
    private final DetailDAO detailDAO;
    private final UpVoteDAO upVoteDAO;
    private final StudyRecordDAO recordDAO;
    private final EvaluateResultDAO evaluateDao;

    private static HLDBManager sInstance;

    /**
     * Repeat calls keep the first instance, so the database is opened only once per process, with
     * the Context from the first call.
     */
    public static void init(Context appContext) {
        if (sInstance == null) {
            sInstance = new HLDBManager(appContext);
        }
    }

    /**
     * Throws NullPointerException until init has run, so init has to come before any database call
     * through this class.
     */
    public static HLDBManager getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("not init");
        }
        return sInstance;
    }

    /**
     * The database is opened once here, on the thread that calls init, and the same handle goes to
     * every DAO, so all five share one connection.
     */
    private HLDBManager(Context context) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        headlineDAO = new HeadlineDAO(db);
        detailDAO = new DetailDAO(db);
        upVoteDAO = new UpVoteDAO(db);
        recordDAO = new StudyRecordDAO(db);
        evaluateDao = new EvaluateResultDAO(db);
    }

    /**
     * synchronized makes this save wait for any other synchronized method of this manager, since
     * they all use the manager's lock.
     */
    @Override
    public synchronized void saveHeadline(Headline headline) {
        headlineDAO.saveHeadline(headline);
    }

    @Override
    public synchronized void saveHeadlines(List<Headline> headlines) {
        headlineDAO.saveHeadlines(headlines);
    }

    /**
     * Not synchronized, so it does not wait for the manager's lock when a synchronized call holds
     * it.
     */
    @Override
    public void deleteHeadline(String id, String type) {
        headlineDAO.deleteHeadline(id, type);
    }

    @Override
    public void updateHeadline(String id, String type, Headline headline) {
        headlineDAO.updateHeadline(id, type, headline);
    }

    @Override
    public Headline queryHeadline(String headlineId, String type) {
        return headlineDAO.queryHeadline(headlineId, type);
    }

    @Override
    public synchronized List<Headline> queryAllHeadlines() {
        return headlineDAO.queryAllHeadlines();
    }

    @Override
    public synchronized List<Headline> queryHeadlinesByCategory(String category) {
        return headlineDAO.queryHeadlinesByCategory(category);
    }

    @Override
    public synchronized List<Headline> queryHeadlinesByType(String type) {
        return headlineDAO.queryHeadlinesByType(type);
    }

    @Override
    public List<Headline> queryByPage(int count, int offset) {
        return headlineDAO.queryByPage(count, offset);
    }

    @Override
    public List<Headline> queryHeadlinesByPageAndCate(String category, int count, int offset) {
        return headlineDAO.queryHeadlinesByPageAndCate(category, count, offset);
    }

    @Override
    public List<Headline> queryHeadlinesByPageAndType(String type, int count, int offset) {
        return headlineDAO.queryHeadlinesByPageAndType(type, count, offset);
    }

    @Override
    public List<Headline> queryHeadlineByPageAndTypes(List<String> types, int count, int offset) {
        return headlineDAO.queryHeadlineByPageAndTypes(types, count, offset);
    }

    @Override
    public List<Headline> queryHeadlineByTypeAndCategory(String type, int count, int category) {
        return headlineDAO.queryHeadlineByTypeAndCategory(type, count, category);
    }

    /**
     * The detail, up-vote, record and evaluation calls below forward unchanged, and among them
     * only saveClickZan takes the manager's lock.
     */
    @Override
    public void saveDetails(List<HeadlineDetail> details) {
        detailDAO.saveDetails(details);
    }

    @Override
    public void deleteDetails(String headlineId, String type) {
        detailDAO.deleteDetails(headlineId, type);
    }

    @Override
    public List<HeadlineDetail> findDetails(String headlineId, String type) {
        return detailDAO.findDetails(headlineId, type);
    }

    @Override
    public HeadlineDetail findDetail(String headlineId, String type, String paraId, String idIndex) {
        return detailDAO.findDetail(headlineId, type, paraId, idIndex);
    }

    @Override
    public boolean isClickZAN(String uid, String id) {
        return upVoteDAO.isClickZAN(uid, id);
    }

    @Override
    public synchronized void saveClickZan(String uid, String id) {
        upVoteDAO.saveClickZan(uid, id);
    }

    @Override
    public void deleteZan(String uid, String id) {
        upVoteDAO.deleteZan(uid, id);
    }

    @Override
    public void saveRecord(String uid, String headlineId, String type, int num, int total, boolean isEnd) {
        recordDAO.saveRecord(uid, headlineId, type, num, total, isEnd);
    }

    @Override
    public int findRecordListen(String uid, String headlineId, String type) {
        return recordDAO.findRecordListen(uid, headlineId, type);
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
    public void deleteEvaluateResult(int userId, String topic, int voaId, int paraId, int indexId) {
        evaluateDao.deleteEvaluateResult(userId, topic, voaId, paraId, indexId);
    }

    @Override
    public void updateEvaluateRVC(int userId, String topic, int voaId, int paraId, int indexId, ReadVoiceComment rvc) {
        evaluateDao.updateEvaluateRVC(userId, topic, voaId, paraId, indexId, rvc);
    }

    @Override
    public HashMap<String, UserEvaluateResult> findEvaluateResult(int userId, String topic, int voaId) {
        return evaluateDao.findEvaluateResult(userId, topic, voaId);
    }

    @Override
    public UserEvaluateResult findEvaluateResult(int userId, String topic, int voaId, int paraId, int indexId) {
        return evaluateDao.findEvaluateResult(userId, topic, voaId, paraId, indexId);
    }

    @Override
    public int findEvaluateCount(int userId, String topic, int voaId) {
        return evaluateDao.findEvaluateCount(userId, topic, voaId);
    }
}
