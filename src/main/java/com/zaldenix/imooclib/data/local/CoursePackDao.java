/*
 * Stores and reads course pack rows in the CoursePack table through one SQLiteDatabase handed in
 * by the caller. Writes turn a CoursePackDataBean into ContentValues with toCV and pass them to
 * replace, so a row whose id already exists is overwritten rather than duplicated. Reads run a raw
 * SELECT and map each cursor row back to a bean with parseCursor. Every query closes its cursor
 * before returning and gives an empty list, not null, when nothing matches.
 */
package com.zaldenix.imooclib.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.imooclib.data.model.CoursePackDataBean;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 课程套餐数据
 */
final class CoursePackDao implements ICoursePackDao {
    /**
     * Shared connection; this class never opens or closes it.
     */
    private final SQLiteDatabase db;

    public CoursePackDao(SQLiteDatabase database) {
        this.db = database;
    }

    @Override
    public void insertCoursePacks(List<CoursePackDataBean> courses) {
        // All rows go in one transaction. If any replace throws, the exception is only logged,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of the
        // batch. A null list fails inside the try in the same way.
        try {
            db.beginTransaction();
            for (CoursePackDataBean pack : courses) {
                ContentValues cv = toCV(pack);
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
    public void insertCoursePack(CoursePackDataBean courses) {
        if (courses == null) {
            return;
        }
        ContentValues cv = toCV(courses);
        // Runs outside any transaction; replace removes a row that conflicts on the unique id and
        // then inserts the new one.
        db.replace(TABLE_NAME, null, cv);
    }

    @Override
    public void deleteCoursePackData() {
        db.delete(TABLE_NAME, null, null);
    }

    @Override
    public ArrayList<CoursePackDataBean> findAllCoursePack() {
        ArrayList<CoursePackDataBean> courses = new ArrayList<>();
        // There is no ORDER BY, so rows come back in whatever order SQLite scans them.
        String sql = "select * from " + TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    courses.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return courses;
    }

    @Override
    public ArrayList<CoursePackDataBean> findDataByOwnerId(int ownerId) {
        ArrayList<CoursePackDataBean> courses = new ArrayList<>();
        // ownerid is an integer column, so SQLite applies integer affinity to the bound text and
        // "7" matches 7. The highest ids come first.
        String sql = "select * from " + TABLE_NAME + " where ownerid = ? order by " + ID + " desc";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(ownerId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    courses.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return courses;
    }

    @Override
    public ArrayList<CoursePackDataBean> findDataByPage(int count, int offset) {
        ArrayList<CoursePackDataBean> courses = new ArrayList<>();
        // SQLite reads LIMIT a,b as offset a followed by count b, which is why offset is bound
        // first. With count 10 and offset 20 this returns rows 21 to 30 of the unordered result.
        String sql = "select * from " + TABLE_NAME + " limit ?,?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(offset), String.valueOf(count)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    courses.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return courses;
    }

    @Override
    public ArrayList<CoursePackDataBean> findDataByPage(int count, int offset, String ownerId) {
        ArrayList<CoursePackDataBean> courses = new ArrayList<>();
        // Filters and sorts by id descending before the limit applies, so pages follow a fixed
        // order while the table is unchanged.
        String sql = "select * from " + TABLE_NAME + " where " + OWNERID +
                " = ? order by " + ID + " desc limit ?,?";
        Cursor cursor = db.rawQuery(sql, new String[]{ownerId,
                String.valueOf(offset), String.valueOf(count)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    courses.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return courses;
    }

    @Override
    public CoursePackDataBean findPackDataByPickId(String id) {
        // Starts from an empty bean, so a missing id yields an empty bean rather than null.
        CoursePackDataBean course = new CoursePackDataBean();
        String sql = "select * from " + TABLE_NAME + " where id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{id});
        if (cursor != null) {
            if (cursor.moveToFirst())
                course = parseCursor(cursor);
            cursor.close();
        }
        return course;
    }

    /**
     * Fills every CoursePack column created in DBHelper; parseCursor reads the same nine columns
     * back by name.
     */
    private ContentValues toCV(CoursePackDataBean course) {
        ContentValues values = new ContentValues();
        values.put(ID, course.getId());
        values.put(PRICE, course.getPrice());
        values.put(DESC, course.getDesc());
        values.put(NAME, course.getName());
        values.put(OWNERID, course.getOwnerId());
        values.put(PICURL, course.getPic());
        values.put(CLASSNUM, course.getClassNum());
        values.put(REALPRICE, course.getRealPrice());
        values.put(VIEWCOUNT, course.getViewCount());
        return values;
    }

    /**
     * Columns are looked up by name on a select * cursor. price and realprice are read with
     * getString even though their columns are declared double; SQLite converts the stored value to
     * text.
     */
    private CoursePackDataBean parseCursor(Cursor cursor) {
        CoursePackDataBean course = new CoursePackDataBean();
        course.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        course.setPrice(cursor.getString(cursor.getColumnIndex(PRICE)));
        course.setDesc(cursor.getString(cursor.getColumnIndex(DESC)));
        course.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        course.setOwnerId(cursor.getString(cursor.getColumnIndex(OWNERID)));
        course.setPic((cursor.getString(cursor.getColumnIndex(PICURL))));
        course.setClassNum(cursor.getInt(cursor.getColumnIndex(CLASSNUM)));
        course.setRealPrice(cursor.getString(cursor.getColumnIndex(REALPRICE)));
        course.setViewCount(cursor.getInt(cursor.getColumnIndex(VIEWCOUNT)));
        return course;
    }
}
