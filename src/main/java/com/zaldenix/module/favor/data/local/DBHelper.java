/*
 * Creates the SQLite file that holds the favourite headlines, one row a headline, user and type.
 */
package com.zaldenix.module.favor.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import timber.log.Timber;

/**
 * Opens the favourites database file; SQLiteOpenHelper calls onCreate only when the file is first
 * created.
 */
final class DBHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this version with the version stored in the file to decide whether
     * to call onUpgrade.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "basic_hds_favorpart.db";

    /**
     * The key on Id, UserId and Type lets a headline appear once per user and type, and inserting
     * the same trio again conflicts. SeriesId is the only integer column; every other column is
     * text.
     */
    private static final String CREATE_PART_TABLE = "create table if not exists " +
            "BasicFavorPartHeadlinesList (Id text," +
            "UserId text," +
            "Type text," +
            "Category text," +
            "CategoryName text," +
            "CreateTime text," +
            "Pic text," +
            "Title_cn text," +
            "Title text," +
            "Synflg text," +
            "InsertFrom text," +
            "Other1 text," +
            "Other2 text," +
            "Other3 text," +
            "Flag text," +
            "CollectTime text," +
            "Sound text," +
            "Source text," +
            "SeriesId integer," +
            "primary key(Id,UserId,Type))";

    DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_PART_TABLE);
        Timber.i("basic favor db on create");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
