/*
 * Saves and loads course pack types in the CoursePackType table, following the same pattern as the
 * course pack store. Beans become ContentValues for replace, and cursor rows become beans again.
 * Bulk saves are atomic, and a lookup by id returns null when no row matches.
 */
package com.zaldenix.imooclib.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.imooclib.data.model.CourseTypeDataBean;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 课程套餐类型
 */
final class CoursePackTypeDao implements ICoursePackTypeDao {

    /**
     * Connection supplied by IMoocDBManager and shared with the other DAOs.
     */
    private final SQLiteDatabase db;

    public CoursePackTypeDao(SQLiteDatabase database) {
        this.db = database;
    }

    @Override
    public void insertCoursePackType(List<CourseTypeDataBean> courses) {
        // One transaction covers the whole batch. A thrown exception is only logged, and the
        // rollback in endTransaction discards any rows already replaced.
        try {
            db.beginTransaction();
            for (CourseTypeDataBean courseType : courses) {
                ContentValues cv = toCV(courseType);
                // The table has a unique id as well as a primary key on (id, type). Because of
                // this, replace removes any existing row with the same id even when its type
                // differs.
                db.replace(TABLE_NAME, null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteCoursePackTypeData() {
        db.delete(TABLE_NAME, null, null);
    }

    @Override
    public List<CourseTypeDataBean> findAllCoursePackType() {
        List<CourseTypeDataBean> courseTypes = new ArrayList<>();
        String sql = "select * from " + TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            // The getCount check guards the do-while, which would otherwise call parseCursor on an
            // empty cursor.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    courseTypes.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return courseTypes;
    }

    @Override
    public CourseTypeDataBean findCoursePackTypeById(int id) {
        // Unlike the course pack lookup, a missing id gives null here, so callers must check the
        // result.
        CourseTypeDataBean courseType = null;
        String sql = "select * from " + TABLE_NAME + " where " + ID + " = ? limit 1";
        String[] args = new String[]{String.valueOf(id)};
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                courseType = parseCursor(cursor);
            }
            cursor.close();
        }
        return courseType;
    }

    private ContentValues toCV(CourseTypeDataBean courseType) {
        ContentValues values = new ContentValues();
        values.put(ID, courseType.id);
        values.put(DESC, courseType.desc);
        values.put(CONDITION, courseType.condition);
        values.put(NAME, courseType.name);
        values.put(TYPE, courseType.type);
        values.put(DESTINATION, courseType.destination);
        return values;
    }

    private CourseTypeDataBean parseCursor(Cursor cursor) {
        CourseTypeDataBean courseType = new CourseTypeDataBean();
        courseType.id = cursor.getInt(cursor.getColumnIndex(ID));
        courseType.desc = cursor.getString(cursor.getColumnIndex(DESC));
        courseType.name = cursor.getString(cursor.getColumnIndex(NAME));
        courseType.type = cursor.getInt(cursor.getColumnIndex(TYPE));
        courseType.destination = cursor.getString(cursor.getColumnIndex(DESTINATION));
        courseType.condition = cursor.getString(cursor.getColumnIndex(CONDITION));
        return courseType;
    }
}
