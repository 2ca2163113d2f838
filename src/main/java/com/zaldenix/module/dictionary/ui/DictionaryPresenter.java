/*
 * Presenter that resolves a word the activity could not find locally. It tries three remote
 * sources in turn and pushes the word and its examples to the attached DictionaryMvpView. Each
 * call to queryWord disposes the previous subscription, so only the latest query can reach the
 * view. Every view callback first checks isViewAttached, which makes late results after detachView
 * harmless.
 */
package com.zaldenix.module.dictionary.ui;

import android.util.Pair;

import com.zaldenix.module.dictionary.R;
import com.zaldenix.module.dictionary.data.DataManager;
import com.zaldenix.module.dictionary.data.mode.Example;
import com.zaldenix.module.dictionary.data.mode.Word;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.List;

public class DictionaryPresenter extends BasePresenter<DictionaryMvpView> {
    private final DataManager mDataManager;
    /**
     * Subscription of the running query; queryWord replaces it.
     */
    private Disposable mDisposable;

    DictionaryPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    public void queryWord(final String word) {
        // Cancels an earlier query that is still running, so an older answer cannot overwrite a
        // newer one.
        RxUtil.dispose(mDisposable);
        // Last fallback: it combines DataManager.queryWord with getWordExampleSafe into one pair.
        // zip fails if either source fails.
        Single<Pair<Word, List<Example>>> qssingle = Single.zip(
                mDataManager.queryWord(word),
                mDataManager.getWordExampleSafe(word),
                new BiFunction<Word, List<Example>, Pair<Word, List<Example>>>() {
                    @Override
                    public Pair<Word, List<Example>> apply(Word word, List<Example> exampleList) throws Exception {
                        return new Pair<>(word, exampleList);
                    }
                });
        // Tries queryWordOld first, then queryIciba, then the zipped pair. The fallback Singles
        // are built at this point, but each one runs only if the previous source fails.
        mDisposable = mDataManager.queryWordOld(word)
                .onErrorResumeNext(mDataManager.queryIciba(word))
                .onErrorResumeNext(qssingle)
                .compose(
                        RxUtil.applySingleIoSchedulerWith(
                                new Consumer<Disposable>() {
                                    @Override
                                    public void accept(Disposable disposable) throws Exception {
                                        // Gets the Disposable when the subscription starts and
                                        // shows the wait dialog; the Action below hides it again.
                                        if (isViewAttached()) {
                                            getMvpView().setWaitDialog(true);
                                        }
                                    }
                                },
                                new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        if (isViewAttached()) {
                                            getMvpView().setWaitDialog(false);
                                        }
                                    }
                                }))
                .subscribe(
                        new Consumer<Pair<Word, List<Example>>>() {
                            @Override
                            public void accept(Pair<Word, List<Example>> pair) throws Exception {
                                if (isViewAttached()) {
                                    getMvpView().onQueryResult(pair.first, pair.second);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (isViewAttached()) {
                                    // Reached only when all three sources have failed; the user
                                    // sees a generic failure message.
                                    getMvpView().showMessage(R.string.iyum_dic_query_fail);
                                }
                            }
                        });
    }
}
