/*
 * Keeps favourite sentences, each a SentenceFavorPart carrying article details, sentence timing
 * and sync data, in the table whose name and columns IFavorSentenceDAO declares. A single row is
 * identified by userId, voaId and startTime, the triple used by update, lookup and delete. The
 * list queries filter one user's rows by flag or syncFlag and sort them by collectDate,
 * descending. toCV and parseCursor convert between the model and a row column by column and must
 * list the same columns. The batch methods run inside transactions that log and swallow errors, so
 * a failed batch is rolled back without the caller being told.
 */
package com.zaldenix.voaseries.data.local.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.voaseries.data.model.SentenceFavorPart;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 收藏的美文语句
 */
final class FavorSentenceDAO implements IFavorSentenceDAO {
    private final SQLiteDatabase db;

    FavorSentenceDAO(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * 清空表并保存所有数据
     */
    @Override
    public void replaceAllSentenceParts(List<SentenceFavorPart> parts) {
        // The delete has no where clause, so it removes the rows of every user, not just those in
        // the list. Because the delete and the inserts share one transaction, a failure part-way
        // leaves the old contents in place. An empty list just empties the table.
        try {
            db.beginTransaction();
            db.execSQL("delete from " + TABLE_NAME);
            for (SentenceFavorPart part : parts) {
                db.replace(TABLE_NAME, null, toCV(part));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Only logged, not rethrown, so the caller cannot tell that the table kept its old
            // contents.
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void saveSentencePart(SentenceFavorPart part) {
        // Inserts the row or replaces one that clashes on a unique key; it opens no transaction of
        // its own.
        db.replace(TABLE_NAME, null, toCV(part));
    }

    @Override
    public void updateSentencePart(SentenceFavorPart part) {
        // Matches on user, article and start time. startTime is a double bound as text, so 12.5
        // becomes "12.5" and the match depends on how SQLite compares that text with the stored
        // value. Every column from toCV is written, key columns included, and nothing is created
        // when no row matches.
        String whereClause = USERID + " = ? and "
                + VOAID + " = ? and "
                + STARTTIME + " = ?";
        String[] args = {
                String.valueOf(part.userId),
                String.valueOf(part.voaId),
                String.valueOf(part.startTime)
        };
        db.update(TABLE_NAME, toCV(part), whereClause, args);
    }

    @Override
    public void updateSentenceParts(List<SentenceFavorPart> parts) {
        // Calls updateSentencePart for each item inside one transaction, so either every update
        // commits or, after an exception, none does. The exception is logged and swallowed.
        try {
            db.beginTransaction();
            for (SentenceFavorPart part : parts) {
                updateSentencePart(part);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public SentenceFavorPart querySentencePart(int userId, int voaId, double startTime) {
        // Returns null when no row matches; otherwise only the first matching row is parsed.
        SentenceFavorPart part = null;
        String sql = "select * from " + TABLE_NAME + " where "
                + USERID + " = ? and "
                + VOAID + " = ? and "
                + STARTTIME + " = ?";
        String[] args = {
                String.valueOf(userId),
                String.valueOf(voaId),
                String.valueOf(startTime)
        };
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                part = parseCursor(cursor);
            }
            cursor.close();
        }
        return part;
    }

    @Override
    public List<SentenceFavorPart> queryAllSentencePartsByFlag(int userId, String flag) {
        // Returns one user's rows that carry the given flag, in descending collectDate order as
        // stored. No match gives an empty list, not null.
        List<SentenceFavorPart> parts = new ArrayList<>();
        String sql = "select * from " + TABLE_NAME + " where "
                + USERID + " = ? and "
                + FLAG + " = ? order by " + COLLECTDATE + " desc";
        String[] args = {
                String.valueOf(userId),
                flag
        };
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
    public List<SentenceFavorPart> queryAllSentencePartsBySyncFlag(int userId, String syncFlag) {
        // Same as queryAllSentencePartsByFlag, but filtered on syncFlag instead of flag.
        List<SentenceFavorPart> parts = new ArrayList<>();
        String sql = "select * from " + TABLE_NAME + " where "
                + USERID + " = ? and "
                + SYNCFLAG + " = ? order by " + COLLECTDATE + " desc";
        String[] args = {
                String.valueOf(userId),
                syncFlag
        };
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
    public boolean querySyncSentencePartExist(String syncFlag) {
        // Searches across all users, since only syncFlag is filtered; limit 1 stops at the first
        // hit because only existence matters.
        boolean result = false;
        String sql = "select * from " + TABLE_NAME + " where "
                + SYNCFLAG + " = ? limit 1";
        // String.valueOf turns a null syncFlag into the text "null", which is then matched
        // literally.
        String[] args = {String.valueOf(syncFlag)};
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            result = cursor.getCount() > 0;
            cursor.close();
        }
        return result;
    }

    @Override
    public void deleteSentencePart(int userId, int voaId, double startTime) {
        // Deletes by the same user, article and start-time triple as updateSentencePart, with
        // startTime bound as text in the same way.
        String whereClause = USERID + " = ? and "
                + VOAID + " = ? and "
                + STARTTIME + " = ?";
        String[] args = {
                String.valueOf(userId),
                String.valueOf(voaId),
                String.valueOf(startTime)
        };
        db.delete(TABLE_NAME, whereClause, args);
    }

    /**
     * Puts every model field, so an insert or update always sets all columns, including the three
     * key columns and the flag pair that the list queries filter on.
     */
    private ContentValues toCV(SentenceFavorPart part) {
        ContentValues values = new ContentValues();
        values.put(COLLECTDATE, part.collectDate);
        values.put(CATEGORY, part.category);
        values.put(CREATETIME, part.createTime);
        values.put(TITLE, part.title);
        values.put(SOUND, part.sound);
        values.put(SOUNDSENTENCE, part.soundSentence);
        values.put(PIC, part.pic);
        values.put(TYPE, part.type);
        values.put(DESCCN, part.descCn);
        values.put(TITLECN, part.titleCn);
        values.put(CATEGORYNAME, part.categoryName);
        values.put(SENTENCE, part.sentence);
        values.put(SENTENCECN, part.sentenceCn);
        values.put(READCOUNT, part.readCount);
        values.put(SERISE, part.series);

        values.put(VOAID, part.voaId);
        values.put(STARTTIME, part.startTime);
        values.put(ENDTIME, part.endTime);
        values.put(PARAID, part.paraId);
        values.put(INDEXID, part.indexId);

        values.put(USERID, part.userId);
        values.put(SYNCFLAG, part.syncFlag);
        values.put(FLAG, part.flag);
        return values;
    }

    /**
     * Reads back by name each column that toCV writes. voaId, paraId, indexId and userId come back
     * as ints, startTime and endTime as doubles, and everything else as text, so readCount is a
     * string.
     */
    private SentenceFavorPart parseCursor(Cursor cursor) {
        SentenceFavorPart part = new SentenceFavorPart();
        part.collectDate = cursor.getString(cursor.getColumnIndex(COLLECTDATE));
        part.category = cursor.getString(cursor.getColumnIndex(CATEGORY));
        part.createTime = cursor.getString(cursor.getColumnIndex(CREATETIME));
        part.title = cursor.getString(cursor.getColumnIndex(TITLE));
        part.sound = cursor.getString(cursor.getColumnIndex(SOUND));
        part.soundSentence = cursor.getString(cursor.getColumnIndex(SOUNDSENTENCE));
        part.pic = cursor.getString(cursor.getColumnIndex(PIC));
        part.type = cursor.getString(cursor.getColumnIndex(TYPE));
        part.descCn = cursor.getString(cursor.getColumnIndex(DESCCN));
        part.titleCn = cursor.getString(cursor.getColumnIndex(TITLECN));
        part.categoryName = cursor.getString(cursor.getColumnIndex(CATEGORYNAME));
        part.sentence = cursor.getString(cursor.getColumnIndex(SENTENCE));
        part.sentenceCn = cursor.getString(cursor.getColumnIndex(SENTENCECN));
        part.readCount = cursor.getString(cursor.getColumnIndex(READCOUNT));
        part.series = cursor.getString(cursor.getColumnIndex(SERISE));

        part.voaId = cursor.getInt(cursor.getColumnIndex(VOAID));
        part.startTime = cursor.getDouble(cursor.getColumnIndex(STARTTIME));
        part.endTime = cursor.getDouble(cursor.getColumnIndex(ENDTIME));
        part.paraId = cursor.getInt(cursor.getColumnIndex(PARAID));
        part.indexId = cursor.getInt(cursor.getColumnIndex(INDEXID));

        part.userId = cursor.getInt(cursor.getColumnIndex(USERID));
        part.flag = cursor.getString(cursor.getColumnIndex(FLAG));
        part.syncFlag = cursor.getString(cursor.getColumnIndex(SYNCFLAG));
        return part;
    }
}
