/*
 * Creates the SQLite file of the favourite words: one row a user and word, with its favour flag
 * (1 favoured, 0 removed) and sync flag (1 synced with the server, 0 changed locally).
 */
package com.zaldenix.module.wordfavor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DBHelper extends SQLiteOpenHelper {

    private static final String CREATE_FAVOR_TABLE = "create table if not exists "
            + IFavorDAO.TABLE_NAME + " ("
            + IFavorDAO.WORD + " text not null,"
            + IFavorDAO.USERID + " integer not null,"
            + IFavorDAO.FLAG + " integer,"
            + IFavorDAO.SYNC + " integer,"
            + "primary key(" + IFavorDAO.USERID + "," + IFavorDAO.WORD + "))";

    DBHelper(Context context) {
        super(context, "word_favor.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_FAVOR_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
