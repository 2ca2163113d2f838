/*
 * Stores the sentence-level VoaDetail rows of each article in the voadetail table, keyed by VoaId,
 * and reads them back. saveDetails rewrites one article's rows only when their count differs from
 * what is stored, while saveDetailsInBatch always deletes and rewrites every article in a map.
 * Both use deleteDetail and toCV inside a transaction. The lookups return an article's details
 * ordered by startTime, the time span of the sentence at or after a position, and which of a set
 * of ids already have rows.
 */
package com.zaldenix.voaseries.data.local.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.zaldenix.voaseries.data.model.VoaDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

final class VoaDetailDAO implements IVoaDetailDAO {

    private final SQLiteDatabase db;

    VoaDetailDAO(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void saveDetails(List<VoaDetail> details) {
        Timber.i("save details. size: %s", details.size());
        // An empty list does nothing. Every detail is expected to share the first one's voaid,
        // since only that id's rows are counted and deleted.
        if (details.size() > 0) {
            VoaDetail first = details.get(0);
            int oldSize = findDetailCount(first.voaid);
            Timber.i("old details size: %s", oldSize);
            // Only the count is compared, so a list with the same number of rows but different
            // content is not written.
            if (oldSize == details.size()) {
                Timber.i("detail size not changed");
            } else {
                try {
                    db.beginTransaction();
                    // Old rows are deleted first so leftovers from a longer previous list don't
                    // survive. The delete and the inserts share the transaction, so a failure
                    // rolls back to the old rows.
                    if (oldSize > 0) {
                        deleteDetail(first.voaid);
                    }

                    for (VoaDetail detail : details) {
                        db.replace("voadetail", null, toCV(detail));
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Timber.e(e);
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * 批量保存时，不管是否有有改动，都全部更新一遍。
     */
    @Override
    public void saveDetailsInBatch(HashMap<Integer, List<VoaDetail>> detailsMap) {
        try {
            db.beginTransaction();

            Iterator<Map.Entry<Integer, List<VoaDetail>>> iterator = detailsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, List<VoaDetail>> entry = iterator.next();
                int id = entry.getKey();
                List<VoaDetail> newDetails = entry.getValue();

                // Each id's rows are deleted before its list is written, so an empty list for a
                // key just clears that article; any exception rolls back every key in the map.
                deleteDetail(id);

                for (VoaDetail detail : newDetails) {
                    db.replace("voadetail", null, toCV(detail));
                }
            }


            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteDetail(int voaId) {
        db.delete("voadetail", "VoaId=?", new String[]{String.valueOf(voaId)});
    }

    public int findDetailCount(int voaid) {
        int count = 0;

        // count(*) always returns one row, so the result is 0 when the article has no details.
        String sql = "select count(*) from voadetail where VoaId=?";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(voaid)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }

        return count;
    }

    @Override
    public List<VoaDetail> findDetails(int voaid) {
        List<VoaDetail> details = new ArrayList<>();

        // Details come back sorted by startTime ascending; the list is empty when there are none.
        String sql = "select * from voadetail where VoaId=? order by startTime asc";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(voaid)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    details.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return details;
    }

    @Override
    public Pair<VoaDetail, Double> findDetailCheckEndTime(int voaid, double time) {
        // The result stays null when no sentence starts at or after time.
        Pair<VoaDetail, Double> result = null;
        // Fetches at most the first two sentences starting at or after time; the second row is
        // needed only when the first has no endTime.
        String sql = "select * from voadetail where VoaId = ? and startTime >= ? order by startTime asc limit 2";


        String[] args = new String[]{String.valueOf(voaid), String.valueOf(time)};
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                VoaDetail detail = parseCursor(cursor);
                double endTime;
                // Example: if the first row starts at 12.0 with endTime 0 and the next starts at
                // 15.5, the result is (first, 15.5); a nonzero endTime such as 14.8 is used as is.
                if (detail.endTime != 0) {
                    // 有效的endTime
                    endTime = detail.endTime;
                    result = new Pair<>(detail, endTime);
                } else {
                    // 没有endTime时，取下一条记录的startTime
                    if (count > 1) {
                        cursor.moveToNext();
                        VoaDetail nextDetail = parseCursor(cursor);
                        endTime = nextDetail.startTime;
                        result = new Pair<>(detail, endTime);
                    } else {
                        // 没有下一条记录时，endTime 返回-1
                        result = new Pair<>(detail, -1D);
                    }
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 查询已保存详情的VoaId
     */
    @Override
    public HashSet<String> queryExistDetailVoaIds(HashSet<String> serialIds) {
        HashSet<String> existDetailVoaIds = new HashSet<>();

        // One placeholder per id keeps the ids as bind arguments, supplied in the set's iteration
        // order, which does not matter for IN.
        String sql = "select distinct VoaId from voadetail where VoaId in ("
                + buildQuestionMarks(serialIds.size()) + ")";

        String[] args = serialIds.toArray(new String[0]);
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // VoaId is read as an int and converted back to its decimal string for the
                    // result set.
                    int id = cursor.getInt(cursor.getColumnIndex("VoaId"));
                    existDetailVoaIds.add(String.valueOf(id));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return existDetailVoaIds;
    }

    /**
     * Builds comma-separated placeholders: size 3 gives "?,?,?" and size 0 an empty string.
     */
    private String buildQuestionMarks(int size) {
        StringBuilder string = new StringBuilder();
        int count = 0;

        while (count < size) {
            if (count == 0) {
                string.append("?");
            } else {
                string.append(",?");
            }
            count++;
        }

        return string.toString();
    }

    /**
     * endTime is stored in the endtime column, which findDetailCheckEndTime treats as absent when
     * it is 0.
     */
    private ContentValues toCV(VoaDetail detail) {
        ContentValues cv = new ContentValues();
        cv.put("VoaId", detail.voaid);
        cv.put("ParaId", detail.paraid);
        cv.put("IdIndex", detail.idindex);
        cv.put("startTime", detail.startTime);
        cv.put("Sentence", detail.sentence);
        cv.put("ImgPath", detail.imgpath);
        cv.put("ImgWords", detail.imgwords);
        cv.put("Sentence_cn", detail.sentence_cn);
        cv.put("endtime", detail.endTime);
        return cv;
    }

    private VoaDetail parseCursor(Cursor cursor) {
        VoaDetail voaDetail = new VoaDetail();
        voaDetail.voaid = cursor.getInt(cursor.getColumnIndex("VoaId"));
        voaDetail.paraid = cursor.getString(cursor.getColumnIndex("ParaId"));
        voaDetail.idindex = cursor.getString(cursor.getColumnIndex("IdIndex"));
        voaDetail.startTime = cursor.getDouble(cursor.getColumnIndex("startTime"));
        voaDetail.sentence = cursor.getString(cursor.getColumnIndex("Sentence"));
        voaDetail.imgpath = cursor.getString(cursor.getColumnIndex("ImgPath"));
        voaDetail.imgwords = cursor.getString(cursor.getColumnIndex("ImgWords"));
        voaDetail.sentence_cn = cursor.getString(cursor.getColumnIndex("Sentence_cn"));
        voaDetail.endTime = cursor.getDouble(cursor.getColumnIndex("endtime"));
        return voaDetail;
    }
}
