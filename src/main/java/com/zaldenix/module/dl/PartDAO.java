/*
 * Maps download parts (BasicDLPart) to and from rows of the BasicDLPartHeadlinesList table, using
 * a SQLite database handed in by the caller. Writes go through toCV, which turns a part into
 * column values. Reads go through parseCursor, which rebuilds a part from the current cursor row,
 * so the two must name the same columns. Each query opens a raw cursor, copies every row into a
 * new list and closes the cursor before returning. The class never opens or closes the database
 * itself; the caller owns its lifetime.
 */
package com.zaldenix.module.dl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

class PartDAO implements IPartDAO {

    /**
     * Shared by every method and used on whatever thread calls them; this class does no locking of
     * its own.
     */
    private final SQLiteDatabase db;

    public PartDAO(SQLiteDatabase db) {
        this.db = db;
    }


    @Override
    public void insertBasicHDsDLPart(BasicDLPart part) {
        // Uses plain insert, unlike the list overload's replace, so a row that breaks a table
        // constraint is rejected rather than overwriting the old row.
        db.insert("BasicDLPartHeadlinesList", null, toCV(part));
    }

    @Override
    public void insertBasicHDsDLPart(List<BasicDLPart> parts) {
        // The whole batch is one transaction: if anything in the loop throws, the error is only
        // logged, setTransactionSuccessful is skipped, and endTransaction rolls back every row of
        // the batch.
        try {
            db.beginTransaction();
            for (BasicDLPart part : parts) {
                // replace overwrites a row that conflicts on a unique key instead of failing, so
                // re-saving an already stored part does not raise an error.
                db.replace("BasicDLPartHeadlinesList", null, toCV(part));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteBasicHDsDLPart(String id, String type) {
        // A part is matched by the Id and Type pair, so two parts with the same Id but different
        // Types are separate rows.
        final String where = "Id = ? and Type = ?";
        final String[] args = {id, type};
        db.delete("BasicDLPartHeadlinesList", where, args);
    }

    @Override
    public void updateBasicHDsDLPart(String id, String type, BasicDLPart part) {
        final String where = "Id = ? and Type = ?";
        final String[] args = {id, type};
        // toCV writes every column, including Id and Type, so the matched row also takes the new
        // part's Id and Type, and null fields clear stored values.
        db.update("BasicDLPartHeadlinesList", toCV(part), where, args);
    }

    @Override
    public BasicDLPart queryBasicHDsDLPart(String id, String type) {
        BasicDLPart part = null;

        // limit 1 stops after the first match; the method returns null when nothing matches.
        final String sql = "select * from BasicDLPartHeadlinesList where Id = ? and Type = ? limit 1";
        final String[] args = {id, type};

        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                part = parseCursor(cursor);
            }
            cursor.close();
        }
        return part;
    }

    @Override
    public List<BasicDLPart> queryAllBasicHDsDLPart() {
        final List<BasicDLPart> parts = new ArrayList<>();

        final String sql = "select * from BasicDLPartHeadlinesList order by CreateTime desc";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            // The count check is needed because the do-while body runs once before testing; on an
            // empty cursor it would parse a row that does not exist. An empty result gives an
            // empty list, never null.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    parts.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return parts;
    }

    @Override
    public List<BasicDLPart> queryBasicHDsDLPartByCategory(String category) {
        final List<BasicDLPart> parts = new ArrayList<>();

        // No order by here, so the row order is whatever SQLite returns, unlike the paged queries.
        final String sql = "select * from BasicDLPartHeadlinesList where Category = ?";
        final String[] args = {category};

        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    parts.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return parts;
    }

    @Override
    public List<BasicDLPart> queryBasicHDsDLPartByType(String type) {
        final List<BasicDLPart> parts = new ArrayList<>();

        final String sql = "select * from BasicDLPartHeadlinesList where Type = ?";
        final String[] args = {type};

        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    parts.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return parts;
    }

    @Override
    public List<BasicDLPart> queryByPage(int count, int offset) {
        final List<BasicDLPart> parts = new ArrayList<>();

        // Rows come newest CreateTime first; limit and offset are bound as strings. Example: count
        // 20, offset 40 skips the first 40 rows and returns rows 41 to 60. With no second sort
        // key, rows with equal CreateTime can shift between pages.
        final String sql = "select * from BasicDLPartHeadlinesList order by CreateTime desc limit ? offset ?";
        final String[] args = {String.valueOf(count), String.valueOf(offset)};

        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    parts.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return parts;
    }

    @Override
    public List<BasicDLPart> queryBasicHDsDLPartByPageAndCate(String category, int count, int offset) {
        final List<BasicDLPart> parts = new ArrayList<>();

        // Id desc breaks ties on CreateTime, so rows created at the same time keep a fixed order
        // from page to page.
        final String sql = "select * from BasicDLPartHeadlinesList where Category = ? order by CreateTime desc, Id desc limit ? offset ?";
        // String.valueOf turns a null category into the text "null", so a null argument matches
        // only rows whose Category is that text, not rows with a NULL Category.
        final String[] args = {String.valueOf(category), String.valueOf(count), String.valueOf(offset)};

        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    parts.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return parts;
    }

    @Override
    public List<BasicDLPart> queryBasicHDsDLPartByPageAndType(String type, int count, int offset) {
        final List<BasicDLPart> parts = new ArrayList<>();

        final String sql = "select * from BasicDLPartHeadlinesList where Type = ? order by CreateTime desc, Id desc limit ? offset ?";
        final String[] args = {String.valueOf(type), String.valueOf(count), String.valueOf(offset)};

        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    parts.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return parts;
    }

    /**
     * Every field is written as given, so a null getter value is stored as SQL NULL. The column is
     * spelled Downtag here and in parseCursor.
     */
    private ContentValues toCV(BasicDLPart part) {
        ContentValues cv = new ContentValues();

        cv.put("Id", part.getId());
        cv.put("Type", part.getType());
        cv.put("Category", part.getCategory());
        cv.put("CategoryName", part.getCategoryName());
        cv.put("CreateTime", part.getCreateTime());
        cv.put("Pic", part.getPic());
        cv.put("Title_cn", part.getTitleCn());
        cv.put("Title", part.getTitle());
        cv.put("InsertFrom", part.getInsertFrom());
        cv.put("Other1", part.getOther1());
        cv.put("Other2", part.getOther2());
        cv.put("Other3", part.getOther3());
        cv.put("Downtag", part.getDownTag());

        return cv;
    }

    /**
     * Reads every column as text through its index looked up by name, so each name must match what
     * toCV writes.
     */
    private BasicDLPart parseCursor(Cursor cursor) {
        BasicDLPart part = new BasicDLPart();

        part.setId(cursor.getString(cursor.getColumnIndex("Id")));
        part.setType(cursor.getString(cursor.getColumnIndex("Type")));
        part.setCategory(cursor.getString(cursor.getColumnIndex("Category")));
        part.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
        part.setCreateTime(cursor.getString(cursor.getColumnIndex("CreateTime")));
        part.setPic(cursor.getString(cursor.getColumnIndex("Pic")));
        part.setTitleCn(cursor.getString(cursor.getColumnIndex("Title_cn")));
        part.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
        part.setInsertFrom(cursor.getString(cursor.getColumnIndex("InsertFrom")));
        part.setOther1(cursor.getString(cursor.getColumnIndex("Other1")));
        part.setOther2(cursor.getString(cursor.getColumnIndex("Other2")));
        part.setOther3(cursor.getString(cursor.getColumnIndex("Other3")));
        part.setDownTag(cursor.getString(cursor.getColumnIndex("Downtag")));

        return part;
    }
}
