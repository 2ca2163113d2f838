/*
 * Creates and migrates the app's SQLite database of ten tables. SQLiteOpenHelper calls onCreate
 * when the file is new and onUpgrade when the stored version is below DB_VERSION. Every table
 * statement uses "if not exists", so the same string serves both fresh creation and the migration
 * steps without failing on a table that is already present.
 */
package com.zaldenix.voaseries.data.local.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldenix.module.toolbox.DBUtil;

import timber.log.Timber;

final class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "voa_database.sqlite";
    /**
     * Raising this above the version stored in the file makes SQLiteOpenHelper call onUpgrade with
     * the old number; a new migration step then needs a case labelled with the previous version,
     * currently 12, placed before default.
     */
    private static final int DB_VERSION = 12;

    private static final String CREATE_VOA = "create table if not exists voa (VoaId integer primary key," +
            "Title varchar,Texts integer,DescCn varchar,Title_cn varchar,Category varchar," +
            "Sound varchar,Url varchar,Pic varchar,CreatTime varchar,Readcount varchar," +
            "HotFlg varchar)";

    /**
     * A row is identified by the triple VoaId, ParaId, IdIndex, so one VoaId holds many rows;
     * startTime is declared double while endtime is text.
     */
    private static final String CREATE_VOA_DETAIL = "create table if not exists voadetail (VoaId integer," +
            "ParaId integer,IdIndex integer,startTime double,Sentence varchar,ImgWords varchar," +
            "ImgPath varchar,Sentence_cn varchar,endtime text,primary key(VoaId,ParaId,IdIndex))";

    /**
     * voaid is stored as text here, which matches DBManager.findVoaWords taking the id as a
     * String; one word may appear several times under different indexId values.
     */
    private static final String CREATE_VOA_WORD = "create table if not exists voaword (voaid text(8) not null," +
            "def varchar(100) not null,word char(30) not null,indexId int(2) not null," +
            "audio varchar(150),pron varchar(40),example varchar(300)," +
            "primary key(voaid,word,indexId))";

    /**
     * Keyed by voaid and indexId; upgrades from versions 1 to 4 empty this table but keep its
     * schema.
     */
    private static final String CREATE_VOA_EXAM = "create table if not exists test (voaid int(11)," +
            "indexId int(2),testtype char(3),question varchar(200),answer1 char(2),answer2 char(2)," +
            "answer3 char(2),answer4 char(2),answer varchar(40),primary key(voaid,indexId))";

    // 评论点赞数据
    private static final String CREATE_COMMENT_UPVOTE =
            "create table if not exists commentoncomment (commentid int(10) not null," +
                    "uid char(10) not null,primary key(commentid,uid))";

    // lowScoreWords、colorInfo、rvc、url 可缺省
    private static final String CREATE_EVALUATE_RESULT =
            "create table if not exists evaluate_results (uid integer not null," +
                    "voaId integer not null,paraId integer not null,indexId integer not null," +
                    "score integer not null,lowScoreWords text,colorInfo text,rvc text," +
                    "url text,primary key(uid,voaId,paraId,indexId))";

    private static final String CREATE_FAVOR_SENTENCE =
            "create table if not exists favor_sentences (category text,categoryName text," +
                    "collectDate text not null,createTime text,descCn text,pic text not null," +
                    "readCount text,sentence text not null,sentenceCn text not null,series text," +
                    "sound text not null,soundSentence text not null,title text," +
                    "titleCn text,type text,flag text not null," +
                    "syncFlag text not null," +
                    "voaId integer not null,paraId integer not null,indexId integer not null," +
                    "userId integer not null,startTime double not null,endTime double not null," +
                    "primary key(userId,voaId,paraId,indexId))";

    private static final String CREATE_TEST_RECORD =
            "create table if not exists test_record (uid integer not null," +
                    "lessonid integer not null,testnumber integer not null," +
                    "begintime text not null,testtime text not null,useranswer " +
                    "text,rightanswer text not null," +
                    "primary key(uid,lessonid,testnumber))";

    private static final String CREATE_STUDY_RECORD =
            "create table if not exists study_record (uid integer not null," +
                    "lessonid integer not null,endflag integer not null," +
                    "begintime text not null,endtime text not null," +
                    "testmode integer not null,testnumber integer not null," +
                    "testwords integer not null," +
                    "primary key(uid,lessonid))";

    /**
     * One row per uid, since uid alone is the primary key; info must not be null.
     */
    private static final String CREATE_SIMPLE_INFO =
            "create table if not exists simple_info (uid integer not null primary key," +
                    "info text not null)";

    DBHelper(Context context) {
        // Passing null as the cursor factory selects the default cursor; the fixed file name and
        // version decide whether onCreate or onUpgrade runs on first open.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // All ten statements run in one transaction: if any throws, the exception is logged,
            // setTransactionSuccessful is skipped, and endTransaction in finally rolls back every
            // table created in this pass.
            db.beginTransaction();
            db.execSQL(CREATE_VOA);
            db.execSQL(CREATE_VOA_DETAIL);
            db.execSQL(CREATE_VOA_WORD);
            db.execSQL(CREATE_VOA_EXAM);
            db.execSQL(CREATE_COMMENT_UPVOTE);
            db.execSQL(CREATE_EVALUATE_RESULT);
            db.execSQL(CREATE_FAVOR_SENTENCE);

            db.execSQL(CREATE_TEST_RECORD);
            db.execSQL(CREATE_STUDY_RECORD);

            db.execSQL(CREATE_SIMPLE_INFO);
            db.setTransactionSuccessful();
            Timber.i("on create db succeed");
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        // 增量式更新：各case依次贯穿执行，直到最新版本
        switch (oldVersion) {
            // Example: a file at version 7 enters at case 7, adds url to evaluate_results if
            // absent, then falls through to create favor_sentences, rebuild voa and the two record
            // tables, create simple_info and drop university. A file at version 5 first creates
            // evaluate_results from the current string, which already has url, so the case 7 check
            // then skips the alter.
            case 1:
            case 2:
            case 3:
            case 4:
                // 删掉旧的题目数据
                try {
                    db.beginTransaction();
                    // Only rows are removed; the test table and its schema stay, and later steps
                    // do not touch it.
                    db.execSQL("delete from test");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Timber.e(e);
                }finally {
                    db.endTransaction();
                }
            case 5:
            case 6:
                // 新增用户评测评分结果表
                db.execSQL(CREATE_EVALUATE_RESULT);
            case 7:
                // The check is needed because CREATE_EVALUATE_RESULT already declares url: files
                // coming from version 5 or 6 get the table with that column, and adding it again
                // would raise a duplicate column error.
                if (!DBUtil.isColumnExist(db, "evaluate_results", "url")) {
                    db.execSQL("alter table evaluate_results add column url text");
                }
            case 8:
                // 新增收藏句子表
                db.execSQL(CREATE_FAVOR_SENTENCE);
            case 9:
                // Dropping voa discards every stored voa row, and dropping test_record and
                // study_record discards every user's records; running this in its own transaction
                // means a failure rolls back to the old tables instead of leaving them dropped.
                try {
                    db.beginTransaction();

                    // 重建voa表
                    db.execSQL("drop table if exists voa");
                    db.execSQL(CREATE_VOA);

                    // 重建测试记录表和学习记录表
                    db.execSQL("drop table if exists test_record");
                    db.execSQL("drop table if exists study_record");

                    db.execSQL(CREATE_TEST_RECORD);
                    db.execSQL(CREATE_STUDY_RECORD);
                    db.setTransactionSuccessful();
                }catch (Exception e) {
                    Timber.e(e);
                }finally {
                    db.endTransaction();
                }
            case 10:
                db.execSQL(CREATE_SIMPLE_INFO);
            case 11:
                // "if exists" keeps this step from failing when no university table was ever
                // created.
                db.execSQL("drop table if exists university");
            default:
                break;
        }

        // Logged after every fall-through step has run, whichever case the switch entered at.
        Timber.i("on upgrade db, old version: %s new version: %s", oldVersion, newVersion);
    }
}
