/*
 * Saves a user's purchase records in the Purchase table and returns those for one user and pack.
 * Both insert overloads tag each BuyRecord with the given uid through toCV and write it with
 * replace inside a transaction. findBuyRecords filters on uid and packid and rebuilds each row
 * with parseCursor. The uid is not copied back into the records it returns.
 */
package com.zaldenix.imooclib.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.imooclib.data.model.BuyRecord;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

final class PurchaseDao implements IPurchaseDao {

    private final SQLiteDatabase db;

    public PurchaseDao(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void insert(List<BuyRecord> records, String uid) {
        // One transaction covers the whole list, so a failure partway through rolls back every
        // row. The exception is logged, not thrown.
        try {
            db.beginTransaction();

            for (BuyRecord record : records) {
                db.replace("Purchase", null, toCV(record, uid));
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insert(BuyRecord record, String uid) {
        try {
            db.beginTransaction();

            // Running the single insert in its own transaction gives it the same log-and-roll-back
            // handling as the list version.
            db.replace("Purchase", null, toCV(record, uid));

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<BuyRecord> findBuyRecords(String uid, int packId) {
        List<BuyRecord> records = new ArrayList<>();
        // The query has no order by clause, so rows come back in whatever order SQLite yields. No
        // match gives an empty list.
        String sql = "select * from Purchase"
                + " where uid = ?"
                + " and packid = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{uid, String.valueOf(packId)});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    BuyRecord record = parseCursor(cursor);
                    records.add(record);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return records;
    }

    /**
     * The uid comes from the argument because BuyRecord has no uid field of its own.
     */
    private ContentValues toCV(BuyRecord message, String uid) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("packid", message.packId);
        cv.put("productid", message.productId);
        cv.put("flag", message.flag);
        cv.put("amount", message.amount);

        return cv;
    }

    private BuyRecord parseCursor(Cursor cursor) {
        BuyRecord result = new BuyRecord();

        result.amount = cursor.getString(cursor.getColumnIndex("amount"));
        result.flag = cursor.getString(cursor.getColumnIndex("flag"));
        result.productId = cursor.getString(cursor.getColumnIndex("productid"));
        // packid is read as a string because BuyRecord keeps every field as a String.
        result.packId = cursor.getString(cursor.getColumnIndex("packid"));

        return result;
    }
}
