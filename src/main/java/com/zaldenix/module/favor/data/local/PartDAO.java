/*
 * Stores and reads BasicFavorPart rows in the SQLite table BasicFavorPartHeadlinesList through a
 * database handle supplied by the caller. Every write turns a part into column values with toCV,
 * and every read turns the current cursor row back into a new part with parseCursor, so the two
 * mappings must name the same columns. Single-row update, delete and lookup key on the triple Id,
 * UserId and Type. List queries filter by UserId plus at most one more column and return the
 * newest CollectTime first. Batch writes share one transaction, and their exceptions are logged
 * instead of rethrown.
 */
package com.zaldenix.module.favor.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.module.favor.data.model.BasicFavorPart;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Package-private, so only code in this package can build it; each public method is one
 * self-contained call against the shared handle.
 */
final class PartDAO implements IPartDAO {

    /**
     * Supplied by the constructor and never opened or closed here, so the caller owns its
     * lifecycle and must keep it open while this object is used.
     */
    private final SQLiteDatabase db;

    PartDAO(SQLiteDatabase db) {
        this.db = db;
    }


    @Override
    public void saveBasicHDsFavorPart(BasicFavorPart part) {
        // Parts failing isValid are dropped without notice; replace acts as INSERT OR REPLACE, so
        // a row that clashes with a unique key in the table is removed and this one written in its
        // place.
        if (part.isValid())
            db.replace("BasicFavorPartHeadlinesList", null, toCV(part));
    }

