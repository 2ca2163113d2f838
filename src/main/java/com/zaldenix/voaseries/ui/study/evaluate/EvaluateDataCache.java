/*
 * Keeps the evaluation item lists of recently viewed voas in memory, keyed by user and voa, in one
 * shared instance.
 */
package com.zaldenix.voaseries.ui.study.evaluate;

import androidx.collection.LruCache;

import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;

import java.util.List;

public class EvaluateDataCache {
    private static EvaluateDataCache sInstance = new EvaluateDataCache();

    /**
     * LruCache has no sizeOf override here, so this limit counts entries: at most 10 lists are
     * kept and the least recently used one is evicted.
     */
    private final int CACHE_SIZE = 10;
    private final LruCache<String, List<ReadEvaluateItem>> mCache;

    public static EvaluateDataCache getInstance() {
        return sInstance;
    }

    private EvaluateDataCache() {
        mCache = new LruCache<>(CACHE_SIZE);
    }

    public void put(int uid, int voaId, List<ReadEvaluateItem> stuff) {
        mCache.put(buildKey(uid, voaId), stuff);
    }

    public List<ReadEvaluateItem> get(int uid, int voaId) {
        return mCache.get(buildKey(uid, voaId));
    }

    private String buildKey(int uid, int voaId) {
        // Example: uid 12 and voaId 345 give the key "12-345"; get returns null for a pair that
        // was never cached or has been evicted.
        return uid + "-" + voaId;
    }
}
