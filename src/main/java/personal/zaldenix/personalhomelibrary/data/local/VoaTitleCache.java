/*
 * Keeps the 20 most recently used Voa title entries in memory, keyed by voaid, behind one shared
 * instance. putVoa fills it, getVoa returns the entry or null, and getVoaAsSingle wraps the lookup
 * in an RxJava Single that fails with CacheMiss on a miss.
 */
package personal.zaldenix.personalhomelibrary.data.local;

import androidx.collection.LruCache;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import personal.zaldenix.personalhomelibrary.data.model.Voa;

/**
 * 中文标题缓存。
 */
public final class VoaTitleCache {

    private static final int CACHE_SIZE = 20;

    private static final VoaTitleCache sInstance = new VoaTitleCache();

    /**
     * sizeOf is not overridden, so LruCache counts entries; a 21st distinct put evicts the least
     * recently accessed entry.
     */
    private final LruCache<Integer, Voa> mCache = new LruCache<>(CACHE_SIZE);

    public static VoaTitleCache getInstance() {
        return sInstance;
    }

    private VoaTitleCache() {
    }

    /**
     * 获得一篇文章中文标题的 Single。
     */
    public Single<Voa> getVoaAsSingle(final int voaId) {
        // The lookup runs at subscribe time, not when the Single is built, so a putVoa made in
        // between is seen by a later subscriber.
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

    public Voa getVoa(int id) {
        return mCache.get(id);
    }

    public void putVoa(Voa voa) {
        // A null voa throws here before anything is stored, and a second put with the same voaid
        // replaces the earlier entry.
        mCache.put(voa.voaid, voa);
    }
}
