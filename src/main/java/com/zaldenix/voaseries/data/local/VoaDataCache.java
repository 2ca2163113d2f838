/*
 * Two-level cache for per-voa detail, word and exam lists. Each getter checks an in-memory LRU of
 * ten entries keyed by voa id, falls back to DBManager, and keeps a non-empty database result in
 * memory. An empty result is reported as null, and the Single variants turn that null into a
 * CacheMiss error. The put methods write to memory and the database together and skip empty lists.
 */
package com.zaldenix.voaseries.data.local;

import androidx.collection.LruCache;

import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.VoaDetail;
import com.zaldenix.voaseries.data.model.VoaExam;
import com.zaldenix.voaseries.data.model.VoaWord;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public final class VoaDataCache {
    private static final int CACHE_SIZE = 10;

    private static final VoaDataCache sInstance = new VoaDataCache();

    public static VoaDataCache getInstance() {
        return sInstance;
    }

    /**
     * Each of the three caches holds at most ten voa ids, counted per list regardless of list
     * length.
     */
    private final LruCache<Integer, List<VoaDetail>>
            mDetailCache = new LruCache<>(CACHE_SIZE);

    private final LruCache<Integer, List<VoaWord>>
            mWordsCache = new LruCache<>(CACHE_SIZE);

    private final LruCache<Integer, List<VoaExam>>
            mExamCache = new LruCache<>(CACHE_SIZE);

    private final DBManager mDBManager;

    /**
     * DBManager is fetched once, when the eager static instance is built at class load.
     */
    private VoaDataCache() {
        mDBManager = DBManager.getInstance();
    }

    public List<VoaDetail> getDetail(int voaId) {
        List<VoaDetail> voaDetails = mDetailCache.get(voaId);
        if (voaDetails != null) {
            return voaDetails;
        } else {
            voaDetails = mDBManager.findDetails(voaId);
            // An empty database list is treated as absent and not cached, so the next call queries
            // the database again. size() is called on the result, so the database call has to
            // return a list rather than null.
            if (voaDetails.size() > 0) {
                mDetailCache.put(voaId, voaDetails);
                return voaDetails;
            } else {
                return null;
            }
        }
    }

    /**
     * The lookup runs at subscription time, on whichever thread subscribes, not when the Single is
     * created. Each subscription repeats it.
     */
    public Single<List<VoaDetail>> getDetailAsSingle(final int voaId) {
        return Single.create(new SingleOnSubscribe<List<VoaDetail>>() {
            @Override
            public void subscribe(SingleEmitter<List<VoaDetail>> emitter) throws Exception {
                List<VoaDetail> details = getDetail(voaId);
                if (details != null) {
                    Timber.i("detail cache hit");
                    emitter.onSuccess(details);
                } else {
                    Timber.i("detail cache miss");
                    emitter.onError(new CacheMiss());
                }
            }
        });
    }

    public List<VoaWord> getWords(int voaId) {
        List<VoaWord> voaWords = mWordsCache.get(voaId);
        if (voaWords != null) {
            return voaWords;
        } else {
            // The word query takes the voa id as a string. For example, 1234 becomes "1234".
            String voaIdStr = String.valueOf(voaId);
            voaWords = mDBManager.findVoaWords(voaIdStr);
            // Empty word lists are neither cached nor returned, so callers see null just as for a
            // missing id.
            if (voaWords.size() > 0) {
                mWordsCache.put(voaId, voaWords);
                return voaWords;
            } else {
                return null;
            }
        }
    }

    public Single<List<VoaWord>> getWordAsSingle(final int voaId) {
        return Single.create(new SingleOnSubscribe<List<VoaWord>>() {
            @Override
            public void subscribe(SingleEmitter<List<VoaWord>> emitter) throws Exception {
                List<VoaWord> words = getWords(voaId);
                if (words != null) {
                    Timber.i("word cache hit");
                    emitter.onSuccess(words);
                } else {
                    Timber.i("word cache miss");
                    emitter.onError(new CacheMiss());
                }
            }
        });
    }

    public List<VoaExam> getExams(int voaId) {
        List<VoaExam> voaExams = mExamCache.get(voaId);
        if (voaExams != null) {
            return voaExams;
        } else {
            // Exams follow the same hit, database, non-empty-cache path as details.
            voaExams = mDBManager.findExamByVoaId(voaId);
            if (voaExams.size() > 0) {
                mExamCache.put(voaId, voaExams);
                return voaExams;
            } else {
                return null;
            }
        }
    }

    /**
     * A null from getExams becomes a CacheMiss error rather than an empty success.
     */
    public Single<List<VoaExam>> getExamAsSingle(final int voaId) {
        return Single.create(new SingleOnSubscribe<List<VoaExam>>() {
            @Override
            public void subscribe(SingleEmitter<List<VoaExam>> emitter) throws Exception {
                List<VoaExam> exams = getExams(voaId);
                if (exams != null) {
                    Timber.i("exam cache hit");
                    emitter.onSuccess(exams);
                } else {
                    Timber.i("exam cache miss");
                    emitter.onError(new CacheMiss());
                }
            }
        });
    }

    /**
     * Writes straight to the database without touching mDetailCache, so cached lists for those ids
     * stay unchanged until evicted. It is synchronized on this instance together with putDetail,
     * so the two never overlap.
     */
    public synchronized void putDetailInBatchIntoDB(HashMap<Integer, List<VoaDetail>> details) {
        if (details.size() > 0) {
            mDBManager.saveDetailsInBatch(details);
        } else {
            Timber.i("giving up to insert empty details");
        }
    }

    /**
     * Memory is updated before the database write, so a concurrent getDetail can return the new
     * list before it has been saved.
     */
    public synchronized void putDetail(int voaId, List<VoaDetail> details) {
        if (details.size() > 0) {
            mDetailCache.put(voaId, details);
            mDBManager.saveDetails(details);
        } else {
            Timber.i("giving up to insert empty details");
        }
    }

    /**
     * Unlike the detail puts, this is not synchronized.
     */
    public void putWords(int voaId, List<VoaWord> words) {
        if (words.size() > 0) {
            mWordsCache.put(voaId, words);
            mDBManager.saveVoaWords(words);
        } else {
            Timber.i("giving up to insert empty words");
        }
    }

    /**
     * Empty exam lists are logged and dropped, so the existing cache and database entries for that
     * voa id stay as they were.
     */
    public void putExam(int voaId, List<VoaExam> exams) {
        if (exams.size() > 0) {
            mExamCache.put(voaId, exams);
            mDBManager.saveExams(exams);
        } else {
            Timber.i("giving up to insert empty exams");
        }
    }
}
