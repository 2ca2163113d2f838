/*
 * Runs one word lookup at a time for a WordMvpView and sends the result to whichever of its three
 * callbacks fits. Each search disposes the previous subscription first, and so does detachView. A
 * stale query therefore never updates the view, and every callback also checks isViewAttached.
 */
package com.zaldenix.voaseries.ui.widget.dialog;

import com.zaldenix.module.dictionary.data.mode.Word;
import com.zaldenix.module.dictionary.manager.WordQueryManager;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class WordPresenter extends BasePresenter<WordMvpView> {
    private Disposable mDisposable;

    @Override
    public void detachView() {
        // Disposing before super.detachView means no query result can arrive once the view is
        // being detached.
        RxUtil.dispose(mDisposable);

        super.detachView();
    }

    public void search(String word) {
        // Cancelling the earlier query stops a slower, older result from overwriting the newer
        // one.
        RxUtil.dispose(mDisposable);

        mDisposable = WordQueryManager.getInstance()
                .queryWord(word)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().showLoading();
                        }
                    }
                }))
                .subscribe(new Consumer<Word>() {
                    @Override
                    public void accept(Word word) throws Exception {
                        if (isViewAttached()) {
                            // WordQueryManager marks "not found" with the Word.EMPTY_WORD object,
                            // compared by reference, rather than with null.
                            if (word != Word.EMPTY_WORD) {
                                getMvpView().onResultLoaded(word);
                            } else {
                                getMvpView().showNoResult();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed query is logged and then shown with the same no-result panel as
                        // a word that was not found.
                        Timber.e(throwable);

                        if (isViewAttached()) {
                            getMvpView().showNoResult();
                        }
                    }
                });
    }
}
