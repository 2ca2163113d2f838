/*
 * Runs substring searches on university names against the open database and turns each matching
 * row into a University.
 */
package com.zaldenix.widget.unipicker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

final class UniversityDAO implements IUniversityDAO {
    private final SQLiteDatabase db;

    UniversityDAO(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public ArrayList<University> findUniversitiesByFuzzy(String school) {
        ArrayList<University> schools = new ArrayList<>();
        // The input is wrapped in % on both sides and passed as a bound argument, so it matches
        // any name that contains it; an empty string matches every row, up to the limit.
        String exp = "%" + school + "%";
        // limit 0,60 skips no rows and returns at most 60; with no order by, SQLite decides which
        // 60 come back.
        String sql = "select * from " + TABLE_NAME + " where uni_name like ? limit 0,60;";
        Cursor cursor = db.rawQuery(sql, new String[]{exp});
        if (cursor != null) {
            // The count check keeps the do-while from reading a row out of an empty cursor.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    schools.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return schools;
    }

    private University parseCursor(Cursor cursor) {
        University university = new University();
        // Each column is looked up by name, so the column order of select * does not matter.
        university.id = cursor.getInt(cursor.getColumnIndex(ID));
        university.code = cursor.getInt(cursor.getColumnIndex(UNI_ID));
        university.name = cursor.getString(cursor.getColumnIndex(UNI_NAME));
        university.type = cursor.getInt(cursor.getColumnIndex(UNI_TYPE));
        university.province = cursor.getString(cursor.getColumnIndex(PROVINCE));
        return university;
    }
}
