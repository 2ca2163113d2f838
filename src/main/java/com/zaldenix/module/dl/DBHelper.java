/*
 * Creates and migrates the SQLite file that holds download records. A fresh install gets the
 * current table from CREATE_PART_TABLE, keyed on id and type together. Databases from version 1 or
 * 2 go through upgrade3, which makes sure the table exists and adds the down tag column when it is
 * missing.
 */
package com.zaldenix.module.dl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldenix.module.toolbox.DBUtil;

import timber.log.Timber;

final class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion and
     * this value as newVersion.
     */
    private static final int DB_VERSION = 3;
    private static final String DB_NAME = "basic_hds_dlpart.db";

    /**
     * Built from the IPartDAO constants, so renaming a constant changes the column created here
     * but not the literal names in upgrade3.
     */
    private static final String CREATE_PART_TABLE = "create table if not exists " +
            "BasicDLPartHeadlinesList (" + IPartDAO.ID + " integer," +
            IPartDAO.TYPE + " text," +
            IPartDAO.CATEGORY + " text," +
            IPartDAO.CATEGORYNAME + " text," +
            IPartDAO.CREATETIME + " text," +
            IPartDAO.PIC + " text," +
            IPartDAO.TITLE_CN + " text," +
            IPartDAO.TITLE + " text," +
            IPartDAO.INSERTFROM + " text," +
            IPartDAO.OTHER1 + " text," +
            IPartDAO.OTHER2 + " text," +
            IPartDAO.OTHER3 + " text," +
            IPartDAO.DOWNTAG + " text," +
            "primary key(" + IPartDAO.ID + "," + IPartDAO.TYPE + "))";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_PART_TABLE);
        Timber.i("basic dl db on create");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions 1 and 2 share one migration path; any other old version skips migration and
        // only reaches the log line.
        switch (oldVersion) {
            case 1:
            case 2:
                upgrade3(db);
                break;
        }

        Timber.i("basic dl db on upgrade. old version: %s, new version: %s",
                oldVersion, newVersion);
    }

    private void upgrade3(SQLiteDatabase db) {
        // Column names are spelled out literally here and must stay equal to the IPartDAO
        // constants that the rest of the code uses.
        String sqlCreateTable = "create table if not exists BasicDLPartHeadlinesList (Id integer," +
                "Type text," +
                "Category text," +
                "CategoryName text," +
                "CreateTime text," +
                "Pic text," +
                "Title_cn text," +
                "Title text," +
                "InsertFrom text," +
                "Other1 text," +
                "Other2 text," +
                "Other3 text," +
                "Downtag text," +
                "primary key(Id,Type))";
        db.execSQL(sqlCreateTable);

        // fill the new download tag column of existing rows with type + id
        if (!DBUtil.isColumnExist(db, IPartDAO.TABLE_NAME, IPartDAO.DOWNTAG)) {
            String sqlAlter = "alter table " + IPartDAO.TABLE_NAME + " add " + IPartDAO.DOWNTAG +
                    " text default \"\"";
            db.execSQL(sqlAlter);

            String sqlQueryId = "select " + IPartDAO.ID + " from " + IPartDAO.TABLE_NAME;
            // SQLite's || joins type and id as text, so a row with type ted and id 12 gets the
            // down tag ted12, the key later used to look up its download task.
            String sqlValue = "(" + IPartDAO.TYPE + "||" + IPartDAO.ID + ")";
            String sqlUpdate = "update " + IPartDAO.TABLE_NAME + " set " + IPartDAO.DOWNTAG +
                    " = " + sqlValue + " where " + IPartDAO.ID + " in (" + sqlQueryId + ")";
            db.execSQL(sqlUpdate);
        }
    }
}
