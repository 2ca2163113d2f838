/*
 * Looks up a word or its example sentences local-first: each query reads the dictionary database
 * and goes to the network through DataManager only when the database has nothing. Both
 * collaborators are fixed once by init, which must run before getInstance. The results are RxJava
 * Singles that never signal an error. A lookup that fails everywhere ends as Word.EMPTY_WORD or as
 * an empty example list, so callers only have to handle a success.
 */
package com.zaldenix.module.dictionary.manager;

import android.util.Pair;

import com.zaldenix.module.dictionary.data.DataManager;
import com.zaldenix.module.dictionary.data.local.DicDBManager;
import com.zaldenix.module.dictionary.data.mode.Example;
import com.zaldenix.module.dictionary.data.mode.Word;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class WordQueryManager {
    private static WordQueryManager sInstance;
    private final DataManager mDataManager;
    private final DicDBManager mDBManager;

    /**
     * Fails fast with a NullPointerException when init has not run yet, instead of returning null.
     */
    public static WordQueryManager getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("not initialized!");
        }
        return sInstance;
    }

    /**
     * Only the first call builds the instance; later calls are ignored even if they pass different
     * managers.
     */
    public static void init(DataManager dataManager, DicDBManager dbManager) {
        if (sInstance == null) {
            sInstance = new WordQueryManager(dataManager, dbManager);
        }
    }

    private WordQueryManager(DataManager dataManager, DicDBManager dbManager) {
        this.mDataManager = dataManager;
        this.mDBManager = dbManager;
    }

    /**
     * 查询单词
     *
     * @param key 要查询的单词
     * @return 数据结果
     */
    public Single<Word> queryWord(final String key) {
        // The database read runs on whatever thread subscribes. A miss is reported as
        // NotInDBException rather than as a null value, because a Single cannot emit null.
        return Single.create(new SingleOnSubscribe<Word>() {
            @Override
            public void subscribe(SingleEmitter<Word> emitter) throws Exception {
                Word word = mDBManager.findWord(key);
                // Nothing is emitted to a subscriber that has already disposed.
                if (!emitter.isDisposed()) {
                    if (word == null) {
                        emitter.onError(new NotInDBException());
                    } else {
                        emitter.onSuccess(word);
                    }
                }
            }
        }).onErrorResumeNext(new Function<Throwable, SingleSource<? extends Word>>() {
            @Override
            public SingleSource<? extends Word> apply(Throwable throwable) throws Exception {
                // Only a database miss leads to the server chain; any other database error goes on
                // unchanged to onErrorReturn below.
                if (throwable instanceof NotInDBException) {
                    return queryWordFromServer(key);
                } else {
                    return Single.error(throwable);
                }
            }
        }).onErrorReturn(new Function<Throwable, Word>() {
            @Override
            public Word apply(Throwable throwable) throws Exception {
                // Catches every failure that is still left, including the case where all the
                // server fallbacks fail. The chain therefore always ends in success with the
                // shared empty word.
                return Word.EMPTY_WORD;
            }
        });
    }

    /**
     * 查询例句
     */
    public Single<List<Example>> queryExample(final String key) {
        return Single.create(new SingleOnSubscribe<List<Example>>() {
            @Override
            public void subscribe(SingleEmitter<List<Example>> emitter) throws Exception {
                List<Example> examples = mDBManager.find(key);
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(examples);
                }
            }
        }).flatMap(new Function<List<Example>, SingleSource<List<Example>>>() {
            @Override
            public SingleSource<List<Example>> apply(List<Example> examples) throws Exception {
                // A non-empty local list is used as it is. An empty list, for example a word with
                // no stored sentences, is fetched from the server instead.
                if (examples.size() > 0) {
                    return Single.just(examples);
                } else {
                    return queryExampleFromServer(key);
                }
            }
        }).onErrorReturn(new Function<Throwable, List<Example>>() {
            @Override
            public List<Example> apply(Throwable throwable) throws Exception {
                // Any error, local or remote, becomes a fresh empty list.
                return new ArrayList<>();
            }
        });
    }

    /**
     * Tries the sources in a fixed order: queryWordOld, then queryIciba, then
     * DataManager.queryWord. The first two yield a word and example pair, and only the word is
     * kept. An error from the last source is passed on to the caller.
     */
    public Single<Word> queryWordFromServer(final String key) {
        return mDataManager.queryWordOld(key)
                .map(new Function<Pair<Word, List<Example>>, Word>() {
                    @Override
                    public Word apply(Pair<Word, List<Example>> pair) throws Exception {
                        return pair.first;
                    }
                }).onErrorResumeNext(new Function<Throwable, SingleSource<? extends Word>>() {
                    @Override
                    public SingleSource<? extends Word> apply(Throwable throwable) throws Exception {
                        return mDataManager.queryIciba(key)
                                .map(new Function<Pair<Word, List<Example>>, Word>() {
                                    @Override
                                    public Word apply(Pair<Word, List<Example>> pair) throws Exception {
                                        return pair.first;
                                    }
                                });
                    }
                })
                .onErrorResumeNext(new Function<Throwable, SingleSource<? extends Word>>() {
                    @Override
                    public SingleSource<? extends Word> apply(Throwable throwable) throws Exception {
                        return mDataManager.queryWord(key);
                    }
                });
    }

    public Single<List<Example>> queryExampleFromServer(final String key) {
        return mDataManager.getWordExample(key);
    }

    /**
     * Private marker that queryWord uses to tell a database miss apart from a real error.
     */
    private static class NotInDBException extends Exception {
    }
}
