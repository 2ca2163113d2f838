/*
 * Process-wide in-memory LRU store for evaluation result lists, keyed by user id and voa id joined
 * into one string. Entries exist only in memory and last as long as the process, and the oldest
 * are evicted once more than ten keys are held. The singleton is built eagerly in a static field,
 * so PathHelper and DBManager instances are fetched when the class loads.
 */
package com.zaldenix.voaseries.data.local;

import androidx.collection.LruCache;
import androidx.core.util.Pair;

import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.mem.PathHelper;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;

import java.util.List;

public class EvaluateDataCache {
    private static final int UV_CACHE_SIZE = 10;
    private static final int UVPI_CACHE_SIZE = 50;

    private final PathHelper mPathHelper;
    private final DBManager mDBManager;

    private static EvaluateDataCache sInstance = new EvaluateDataCache();

    public static EvaluateDataCache getInstance() {
        return sInstance;
    }

    /**
     * Capacity counts keys, not items, so ten user/voa pairs fit regardless of how long each list
     * is.
     */
    private final LruCache<String, List<ReadEvaluateItem>>
            mUVCache = new LruCache<>(UV_CACHE_SIZE);

    private final LruCache<String, Pair<ReadEvaluateItem, String>>
            mUVPICache = new LruCache<>(UVPI_CACHE_SIZE);

    private EvaluateDataCache() {
        mPathHelper = PathHelper.getInstance();
        mDBManager = DBManager.getInstance();
    }

    /**
     * Replaces any list already stored for the same uid and voaId pair.
     */
    public void put(int uid, int voaId, List<ReadEvaluateItem> readEvaluateItemList) {
        mUVCache.put(buildUVKey(uid, voaId), readEvaluateItemList);
    }

    /**
     * Returns null on a miss. Nothing here falls back to the database.
     */
    public List<ReadEvaluateItem> get(int uid, int voaId) {
        return mUVCache.get(buildUVKey(uid, voaId));
    }

    /**
     * Key is uid, a hyphen, then voaId. For example, uid 7 and voaId 1234 give "7-1234". The
     * hyphen keeps pairs such as (1, 23) and (12, 3) from colliding.
     */
    private String buildUVKey(int uid, int voaId) {
        return uid + "-" + voaId;
    }

    private String buildUVPIKey(int uid, int voaId, int paraId, int indexId) {
        return uid + "-" + voaId + "-" + paraId + "-" + indexId;
    }
}
