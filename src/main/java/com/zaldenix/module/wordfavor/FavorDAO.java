/*
 * Reads and writes per-user favourite words in the word_favor table through a database the caller
 * supplies. In each row, flag 1 means favourited and 0 means removed, and sync 0 means not yet
 * reported to the server while 1 means already matching it. Local edits write sync 0 so that
 * loadUnsyncRecord can gather them later, and replaceFavor writes a server list with sync 1.
 * removeFavor keeps a flag-0 row so the removal can still be synced, whereas deleteFavor drops the
 * row outright. Batch methods run the single-row methods inside one transaction.
 */
package com.zaldenix.module.wordfavor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

final class FavorDAO implements IFavorDAO {

    /**
     * The DAO neither opens nor closes this handle; its lifetime belongs to whoever created it.
     */
    private final SQLiteDatabase mDB;

    public FavorDAO(SQLiteDatabase db) {
        this.mDB = db;
    }

    @Override
    public boolean isFavor(int userId, String word) {
        // Bound parameters carry the user and word, and limit 1 is used because only the first
        // row's flag is read.
        String exSql = "select * from " + TABLE_NAME
                + " where " + USERID + " = ? "
                + "and " + WORD + " = ? "
                + "limit 1";
        Cursor c = mDB.rawQuery(exSql,
                new String[]{String.valueOf(userId), word});
        boolean isFavor = false;
        if (c != null) {
            // No row gives false, the same as a flag-0 row, so a removed but unsynced word reads
            // as not favourited.
            if (c.getCount() > 0) {
                c.moveToFirst();
                int flag = c.getInt(c.getColumnIndex(FLAG));
                isFavor = flag == 1;
            }
            c.close();
        }
        return isFavor;
    }

    @Override
    public Pair<List<String>, List<String>> loadUnsyncRecord(int userId) {
        List<String> saveWords = new ArrayList<>();
        List<String> removeWords = new ArrayList<>();
        String exSql = "select * from " + TABLE_NAME
                + " where " + USERID + " = ? "
                + "and " + SYNC + " = ?";
        // Selects only this user's rows still marked sync 0.
        Cursor c = mDB.rawQuery(exSql, new String[]{String.valueOf(userId),
                String.valueOf(0)});
        if (c != null) {
            if (c.getCount() > 0) {
                // The getCount guard skips empty results; moveToFirst followed by the do-while
                // then visits each row exactly once.
                c.moveToFirst();
                do {
                    String word = c.getString(c.getColumnIndex(WORD));
                    int flag = c.getInt(c.getColumnIndex(FLAG));
                    // Any flag other than 1 counts as a removal; for example, rows (apple, 1) and
                    // (pear, 0) yield [apple] and [pear].
                    if (flag == 1) {
                        saveWords.add(word);
                    } else {
                        removeWords.add(word);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        // The first list holds words to save on the server and the second holds words to remove.
        return new Pair<>(saveWords, removeWords);
    }

    @Override
    public void replaceFavor(int userId, List<String> words) {
        try {
            mDB.beginTransaction();
            // Deletes every row for the user, including unsynced edits, before writing the new
            // list, all within one transaction.
            mDB.execSQL("delete from word_favor where userid = " + userId);
            for (String word : words) {
                ContentValues values = new ContentValues();
                values.put(WORD, word);
                values.put(USERID, userId);
                values.put(FLAG, 1);
                values.put(SYNC, 1);
                mDB.replace(TABLE_NAME, null, values);
            }
            // Reached only if every step ran without throwing; endTransaction then commits, and on
            // any other path it rolls back, leaving the user's old rows in place.
            mDB.setTransactionSuccessful();
        } catch (Exception e) {
            // The error is printed and not rethrown, so the caller cannot tell a rollback from
            // success.
            e.printStackTrace();
        } finally {
            mDB.endTransaction();
        }
    }

    @Override
    public void saveFavor(int userId, String word) {
        ContentValues values = new ContentValues();
        values.put(USERID, userId);
        values.put(WORD, word);
        values.put(FLAG, 1);
        values.put(SYNC, 0);
        mDB.replace(TABLE_NAME, null, values);
    }

    @Override
    public void saveFavors(int userId, List<String> words) {
        // An empty list returns at once without opening a transaction.
        if (words.size() > 0) {
            try {
                mDB.beginTransaction();
                for (String word : words) {
                    // Each saveFavor runs inside the transaction begun above, so the batch commits
                    // or rolls back as a whole.
                    saveFavor(userId, word);
                }
                mDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDB.endTransaction();
            }
        }
    }

    @Override
    public void updateFavor(int userId, String word, int flag, int sync) {
        ContentValues values = new ContentValues();
        values.put(USERID, userId);
        values.put(WORD, word);
        values.put(FLAG, flag);
        values.put(SYNC, sync);
        mDB.replace(TABLE_NAME, null, values);
    }

    @Override
    public void updateFavors(int userId, List<String> words, int flag, int sync) {
        if (words.size() > 0) {
            try {
                mDB.beginTransaction();
                for (String word : words) {
                    updateFavor(userId, word, flag, sync);
                }
                mDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDB.endTransaction();
            }
        }
    }

    @Override
    public void deleteFavor(int userId, String word) {
        // Removes the row completely, so nothing remains for loadUnsyncRecord to report, unlike
        // removeFavor.
        String delSql = "delete from " + TABLE_NAME
                + " where " + USERID + " = ? "
                + "and " + WORD + " = ?";
        mDB.execSQL(delSql, new String[]{String.valueOf(userId), word});
    }

    @Override
    public void removeFavor(int userId, String word) {
        // Flag 0 makes isFavor return false, and sync 0 makes loadUnsyncRecord list the word under
        // removals.
        ContentValues values = new ContentValues();
        values.put(USERID, userId);
        values.put(WORD, word);
        values.put(FLAG, 0);
        values.put(SYNC, 0);
        mDB.replace(TABLE_NAME, null, values);
    }
}
