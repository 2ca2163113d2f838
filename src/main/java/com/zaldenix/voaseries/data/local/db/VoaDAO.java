/*
 * Caches Voa articles in the voa table and serves them in pages, newest first. saveData upserts a
 * list in one transaction. Each find method builds a query, binds its arguments as strings and
 * turns every cursor row into a Voa through parseCursor, returning an empty list rather than null
 * when nothing matches. Several queries sort by CreatTime descending and break ties by VoaId
 * descending. That total order is what findOlderArticles and findOlderArticlesByCategory use to
 * continue a page from its last article.
 */
package com.zaldenix.voaseries.data.local.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

final class VoaDAO implements IVoaDAO {

    private final SQLiteDatabase db;

    VoaDAO(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void saveData(List<Voa> voas) {
        try {
            // Each Voa is written with replace, so a conflicting stored row is overwritten; an
            // exception is logged and rolls back the whole list.
            db.beginTransaction();
            for (Voa voa : voas) {
                db.replace("voa", null, toCV(voa));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<Voa> findDataByCategory(int pageSize, int category) {
        List<Voa> voaList = new ArrayList<>();

        // Returns only the first page of a category: pageSize caps the rows and there is no
        // offset.
        String sql = "select * from voa where Category = ?  order by CreatTime desc, VoaId desc limit ?";
        String[] selectionArgs = new String[]{String.valueOf(category), String.valueOf(pageSize)};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        // Checking getCount before moveToFirst keeps the do-while from parsing a row when the
        // result is empty.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    voaList.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return voaList;
    }

    @Override
    public List<Voa> findDataByPage(int pageSize, int pageIndex) {
        List<Voa> voaList = new ArrayList<>();

        String sql;
        // When AppUtil.isBBC() is true, the ordering has no VoaId tie-break, so rows with equal
        // CreatTime come back in no fixed order.
        if (AppUtil.isBBC()) {
            sql = "select * from voa order by CreatTime desc limit ? offset ?";
        } else {
            sql = "select * from voa order by CreatTime desc ,VoaId desc limit ? offset ?";

        }
        // pageIndex is bound straight to OFFSET as a row count: pageSize 10 with pageIndex 20
        // returns rows 21 to 30 of the ordering.
        String[] selectionArgs = new String[]{String.valueOf(pageSize), String.valueOf(pageIndex)};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    voaList.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return voaList;
    }

    @Override
    public List<Voa> findDataByPageAndCategory(int category, int pageSize, int pageIndex) {
        List<Voa> voaList = new ArrayList<>();

        // As in findDataByPage, pageIndex is the number of rows skipped, here counted only among
        // rows of the given category.
        String sql = "select * from voa where Category = ? order by CreatTime desc, VoaId desc limit ? offset ?";
        String[] selectionArgs = new String[]{String.valueOf(category), String.valueOf(pageSize), String.valueOf(pageIndex)};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    voaList.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return voaList;
    }

    @Override
    public Voa findDataById(int voaId) {
        Voa voa = null;

        // Returns null when no row has this id; otherwise it returns the first matching row.
        String sql = "select * from voa where VoaId = ? ";
        String[] selectionArgs = new String[]{String.valueOf(voaId)};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                voa = parseCursor(cursor);
            }
            cursor.close();
        }
        return voa;
    }

    /**
     * 根据ids查询最新的子集
     */
    @Override
    public List<Voa> findDataInIds(List<Integer> subIds) {
        List<Voa> voaList = new ArrayList<>();

        // The list's toString gives "[3, 7, 9]", and cutting the brackets leaves "3, 7, 9". That
        // text goes directly into the IN clause, so the query takes no bind arguments.
        String ids = subIds.toString();
        ids = ids.substring(1, ids.length() - 1);

        String sql = "select * from voa where VoaId in ("
                + ids
                + ") order by CreatTime desc, VoaId desc";

        Cursor cursor = db.rawQuery(sql, new String[0]);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    voaList.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return voaList;
    }

    @Override
    public List<Voa> findOlderArticles(int voaId, int pageSize) {
        List<Voa> voaList = new ArrayList<>();

        // Pages forward from the anchor article: a row qualifies if it is strictly older, or has
        // the same CreatTime and a smaller VoaId. With an anchor at CreatTime T and VoaId 50, a
        // row at T with id 49 is included and one at T with id 51 is not. This matches the order
        // by clause, so consecutive pages neither skip nor repeat rows. If the anchor id is
        // absent, the subqueries yield NULL and nothing is returned.
        String sql = "select * from voa where (CreatTime < (select CreatTime from voa where VoaId = ?) or (CreatTime = (select CreatTime from voa where VoaId = ?) and VoaId < ?)) order by CreatTime desc, VoaId desc limit ?";
        String[] selectionArgs = new String[]{String.valueOf(voaId), String.valueOf(voaId), String.valueOf(voaId), String.valueOf(pageSize)};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    voaList.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return voaList;
    }

    @Override
    public List<Voa> findOlderArticlesByCategory(int voaId, int pageSize, int category) {
        List<Voa> voaList = new ArrayList<>();

        // Uses the same keyset condition as findOlderArticles, with the category filter applied
        // only to the rows after the anchor, so the anchor itself need not belong to that
        // category.
        String sql = "select * from voa where (CreatTime < (select CreatTime from voa where VoaId = ?) or (CreatTime = (select CreatTime from voa where VoaId = ?) and VoaId < ?)) and Category = ? order by CreatTime desc, VoaId desc limit ?";
        String[] selectionArgs = new String[]{String.valueOf(voaId), String.valueOf(voaId), String.valueOf(voaId), String.valueOf(category), String.valueOf(pageSize)};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    voaList.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return voaList;
    }

    @Override
    @Deprecated
    public List<Voa> findOlderArticlesInTimeOrder(int voaId, int pageSize) {
        // Rows are compared as datetime values and only strictly earlier times qualify, so
        // articles whose time equals the anchor's are not returned.
        List<Voa> voaList = new ArrayList<>();

        // 将 creattime 转成 datetime 再比较和排序
        String sql = "select * from voa where CreatTime < datetime((select CreatTime from voa where VoaId = ?)) order by datetime(CreatTime) desc limit ?";
        String[] selectionArgs = new String[]{String.valueOf(voaId), String.valueOf(pageSize)};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    voaList.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return voaList;
    }

    @Override
    @Deprecated
    public List<Voa> findOlderArticlesByCategoryInTimeOrder(int voaId, int pageSize, int category) {
        // Uses the same strict datetime comparison as findOlderArticlesInTimeOrder, limited to one
        // category.
        List<Voa> voaList = new ArrayList<>();

        // 将 creattime 转成 datetime 再比较和排序
        String sql = "select * from voa where CreatTime < datetime((select CreatTime from voa where VoaId = ?)) and Category = ? order by datetime(CreatTime) desc limit ?";
        String[] selectionArgs = new String[]{String.valueOf(voaId), String.valueOf(category), String.valueOf(pageSize)};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    voaList.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return voaList;
    }

    /**
     * Column names here must match those read in parseCursor and used in the queries above.
     */
    private ContentValues toCV(Voa voa) {
        ContentValues cv = new ContentValues();
        cv.put("VoaId", voa.voaid);
        cv.put("Title", voa.title);
        cv.put("Texts", voa.texts);
        cv.put("DescCn", voa.desccn);
        cv.put("Title_cn", voa.title_cn);
        cv.put("Category", voa.category);
        cv.put("Sound", voa.sound);
        cv.put("Url", voa.url);
        cv.put("Pic", voa.pic);
        cv.put("CreatTime", voa.creattime);
        cv.put("Readcount", voa.readcount);
        cv.put("HotFlg", voa.hotflg);
        return cv;
    }

    private Voa parseCursor(Cursor cursor) {
        Voa voa = new Voa();
        // Each column index is looked up on every row, so select * must return every column named
        // here.
        voa.voaid = cursor.getInt(cursor.getColumnIndex("VoaId"));
        voa.title = cursor.getString(cursor.getColumnIndex("Title"));
        voa.texts = cursor.getInt(cursor.getColumnIndex("Texts"));
        voa.desccn = cursor.getString(cursor.getColumnIndex("DescCn"));
        voa.title_cn = cursor.getString(cursor.getColumnIndex("Title_cn"));
        voa.category = cursor.getInt(cursor.getColumnIndex("Category"));
        voa.sound = cursor.getString(cursor.getColumnIndex("Sound"));
        voa.url = cursor.getString(cursor.getColumnIndex("Url"));
        voa.pic = cursor.getString(cursor.getColumnIndex("Pic"));
        voa.creattime = cursor.getString(cursor.getColumnIndex("CreatTime"));
        voa.readcount = cursor.getInt(cursor.getColumnIndex("Readcount"));
        voa.hotflg = cursor.getString(cursor.getColumnIndex("HotFlg"));
        return voa;
    }
}
