/*
 * Loads the vocabulary list attached to a lesson and saves chosen words to a user's word book,
 * reporting the results to a VoaWordMvpView. getVoaWords looks up each stored lesson word in the
 * dictionary and hands WordEx items to the view, while getBBCWords passes the raw VoaWord list
 * straight through. Both loaders share mDisposable, so starting either one cancels whichever load
 * is still running. insertWords uses its own mInsertDisposable and never interrupts a load.
 * detachView disposes both, and every callback checks isViewAttached, so results that arrive after
 * detach are dropped.
 */
package com.zaldenix.voaseries.ui.study.word;

import com.zaldenix.module.dictionary.data.mode.Word;
import com.zaldenix.module.dictionary.manager.WordQueryManager;
import com.zaldenix.module.dictionary.ui.WordEx;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.VoaWord;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

import timber.log.Timber;

public class VoaWordPresenter extends BasePresenter<VoaWordMvpView> {
    private final DataManager mDataManager;
    /**
     * Shared by getVoaWords and getBBCWords, so only the most recently started load can deliver to
     * the view.
     */
    private Disposable mDisposable;
    private Disposable mInsertDisposable;

    public VoaWordPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        // Cancels both the current load and any pending insert, so no lookup or insert outlives
        // the view.
        RxUtil.dispose(mDisposable, mInsertDisposable);
        super.detachView();
    }

    public void getVoaWords(int voaId) {
        // Cancels a previous load so an older, slower response cannot overwrite the newer list.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getWord(voaId)
                .flatMapObservable(new Function<List<VoaWord>, ObservableSource<VoaWord>>() {
                    @Override
                    public ObservableSource<VoaWord> apply(List<VoaWord> voaWords) throws Exception {
                        return Observable.fromIterable(voaWords);
                    }
                })
                .flatMapSingle(new Function<VoaWord, SingleSource<WordEx>>() {
                    @Override
                    public SingleSource<WordEx> apply(final VoaWord voaWord) throws Exception {

                        return WordQueryManager.getInstance().queryWord(voaWord.word)
                                .map(new Function<Word, WordEx>() {
                                    @Override
                                    public WordEx apply(Word word) throws Exception {
                                        // Compares by identity with the EMPTY_WORD sentinel that
                                        // the dictionary returns when nothing matches. A found
                                        // entry is wrapped as it is.
                                        if (word != Word.EMPTY_WORD) {
                                            return new WordEx(word);
                                        }

                                        // No dictionary entry, so the word falls back to the
                                        // lesson's own data: audio goes to soundUK, pron to pronUK
                                        // and def to definition, and the word still appears.
                                        Word wordRaw = new Word();
                                        wordRaw.word = voaWord.word;
                                        wordRaw.soundUK = voaWord.audio;
                                        wordRaw.pronUK = voaWord.pron;
                                        wordRaw.definition = voaWord.def;
                                        return new WordEx(wordRaw);
                                    }
                                });
                    }
                })
                .filter(new Predicate<WordEx>() {
                    @Override
                    public boolean test(WordEx wordEx) throws Exception {
                        return wordEx.word != Word.EMPTY_WORD;
                    }
                })
                .toList()
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<WordEx>>() {
                    @Override
                    public void accept(List<WordEx> voaWords) throws Exception {
                        if (isViewAttached()) {
                            // For example, three stored words give a three-item list and the list
                            // is shown; zero items hide the list and show the empty state.
                            if (voaWords.size() > 0) {
                                getMvpView().setNoDataView(false);
                                getMvpView().setWordsView(true);
                                getMvpView().onDataLoaded(voaWords);
                            } else {
                                getMvpView().setWordsView(false);
                                getMvpView().setNoDataView(true);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure, whether from storage or from a lookup, is logged and shown
                        // as the empty state rather than as an error message.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWordsView(false);
                            getMvpView().setNoDataView(true);
                        }
                    }
                });
    }

    /**
     * Same loading flow without dictionary lookups: the stored VoaWord objects go to onBBCLoaded
     * unchanged and in stored order.
     */
    public void getBBCWords(int voaId) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getWord(voaId)
                .compose(RxUtil.<List<VoaWord>>applySingleIoScheduler())
                .subscribe(new Consumer<List<VoaWord>>() {
                    @Override
                    public void accept(List<VoaWord> voaWords) throws Exception {
                        if (isViewAttached()) {
                            if (voaWords.size() > 0) {
                                getMvpView().setNoDataView(false);
                                getMvpView().setWordsView(true);
                                getMvpView().onBBCLoaded(voaWords);
                            } else {
                                getMvpView().setWordsView(false);
                                getMvpView().setNoDataView(true);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWordsView(false);
                            getMvpView().setNoDataView(true);
                        }
                    }
                });
    }

    public void insertWords(int userId, List<String> words) {
        // Disposes only an earlier insert; a running word load is left alone.
        RxUtil.dispose(mInsertDisposable);

        mInsertDisposable = mDataManager.insertWords(userId, words)
                .compose(RxUtil.applyCompletableIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().showMessage("正在添加");
                        }
                    }
                }))
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().showMessage("添加生词成功");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The user gets a retry-later message, and the insert is not retried here.
                        Timber.e(throwable);

                        if (isViewAttached()) {
                            getMvpView().showMessage("添加生词失败,请稍后重试");
                        }
                    }
                });
    }
}
