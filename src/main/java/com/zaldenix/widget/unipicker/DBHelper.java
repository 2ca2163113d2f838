/*
 * Creates the university_picker database on first open and fills its single table from a JSON raw
 * resource in one transaction. onCreate creates the table, then fillInUniversities reads the raw
 * text, parses it with GsonUtils into University objects and inserts each one as a row built by
 * toCV. onUpgrade does nothing, so raising DB_VERSION leaves existing rows untouched.
 */
package com.zaldenix.widget.unipicker;

import static com.zaldenix.widget.unipicker.IUniversityDAO.ID;
import static com.zaldenix.widget.unipicker.IUniversityDAO.PROVINCE;
import static com.zaldenix.widget.unipicker.IUniversityDAO.TABLE_NAME;
import static com.zaldenix.widget.unipicker.IUniversityDAO.UNI_ID;
import static com.zaldenix.widget.unipicker.IUniversityDAO.UNI_NAME;
import static com.zaldenix.widget.unipicker.IUniversityDAO.UNI_TYPE;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldenix.module.toolbox.GsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

final class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "university_picker.db";
    private static final int DB_VERSION = 1;
    /**
     * id is the primary key, so a duplicate id in the JSON makes that row's insert fail;
     * SQLiteDatabase.insert reports this by returning -1 rather than throwing, and the remaining
     * rows still load.
     */
    private static final String CREATE_UNIVERSITY = "create table if not exists " + TABLE_NAME + " ("
            + ID + " integer not null primary key, "
            + UNI_ID + " integer, "
            + PROVINCE + " varchar(255), "
            + UNI_TYPE + " integer, "
            + UNI_NAME + " varchar(255))";
    private Context mContext;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // If anything throws, setTransactionSuccessful is never reached, so endTransaction rolls
        // back the table creation and every insert made here; the exception is swallowed, not
        // rethrown.
        try {
            db.beginTransaction();
            db.execSQL(CREATE_UNIVERSITY);
            fillInUniversities(db);
            db.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void fillInUniversities(SQLiteDatabase db) {
        String json = readStringFromRaw(mContext, R.raw.universities);
        List<University> universities = GsonUtils.toObjectList(json, University.class);
        for (University university : universities) {
            db.insert(TABLE_NAME, null, toCV(university));
        }
    }

    private ContentValues toCV(University university) {
        ContentValues values = new ContentValues();
        // The JSON key uni_id is held in the code field and written back to the uni_id column, and
        // the JSON key type is written to the uni_type column.
        values.put(ID, university.id);
        values.put(UNI_ID, university.code);
        values.put(PROVINCE, university.province);
        values.put(UNI_TYPE, university.type);
        values.put(UNI_NAME, university.name);
        return values;
    }

    /**
     * Lines are joined with no separator, so line breaks disappear; JSON parsing is unaffected,
     * because breaks between tokens are only whitespace. On an IOException the text read so far is
     * returned.
     */
    private String readStringFromRaw(Context context, int rawId) {
        StringBuilder result = new StringBuilder();
        InputStreamReader inputReader = new InputStreamReader(
                context.getResources().openRawResource(rawId));
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line;
        try {
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }
}