    @Override
    public void insertBasicHDsFavorPart(List<BasicFavorPart> parts) {
        try {
            // Wrapping the loop in one transaction commits all rows together: either the whole
            // list lands or, after a failure, none of it does.
            db.beginTransaction();

            for (BasicFavorPart part : parts) {
                if (part.isValid())
                    db.replace("BasicFavorPartHeadlinesList", null, toCV(part));
            }

            // Reached only if every replace ran without throwing; if it is skipped, endTransaction
            // in the finally block rolls back everything since beginTransaction.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is only logged, so the caller sees a normal return even when nothing
            // was saved.
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void replaceAllFavorPart(List<BasicFavorPart> parts) {
        try {
            db.beginTransaction();

            // This removes rows for every user, not only the owners of the incoming parts; since
            // it shares the transaction with the inserts, a failure restores the old contents,
            // while an empty list leaves the table empty.
            db.execSQL("delete from BasicFavorPartHeadlinesList");

            for (BasicFavorPart part : parts) {
                if (part.isValid())
                    db.replace("BasicFavorPartHeadlinesList", null, toCV(part));
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteBasicHDsFavorPart(String id, String userId, String type) {
        // Deletes every row matching all three keys; when nothing matches, the call does nothing
        // and reports nothing.
        String whereClause = "Id = ? and UserId = ? and Type = ?";
        String[] whereArgs = {id, userId, type};

        db.delete("BasicFavorPartHeadlinesList", whereClause, whereArgs);
    }

    @Override
    public void updateBasicHDsFavorPart(BasicFavorPart part) {
        // Unlike saveBasicHDsFavorPart, update never creates a row: if no row has this part's Id,
        // UserId and Type, the call changes nothing.
        if (part.isValid()) {
            String whereClause = "Id = ? and UserId = ? and Type = ?";
            String[] whereArgs = {part.getId(), part.getUserId(), part.getType()};

            // toCV also writes the key columns, but with the same values used in the where clause,
            // so the row keeps its key while every other column is overwritten.
            db.update("BasicFavorPartHeadlinesList", toCV(part), whereClause, whereArgs);
        }
    }

    @Override
    public void updateBasicHDsFavorPart(List<BasicFavorPart> parts) {
        try {
            db.beginTransaction();

            for (BasicFavorPart part : parts) {
                if (part.isValid()) {
                    String whereClause = "Id = ? and UserId = ? and Type = ?";
                    String[] whereArgs = {part.getId(), part.getUserId(), part.getType()};

                    db.update("BasicFavorPartHeadlinesList",
                            toCV(part), whereClause, whereArgs);
                }
            }

            // Committed only when every update ran; rows that matched nothing do not count as a
            // failure.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public BasicFavorPart queryBasicHDsFavorPart(String id, String userId, String type) {
        // Stays null when no row matches, so callers must check for null.
        BasicFavorPart part = null;

        String sql = "select * from BasicFavorPartHeadlinesList " +
                "where Id = ? and UserId = ? and Type = ? limit 1";
        String[] selectionArgs = {id, userId, type};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            // moveToFirst returns false on an empty result, so parseCursor is only called on a
            // real row.
            if (cursor.moveToFirst()) part = parseCursor(cursor);
            cursor.close();
        }

        return part;
    }

    @Override
    public boolean querySyncFavorPartExist(String syn) {
        boolean result = false;

        String sql = "select * from BasicFavorPartHeadlinesList " +
                "where Synflg = ? limit 1";
        String[] selectionArgs = {syn};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            // With limit 1 the count is 0 or 1, so this is true when at least one row matches.
            result = cursor.getCount() > 0;
            cursor.close();
        }

        return result;
    }

    @Override
    public List<BasicFavorPart> queryAllBasicHDsFavorPart(String userId) {
        List<BasicFavorPart> list = new ArrayList<>();

        String sql = "select * from BasicFavorPartHeadlinesList " +
                "where UserId = ? order by CollectTime desc";
        String[] selectionArgs = {userId};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            // The do-while reads the current row before moving on, so an empty result must be
            // caught here, or parseCursor would run on a cursor with no row.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }

    @Override
    public List<BasicFavorPart> queryAllBasicHDsFavorPart(String userId, String flag) {
        List<BasicFavorPart> list = new ArrayList<>();

        String sql = "select * from BasicFavorPartHeadlinesList " +
                "where UserId = ? and Flag = ? order by CollectTime desc";
        String[] selectionArgs = {userId, flag};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }

    @Override
    public List<BasicFavorPart> queryAllSyznBasicHDsFavorPart(String userId, String synflg) {
        List<BasicFavorPart> list = new ArrayList<>();

        String sql = "select * from BasicFavorPartHeadlinesList " +
                "where UserId = ? and Synflg = ? order by CollectTime desc";
        String[] selectionArgs = {userId, synflg};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }



    @Override
    public List<BasicFavorPart> queryBasicHDsFavorPartByCategory(String userId, String category) {
        List<BasicFavorPart> list = new ArrayList<>();

        String sql = "select * from BasicFavorPartHeadlinesList " +
                "where UserId = ? and Category = ? order by CollectTime desc";
        String[] selectionArgs = {userId, category};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }

    @Override
    public List<BasicFavorPart> queryBasicHDsFavorPartByType(String userId, String type) {
        List<BasicFavorPart> list = new ArrayList<>();

        String sql = "select * from BasicFavorPartHeadlinesList " +
                "where UserId = ? and Type = ? order by CollectTime desc";
        String[] selectionArgs = {userId, type};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Pages through one user's rows: count is the page size and offset the number of rows skipped,
     * so count 20 with offset 40 returns rows 41 to 60 of the sorted list.
     */
    @Override
    public List<BasicFavorPart> queryBasicHDsFavorPartByPage(String userId, int count, int offset) {
        List<BasicFavorPart> list = new ArrayList<>();

        String sql = "select * from BasicFavorPartHeadlinesList " +
                "where UserId = ? " +
                "order by CollectTime desc, Id desc limit ? offset ?";
        String[] selectionArgs = {String.valueOf(userId), String.valueOf(count), String.valueOf(offset)};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }

    @Override
    public List<BasicFavorPart> queryBasicHDsFavorPartByPage(String userId, String flag, int count, int offset) {
        List<BasicFavorPart> list = new ArrayList<>();

        String sql = "select * from BasicFavorPartHeadlinesList " +
                "where UserId = ? and Flag = ? " +
                "order by CollectTime desc, Id desc limit ? offset ?";
        String[] selectionArgs = {String.valueOf(userId), flag, String.valueOf(count), String.valueOf(offset)};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }

    @Override
    public List<BasicFavorPart> queryBasicHDsFavorPartByPageAndCate(String userId, String category, int count, int offset) {
        List<BasicFavorPart> list = new ArrayList<>();

        String sql = "select * from BasicFavorPartHeadlinesList where "
                + "UserId = ? and Category = ? "
                + "order by CollectTime desc, Id desc limit ? offset ?";
        String[] selectionArgs =
                {String.valueOf(userId), String.valueOf(category), String.valueOf(count), String.valueOf(offset)};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }

    @Override
    public List<BasicFavorPart> queryBasicHDsFavorPartByPageAndType(String userId, String type, int count, int offset) {
        List<BasicFavorPart> list = new ArrayList<>();

        String sql = "select * from BasicFavorPartHeadlinesList where "
                + "UserId = ? and Type = ? "
                + "order by CollectTime desc, Id desc limit ? offset ?";
        String[] selectionArgs =
                {String.valueOf(userId), String.valueOf(type), String.valueOf(count), String.valueOf(offset)};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }




    /**
     * Writes every column of the table, so replace and update overwrite all stored fields with the
     * part's current values, nulls included.
     */
    private ContentValues toCV(BasicFavorPart part) {
        ContentValues cv = new ContentValues();

        cv.put("Id", part.getId());
        cv.put("UserId", part.getUserId());
        cv.put("Type", part.getType());
        cv.put("Category", part.getCategory());
        cv.put("CategoryName", part.getCategoryName());
        cv.put("CreateTime", part.getCreateTime());
        cv.put("Pic", part.getPic());
        cv.put("Title_cn", part.getTitleCn());
        cv.put("Title", part.getTitle());
        cv.put("Synflg", part.getSynflg());
        cv.put("InsertFrom", part.getInsertFrom());
        cv.put("Other1", part.getOther1());
        cv.put("Other2", part.getOther2());
        cv.put("Other3", part.getOther3());
        cv.put("Flag", part.getFlag());
        cv.put("CollectTime", part.getCollectTime());
        cv.put("Sound", part.getSound());
        cv.put("Source", part.getSource());
        cv.put("SeriesId", part.getSeriesId());

        return cv;
    }

    /**
     * Builds a new part from the cursor's current row; the caller must have moved the cursor onto
     * a row first.
     */
    private BasicFavorPart parseCursor(Cursor cursor) {
        BasicFavorPart part = new BasicFavorPart();

        // Columns are looked up by name, which works because every query here selects all columns
        // with select *.
        part.setId(cursor.getString(cursor.getColumnIndex("Id")));
        part.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
        part.setType(cursor.getString(cursor.getColumnIndex("Type")));
        part.setCategory(cursor.getString(cursor.getColumnIndex("Category")));
        part.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
        part.setCreateTime(cursor.getString(cursor.getColumnIndex("CreateTime")));
        part.setPic(cursor.getString(cursor.getColumnIndex("Pic")));
        part.setTitleCn(cursor.getString(cursor.getColumnIndex("Title_cn")));
        part.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
        part.setSynflg(cursor.getString(cursor.getColumnIndex("Synflg")));
        part.setInsertFrom(cursor.getString(cursor.getColumnIndex("InsertFrom")));
        part.setOther1(cursor.getString(cursor.getColumnIndex("Other1")));
        part.setOther2(cursor.getString(cursor.getColumnIndex("Other2")));
        part.setOther3(cursor.getString(cursor.getColumnIndex("Other3")));
        part.setFlag(cursor.getString(cursor.getColumnIndex("Flag")));
        part.setCollectTime(cursor.getString(cursor.getColumnIndex("CollectTime")));
        part.setSound(cursor.getString(cursor.getColumnIndex("Sound")));
        part.setSource(cursor.getString(cursor.getColumnIndex("Source")));
        // Unlike the other fields, SeriesId is read as an int and turned back into text, so a
        // stored value such as 007 comes back as 7.
        part.setSeriesId(String.valueOf(cursor.getInt(cursor.getColumnIndex("SeriesId"))));

        return part;
    }

}
