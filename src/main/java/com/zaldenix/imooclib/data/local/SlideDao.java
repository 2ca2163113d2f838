/*
 * Caches slide show entries in the SlidePic table. saveSlides writes a list through toCV in one
 * transaction, and findSlidesByOwnerId rebuilds the rows for one owner through parseCursor.
 * deleteSlides empties the table, so calling it before saveSlides replaces the whole set.
 */
package com.zaldenix.imooclib.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.imooclib.data.model.SlideShowDataBean;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

final class SlideDao implements ISlideDao {

    private final SQLiteDatabase db;

    public SlideDao(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void saveSlides(List<SlideShowDataBean> datas) {
        // Exceptions are logged and endTransaction then rolls back every slide from this call,
        // because setTransactionSuccessful was not reached.
        try {
            db.beginTransaction();

            for (SlideShowDataBean data : datas) {
                db.replace("SlidePic", null, toCV(data));
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<SlideShowDataBean> findSlidesByOwnerId(int ownerId) {
        List<SlideShowDataBean> datas = new ArrayList<>();
        String sql = "select * from SlidePic"
                + " where ownerid = ?";
        // The int owner id is bound as its decimal text, for example 7 becomes "7". The bean
        // stores ownerId as a String.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(ownerId)});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    SlideShowDataBean dataBean = parseCursor(cursor);
                    datas.add(dataBean);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return datas;
    }

    @Override
    public void deleteSlides() {
        // Passing a null where clause deletes every row in SlidePic.
        db.delete("SlidePic", null, null);
    }

    private ContentValues toCV(SlideShowDataBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("id", bean.id);
        cv.put("price", bean.price);
        cv.put("name", bean.name);
        cv.put("pic", bean.pic);
        cv.put("ownerid", bean.ownerId);
        // The description field is kept in a column named desc1, the same name as its JSON key.
        cv.put("desc1", bean.description);

        return cv;
    }

    private SlideShowDataBean parseCursor(Cursor cursor) {
        SlideShowDataBean data = new SlideShowDataBean();

        data.id = cursor.getInt(cursor.getColumnIndex("id"));
        data.price = cursor.getString(cursor.getColumnIndex("price"));
        data.name = cursor.getString(cursor.getColumnIndex("name"));
        data.pic = cursor.getString(cursor.getColumnIndex("pic"));
        data.ownerId = cursor.getString(cursor.getColumnIndex("ownerid"));
        data.description = cursor.getString(cursor.getColumnIndex("desc1"));

        return data;
    }
}
