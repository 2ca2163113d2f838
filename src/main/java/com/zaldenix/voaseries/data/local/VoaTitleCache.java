/*
 * Keeps up to 20 recently used Voa objects in memory, keyed by their voaid, behind one
 * process-wide instance. Callers fill it with putVoa and read it either directly, getting null on
 * a miss, or through getVoaAsSingle, where a miss becomes a CacheMiss error.
 */
package com.zaldenix.voaseries.data.local;

import androidx.collection.LruCache;

import com.zaldenix.voaseries.data.model.Voa;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class VoaTitleCache {
    /**
     * LruCache counts each entry as 1 by default, so this is an entry count: putting a 21st
     * distinct id evicts the least recently read or written one.
     */
    private static final int CACHE_SIZE = 20;
    private static final VoaTitleCache sInstance = new VoaTitleCache();

    private final LruCache<Integer, Voa> mCache
            = new LruCache<>(CACHE_SIZE);

    public static VoaTitleCache getInstance() {
        return sInstance;
    }

    private VoaTitleCache() {
    }

    public Single<Voa> getVoaAsSingle(final int voaId) {
        // The lookup runs when the Single is subscribed, not when it is built, so a Voa put
        // between the two moments is still found.
        return Single.create(new SingleOnSubscribe<Voa>() {
            @Override
            public void subscribe(SingleEmitter<Voa> emitter) throws Exception {
                Voa voa = getVoa(voaId);
                if (voa == null) {
                    emitter.onError(new CacheMiss());
                } else {
                    emitter.onSuccess(voa);
                }
            }
        });
    }

    public Voa getVoa(int voaId) {
        return mCache.get(voaId);
    }

    public void putVoa(Voa voa) {
        mCache.put(voa.voaid, voa);
    }
}
