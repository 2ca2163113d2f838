/*
 * Stores and reads headline rows in one SQLite table through a database handle supplied by the
 * caller, using the table and column names declared in IHeadlineDAO. Writes turn a Headline into
 * column values with toCV. Every read runs a parameterised query and turns each result row back
 * into a Headline with parseCursor, so those two methods must stay in step over the same columns.
 * Paged reads sort by creation time and then id, both descending, and take a count and an offset.
 * Saves skip any headline whose type HeadlineType.couldBeSaved rejects.
 */
package com.zaldenix.headlinelibrary.data.local.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.data.model.Headline;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

final class HeadlineDAO implements IHeadlineDAO {

    /**
     * The handle belongs to the caller: this class never opens or closes it, and only opens and
     * closes the cursors it queries.
     */
    private final SQLiteDatabase db;

    public HeadlineDAO(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void saveHeadline(Headline headline) {
        // A headline with a rejected type is dropped without notice. replace inserts the row, or,
        // when the row clashes with a unique constraint of the table, swaps out the old row.
        if (HeadlineType.couldBeSaved(headline.type)) {
            db.replace(TABLE_NAME, null, toCV(headline));
        }
    }

    @Override
    public void saveHeadlines(List<Headline> headlines) {
        // The whole batch runs in one transaction, so its rows are written together or not at all.
        try {
            db.beginTransaction();
            for (Headline headline : headlines) {
                if (HeadlineType.couldBeSaved(headline.type)) {
                    db.replace(TABLE_NAME, null, toCV(headline));
                }
            }
            // This line runs only when every replace finished without throwing, and endTransaction
            // then commits. If an exception skips it, endTransaction rolls back the whole batch;
            // the error is only logged, so the caller gets no signal.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteHeadline(String id, String type) {
        // The match needs both id and type, so the same id under another type is left alone; every
        // row that matches is deleted.
        String whereClause = HEADLINES_ID + " = ? and " + TYPE + " = ?";
        String[] args = {id, type};
        db.delete(TABLE_NAME, whereClause, args);
    }

    @Override
    public void updateHeadline(String id, String type, Headline headline) {
        String whereClause = HEADLINES_ID + " = ? and " + TYPE + " = ?";
        String[] args = {id, type};
        // Every column is overwritten from headline, including id and type, so the row takes
        // headline's id and type if they differ from the arguments.
        db.update(TABLE_NAME, toCV(headline), whereClause, args);
    }

    @Override
    public Headline queryHeadline(String headlineId, String type) {
        // Stays null when no row matches, so callers must handle a null result.
        Headline query = null;
        String sql = "select * from " + TABLE_NAME + " where " + HEADLINES_ID + " = ? and " + TYPE + " = ? limit 1";
        String[] args = {headlineId, type};
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                query = parseCursor(cursor);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return query;
    }

    @Override
    public List<Headline> queryAllHeadlines() {
        List<Headline> headlines = new ArrayList<>();
        String sql = "select * from " + TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            // An empty result gives an empty list, never null. The count check guards the
            // do-while, whose first pass reads a row before any move is checked.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    headlines.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return headlines;
    }

    @Override
    public List<Headline> queryHeadlinesByCategory(String category) {
        List<Headline> headlines = new ArrayList<>();
        String sql = "select * from " + TABLE_NAME + " where " + CATEGORY + " = ?";
        String[] args = {category};
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    headlines.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return headlines;
    }

    @Override
    public List<Headline> queryHeadlinesByType(String type) {
        List<Headline> headlines = new ArrayList<>();
        String sql = "select * from " + TABLE_NAME + " where " + TYPE + " = ?";
        String[] args = {type};
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    headlines.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return headlines;
    }

    @Override
    public List<Headline> queryByPage(int count, int offset) {
        List<Headline> headlines = new ArrayList<>();
        // Newest creation time comes first and the id breaks ties, which fixes the order so that
        // consecutive pages neither overlap nor skip rows. With count 10 and offset 20 the call
        // returns the 21st to 30th rows.
        String sql = "select * from " + TABLE_NAME + " order by " + CREATETIME + " desc, " + HEADLINES_ID + " desc " + "limit ? offset ?";
        String[] args = {String.valueOf(count), String.valueOf(offset)};
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    headlines.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return headlines;
    }

    @Override
    public List<Headline> queryHeadlinesByPageAndCate(String category, int count, int offset) {
        List<Headline> headlines = new ArrayList<>();
        String sql = "select * from " + TABLE_NAME +
                        " where " + CATEGORY + " = ?" +
                        " order by " + CREATETIME + " desc, " + HEADLINES_ID + " desc " +
                        " limit ? offset ?";
        // String.valueOf turns a null category into the text "null", which is then matched as an
        // ordinary value.
        String[] args = {String.valueOf(category), String.valueOf(count), String.valueOf(offset)};
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    headlines.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return headlines;
    }

    @Override
    public List<Headline> queryHeadlinesByPageAndType(String type, int count, int offset) {
        List<Headline> headlines = new ArrayList<>();
        String sql = "select * from " + TABLE_NAME +
                " where " + TYPE + " = ?" +
                " order by " + CREATETIME + " desc, " + HEADLINES_ID + " desc " +
                "limit ? offset ?";
        String[] args = {String.valueOf(type), String.valueOf(count), String.valueOf(offset)};
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    headlines.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return headlines;
    }

    @Override
    public List<Headline> queryHeadlineByPageAndTypes(List<String> types, int count, int offset) {
        List<Headline> headlines = new ArrayList<>();
        // buildQ gives the in clause one placeholder per type.
        String sql = "select * from " + TABLE_NAME +
                " where " + TYPE + " in (" + buildQ(types.size()) + ")" +
                " order by " + CREATETIME + " desc, " + HEADLINES_ID + " desc " +
                "limit ? offset ?";
        // Arguments follow placeholder order: the types first, then count and offset. For types
        // [a, b] the query reads in (?,?) and args is {a, b, count, offset}.
        String[] args = new String[types.size() + 2];
        for (int i = 0; i < types.size(); i++) {
            args[i] = types.get(i);
        }
        args[types.size()] = String.valueOf(count);
        args[types.size() + 1] = String.valueOf(offset);
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    headlines.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return headlines;
    }

    @Override
    public List<Headline> queryHeadlineByTypeAndCategory(String type, int size, int category) {
        List<Headline> headlines = new ArrayList<>();
        String sql;
        String[] args;
        // A category of 0 means no category filter. Any other number is bound as its decimal text,
        // so category 3 matches rows whose category column equals "3". There is no order clause,
        // so which rows fill the size limit is up to SQLite.
        if (category == 0) {
            sql = "select * from " + TABLE_NAME + " where " + TYPE + " = ? limit ?";
            args = new String[]{type, String.valueOf(size)};
        } else {
            sql = "select * from " + TABLE_NAME + " where " + TYPE + " = ? and " + CATEGORY + " = ? limit ?";
            args = new String[]{type, String.valueOf(category), String.valueOf(size)};
        }

        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    headlines.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return headlines;
    }

    /**
     * Builds a comma-separated run of size question marks: 3 gives "?,?,?", and 0 or a negative
     * size gives an empty string.
     */
    private String buildQ(int size) {
        StringBuilder sb = new StringBuilder();
        while (size > 0) {
            if (sb.length() == 0) {
                sb.append("?");
            } else {
                sb.append(",");
                sb.append("?");
            }
            size--;
        }
        return sb.toString();
    }

    /**
     * Maps each Headline field onto its column. parseCursor reads the same 14 columns back, so a
     * column added here must be added there too.
     */
    private ContentValues toCV(Headline headline) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(HEADLINES_ID, headline.id);
        contentValues.put(CATEGORY, headline.categoryCode);
        contentValues.put(CREATETIME, headline.createTime);
        contentValues.put(DESC_CN, headline.description);
        contentValues.put(FLAG, headline.flag);
        contentValues.put(PIC_STRING, headline.pic);
        contentValues.put(READ_COUNT, headline.readCount);
        contentValues.put(SOUND, headline.sound);
        contentValues.put(SOURCE, headline.source);
        contentValues.put(TYPE, headline.type);
        contentValues.put(CATEGORYNAME, headline.categoryName);
        contentValues.put(TITLE, headline.title);
        contentValues.put(TITLE_CN, headline.titleCn);
        contentValues.put(HOTFLG, headline.hotFlg);
        return contentValues;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must position the cursor first;
     * every column is read as a string.
     */
    private Headline parseCursor(Cursor cursor) {
        Headline headline = new Headline();

        headline.id = cursor.getString(cursor.getColumnIndex(HEADLINES_ID));
        headline.categoryCode = cursor.getString(cursor.getColumnIndex(CATEGORY));
        headline.createTime = cursor.getString(cursor.getColumnIndex(CREATETIME));
        headline.description = cursor.getString(cursor.getColumnIndex(DESC_CN));
        headline.flag = cursor.getString(cursor.getColumnIndex(FLAG));
        headline.pic = cursor.getString(cursor.getColumnIndex(PIC_STRING));
        headline.readCount = cursor.getString(cursor.getColumnIndex(READ_COUNT));
        headline.sound = cursor.getString(cursor.getColumnIndex(SOUND));
        headline.source = cursor.getString(cursor.getColumnIndex(SOURCE));
        headline.type = cursor.getString(cursor.getColumnIndex(TYPE));
        headline.categoryName = cursor.getString(cursor.getColumnIndex(CATEGORYNAME));
        headline.title = cursor.getString(cursor.getColumnIndex(TITLE));
        headline.titleCn = cursor.getString(cursor.getColumnIndex(TITLE_CN));
        headline.hotFlg = cursor.getString(cursor.getColumnIndex(HOTFLG));

        return headline;
    }
}
