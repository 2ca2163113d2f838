/*
 * Gives the app one process-wide entry point to the local database. init builds a DBHelper, opens
 * one writable SQLiteDatabase and hands it to seven table DAOs. The manager then implements all
 * their interfaces and forwards each call unchanged to the matching DAO. init must run before
 * getInstance, which throws until then. Most forwarding methods are synchronized on the singleton,
 * so those calls run one at a time across threads.
 */
package com.zaldenix.imooclib.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.imooclib.data.model.BuyRecord;
import com.zaldenix.imooclib.data.model.CoursePackDataBean;
import com.zaldenix.imooclib.data.model.CourseTypeDataBean;
import com.zaldenix.imooclib.data.model.MbText;
import com.zaldenix.imooclib.data.model.SlideShowDataBean;
import com.zaldenix.imooclib.data.model.StudyProgress;

import java.util.ArrayList;
import java.util.List;

public final class IMoocDBManager implements
        ICoursePackDao,
        ICoursePackTypeDao,
        ISlideDao,
        IMbTextDao,
        IPurchaseDao,
        IPackInfoDao,
        IStudyProgressDao {
    /**
     * All seven DAOs share the single connection opened in the constructor.
     */
    private final CoursePackDao coursePackDao;
    private final CoursePackTypeDao coursePackTypeDao;
    private final SlideDao slideDao;
    private final MbTextDao mbTextDao;
    private final PurchaseDao purchaseDao;
    private final PackInfoDao packInfoDao;
    private final StudyProgressDao spDao;

    /**
     * Set once by init and never replaced afterwards.
     */
    private static IMoocDBManager sInstance;

    public static void init(Context appContext) {
        // Any later init call is ignored, so only the first context is used.
        if (sInstance == null) {
            sInstance = new IMoocDBManager(appContext);
        }
    }

    public static IMoocDBManager getInstance() {
        if (sInstance == null) {
            // getInstance has no Context to build the manager with, so it fails until init has
            // run.
            throw new NullPointerException("not init");
        }
        return sInstance;
    }

    private IMoocDBManager(Context context) {
        // The application context is passed so the helper does not hold on to a shorter-lived
        // context.
        DBHelper dbHelper = new DBHelper(context.getApplicationContext());
        // Opening the database here runs onCreate or onUpgrade on first use, on the thread that
        // calls init.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        coursePackDao = new CoursePackDao(database);
        coursePackTypeDao = new CoursePackTypeDao(database);
        purchaseDao = new PurchaseDao(database);
        slideDao = new SlideDao(database);
        mbTextDao = new MbTextDao(database);
        packInfoDao = new PackInfoDao(database);
        spDao = new StudyProgressDao(database);
    }

    @Override
    public synchronized void insertCoursePackType(List<CourseTypeDataBean> courses) {
        coursePackTypeDao.insertCoursePackType(courses);
    }

    @Override
    public synchronized void deleteCoursePackTypeData() {
        coursePackTypeDao.deleteCoursePackTypeData();
    }

    @Override
    public synchronized List<CourseTypeDataBean> findAllCoursePackType() {
        return coursePackTypeDao.findAllCoursePackType();
    }

    @Override
    public CourseTypeDataBean findCoursePackTypeById(int id) {
        return coursePackTypeDao.findCoursePackTypeById(id);
    }

    @Override
    public synchronized void insertCoursePacks(List<CoursePackDataBean> courses) {
        coursePackDao.insertCoursePacks(courses);
    }

    @Override
    public synchronized void insertCoursePack(CoursePackDataBean courses) {
        coursePackDao.insertCoursePack(courses);
    }

    @Override
    public synchronized void deleteCoursePackData() {
        coursePackDao.deleteCoursePackData();
    }

    @Override
    public synchronized ArrayList<CoursePackDataBean> findAllCoursePack() {
        return coursePackDao.findAllCoursePack();
    }

    @Override
    public synchronized ArrayList<CoursePackDataBean> findDataByOwnerId(int ownerId) {
        return coursePackDao.findDataByOwnerId(ownerId);
    }

    @Override
    public synchronized ArrayList<CoursePackDataBean> findDataByPage(int count, int offset) {
        return coursePackDao.findDataByPage(count, offset);
    }

    @Override
    public ArrayList<CoursePackDataBean> findDataByPage(int count, int offset, String ownerId) {
        return coursePackDao.findDataByPage(count, offset, ownerId);
    }

    @Override
    public synchronized CoursePackDataBean findPackDataByPickId(String id) {
        return coursePackDao.findPackDataByPickId(id);
    }

    @Override
    public synchronized void saveSlides(List<SlideShowDataBean> datas) {
        slideDao.saveSlides(datas);
    }

    @Override
    public synchronized List<SlideShowDataBean> findSlidesByOwnerId(int ownerId) {
        return slideDao.findSlidesByOwnerId(ownerId);
    }

    @Override
    public synchronized void deleteSlides() {
        slideDao.deleteSlides();
    }

    @Override
    public synchronized void saveMbText(List<MbText> mbTexts) {
        mbTextDao.saveMbText(mbTexts);
    }

    @Override
    public synchronized List<MbText> findMbTextByTitleId(String titleId) {
        return mbTextDao.findMbTextByTitleId(titleId);
    }

    @Override
    public synchronized void insert(List<BuyRecord> records, String uid) {
        purchaseDao.insert(records, uid);
    }

    @Override
    public synchronized void insert(BuyRecord record, String uid) {
        purchaseDao.insert(record, uid);
    }

    @Override
    public synchronized List<BuyRecord> findBuyRecords(String uid, int packId) {
        return purchaseDao.findBuyRecords(uid, packId);
    }

    @Override
    public void insertPackInfo(int packId, String info) {
        packInfoDao.insertPackInfo(packId, info);
    }

    @Override
    public String findPackInfo(int packId) {
        return packInfoDao.findPackInfo(packId);
    }

    @Override
    public void saveStudyProgress(StudyProgress sp) {
        spDao.saveStudyProgress(sp);
    }

    @Override
    public StudyProgress findStudyProgress(int uid, int lessonId, String lesson) {
        return spDao.findStudyProgress(uid, lessonId, lesson);
    }
}
