/*
 * Defines the SQLite schema for the imooc.db file and creates or migrates it through
 * SQLiteOpenHelper. Table and column names come from the DAO interfaces, so the DAOs and these
 * CREATE statements share one set of constants. A fresh install runs onCreate, which builds all
 * seven tables. A file at a lower version runs onUpgrade instead, which adds or rebuilds only the
 * tables that changed since that version. Either method runs when the database is first opened,
 * inside the transaction SQLiteOpenHelper provides.
 */
package com.zaldenix.imooclib.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import timber.log.Timber;

final class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "imooc.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files. Any new table
     * must then be added both to onCreate and to a new case in onUpgrade.
     */
    private static final int DB_VERSION = 4;

    private static final String CREATE_PACK_TABLE = "create table if not exists "
            + ICoursePackDao.TABLE_NAME
            + " ("
            + ICoursePackDao.ID + " integer unique primary key,"
            + ICoursePackDao.PRICE + " double,"
            + ICoursePackDao.DESC + " text,"
            + ICoursePackDao.NAME + " text,"
            + ICoursePackDao.OWNERID + " integer,"
            + ICoursePackDao.PICURL + " text,"
            + ICoursePackDao.CLASSNUM + " integer,"
            + ICoursePackDao.REALPRICE + " double,"
            + ICoursePackDao.VIEWCOUNT + " integer"
            + ")";

    /**
     * id is unique on its own and also part of the (id, type) primary key, so two rows can never
     * share an id even when their types differ.
     */
    private static final String CREATE_PACK_TYPE_TABLE = "create table if not exists "
            + ICoursePackTypeDao.TABLE_NAME
            + " ("
            + ICoursePackTypeDao.ID + " integer unique,"
            + ICoursePackTypeDao.DESC + " text,"
            + ICoursePackTypeDao.CONDITION + " text,"
            + ICoursePackTypeDao.NAME + " text not null,"
            + ICoursePackTypeDao.TYPE + " integer not null,"
            + ICoursePackTypeDao.DESTINATION + " text,"
            + "primary key(" + ICoursePackTypeDao.ID + "," + ICoursePackTypeDao.TYPE + ")"
            + ")";

    private static final String CREATE_SLIDE_TABLE = "create table if not exists "
            + ISlideDao.TABLE_NAME + " ("
            + ISlideDao.ID + " integer primary key,"
            + ISlideDao.PRICE + " text,"
            + ISlideDao.NAME + " text,"
            + ISlideDao.PIC + " text,"
            + ISlideDao.OWNERID + " text,"
            + ISlideDao.DESC1 + " text"
            + ")";

    /**
     * This table has no primary key, only a unique id.
     */
    private static final String CREATE_MBTEXT_TABLE = "create table if not exists " +
            IMbTextDao.TABLE_NAME + " (" +
            IMbTextDao.ID + " integer unique," +
            IMbTextDao.IMAGENAME + " text," +
            IMbTextDao.SECONDS + " integer," +
            IMbTextDao.ANSWER + " integer," +
            IMbTextDao.NUMBER + " integer," +
            IMbTextDao.TYPE + " integer," +
            IMbTextDao.TEXT + " text," +
            IMbTextDao.TITLEID + " integer," +
            IMbTextDao.PACKID + " integer" +
            ")";

    /**
     * The composite key allows one row per user and pack.
     */
    private static final String CREATE_PURCHASE_TABLE = "create table if not exists " +
            IPurchaseDao.TABLE_NAME + " (" +
            IPurchaseDao.UID + " text," +
            IPurchaseDao.PACKID + " text," +
            IPurchaseDao.PRODUCTID + " text," +
            IPurchaseDao.AMOUNT + " text," +
            IPurchaseDao.FLAG + " text," +
            "primary key(" + IPurchaseDao.UID + "," + IPurchaseDao.PACKID + ")" +
            ")";

    /**
     * The literal id column equals IPackInfoDao.ID.
     */
    private static final String CREATE_PACK_INFO_TABLE = "create table if not exists " +
            IPackInfoDao.TABLE_NAME + " (id integer primary key," +
            IPackInfoDao.INFO + " text" +
            ")";

    /**
     * Keyed by user, lesson id and lesson text, so each user keeps one progress row per lesson.
     */
    private static final String CREATE_PROGRESS_TABLE = "create table if not exists "
            + IStudyProgressDao.TABLE_NAME + " (" +
            IStudyProgressDao.UID + " integer not null," +
            IStudyProgressDao.LESSONID + " integer not null," +
            IStudyProgressDao.LESSON + " text not null," +
            IStudyProgressDao.STARTTIME + " text," +
            IStudyProgressDao.ENDTIME + " text," +
            IStudyProgressDao.PERCENTAGE + " integer," +
            "primary key(" + IStudyProgressDao.UID + "," +
            IStudyProgressDao.LESSONID + "," +
            IStudyProgressDao.LESSON + "))";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_PACK_TABLE);
        sqLiteDatabase.execSQL(CREATE_PACK_TYPE_TABLE);
        sqLiteDatabase.execSQL(CREATE_SLIDE_TABLE);
        sqLiteDatabase.execSQL(CREATE_MBTEXT_TABLE);
        sqLiteDatabase.execSQL(CREATE_PURCHASE_TABLE);
        sqLiteDatabase.execSQL(CREATE_PACK_INFO_TABLE);
        sqLiteDatabase.execSQL(CREATE_PROGRESS_TABLE);
        Timber.i("imooc db on create");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The cases have no break on purpose. Starting from version 1 runs all three steps, from
        // version 2 the last two, and from version 3 only the last, so each old file reaches
        // version 4 in order.
        switch (oldVersion) {
            case 1:
                // Drops the version 1 tables. SlidePic is dropped and then recreated with the
                // current slide layout, which discards its rows.
                sqLiteDatabase.execSQL("drop table if exists CourseContent");
                sqLiteDatabase.execSQL("drop table if exists CoursePackDescInfo");
                sqLiteDatabase.execSQL("drop table if exists TeacherInfo");
                sqLiteDatabase.execSQL("drop table if exists SlidePic");
                sqLiteDatabase.execSQL(CREATE_SLIDE_TABLE);
                sqLiteDatabase.execSQL(CREATE_PACK_INFO_TABLE);
            case 2:
                // Rebuilds the MobClassRes table in its current layout, discarding any stored
                // rows.
                sqLiteDatabase.execSQL("drop table if exists MobClassRes");
                sqLiteDatabase.execSQL(CREATE_MBTEXT_TABLE);
            case 3:
                // Because of create if not exists, this step has no effect if the progress table
                // is already there.
                sqLiteDatabase.execSQL(CREATE_PROGRESS_TABLE);
        }
        Timber.i("imooc db on upgrade. old version:%s new version:%s", oldVersion, newVersion);

    }
}
