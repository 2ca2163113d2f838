/*
 * Creates the SQLite file of the headline library: titles and their sentences for offline reading,
 * up-votes, listening records and evaluation results, with the tables and columns the DAOs name.
 */
package com.zaldenix.headlinelibrary.data.local.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import timber.log.Timber;

/**
 * Gives the DAOs the headlines.db file; SQLiteOpenHelper opens it on first use and calls onCreate
 * once, when the file does not yet exist.
 */
final class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "headlines.db";
    /**
     * Existing installs see a changed table definition only if this number rises and onUpgrade
     * acts, because onCreate does not run again.
     */
    private static final int DB_VERSION = 1;

    /**
     * Every column is text; the key pairs headline id with type, so one id may exist under several
     * types, but the same pair twice conflicts.
     */
    private static final String CREATE_HEADLINE_TABLE = "create table if not exists "
            + IHeadlineDAO.TABLE_NAME + " ("
            + IHeadlineDAO.HEADLINES_ID + " text,"
            + IHeadlineDAO.CATEGORY + " text,"
            + IHeadlineDAO.CREATETIME + " text,"
            + IHeadlineDAO.DESC_CN + " text,"
            + IHeadlineDAO.FLAG + " text,"
            + IHeadlineDAO.PIC_STRING + " text,"
            + IHeadlineDAO.READ_COUNT + " text,"
            + IHeadlineDAO.SOUND + " text,"
            + IHeadlineDAO.SOURCE + " text,"
            + IHeadlineDAO.TYPE + " text,"
            + IHeadlineDAO.CATEGORYNAME + " text,"
            + IHeadlineDAO.TITLE + " text,"
            + IHeadlineDAO.TITLE_CN + " text,"
            + IHeadlineDAO.HOTFLG + " text,"
            + "primary key(" + IHeadlineDAO.HEADLINES_ID + "," + IHeadlineDAO.TYPE + "))";

    /**
     * One row per sentence: the headline id and type, plus its paragraph and index within the
     * text.
     */
    private static final String CREATE_DETAIL_TABLE = "create table if not exists "
            + IDetailDAO.TABLE_NAME + " ("
            + IDetailDAO.HEADLINES_ID + " text,"
            + IDetailDAO.TYPE + " text,"
            + IDetailDAO.PARAID + " text,"
            + IDetailDAO.ID_INDEX + " text,"
            + IDetailDAO.SENTENCE + " text,"
            + IDetailDAO.SENTENCE_CN + " text,"
            + IDetailDAO.TIMING + " text,"
            + IDetailDAO.END_TIMING + " text,"
            + "primary key(" + IDetailDAO.HEADLINES_ID + "," + IDetailDAO.TYPE + ","
            + IDetailDAO.PARAID + "," + IDetailDAO.ID_INDEX + "))";

    /**
     * No primary key, so the table itself allows the same user and cid pair more than once.
     */
    private static final String CREATE_UP_VOTE_TABLE = "create table if not exists "
            + IUpVoteDAO.TABLE_NAME + " ("
            + IUpVoteDAO.USERID + " text,"
            + IUpVoteDAO.CID + " text)";

    /**
     * Counts and the end flag are integers; the key allows one record per user, lesson and type.
     */
    private static final String CREATE_RECORD_TABLE = "create table if not exists "
            + IStudyRecordDAO.TABLE_NAME + " ("
            + IStudyRecordDAO.USER_ID + " text,"
            + IStudyRecordDAO.LESSONID + " text,"
            + IStudyRecordDAO.TYPE + " text,"
            + IStudyRecordDAO.TOTAL + " integer,"
            + IStudyRecordDAO.LISTENER_NUM + " integer,"
            + IStudyRecordDAO.ENDFLAG + " integer,"
            + "primary key(" + IStudyRecordDAO.USER_ID + "," + IStudyRecordDAO.LESSONID + ","
            + IStudyRecordDAO.TYPE + "))";

    /**
     * One result per sentence, per user and topic, keyed by headline id, paragraph and index.
     */
    private static final String CREATE_EVALUATE_TABLE = "create table if not exists "
            + IEvaluateResultDAO.TABLE_NAME + " ("
            + IEvaluateResultDAO.UID + " integer,"
            + IEvaluateResultDAO.TOPIC + " text,"
            + IEvaluateResultDAO.ID + " integer,"
            + IEvaluateResultDAO.PARAID + " integer,"
            + IEvaluateResultDAO.INDEXID + " integer,"
            + IEvaluateResultDAO.SCORE + " integer,"
            + IEvaluateResultDAO.LOWSCOREWORDS + " text,"
            + IEvaluateResultDAO.COLORINFO + " text,"
            + IEvaluateResultDAO.RVC + " text,"
            + IEvaluateResultDAO.URL + " text,"
            + "primary key(" + IEvaluateResultDAO.UID + "," + IEvaluateResultDAO.TOPIC + ","
            + IEvaluateResultDAO.ID + "," + IEvaluateResultDAO.PARAID + ","
            + IEvaluateResultDAO.INDEXID + "))";

    DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses "if not exists" and no table refers to another, so the order of
        // creation does not matter.
        db.execSQL(CREATE_HEADLINE_TABLE);
        db.execSQL(CREATE_DETAIL_TABLE);
        db.execSQL(CREATE_UP_VOTE_TABLE);
        db.execSQL(CREATE_RECORD_TABLE);
        db.execSQL(CREATE_EVALUATE_TABLE);
        Timber.i("headline db on create");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
