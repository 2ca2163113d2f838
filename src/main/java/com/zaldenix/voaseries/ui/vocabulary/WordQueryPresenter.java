/*
 * Runs one word lookup at a time through DataManager and reports its progress to the attached
 * WordQueryMvpView. searchWord drops any earlier query and subscribes a new one. When the query
 * starts, the view is told the word and shown loading; the response is then mapped to a Word and
 * delivered, and any error shows the no-result state and a message. detachView disposes the query
 * in flight so no callback outlives the view.
 */
package com.zaldenix.voaseries.ui.vocabulary;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.EnDecodeUtils;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.Word;
import com.zaldenix.voaseries.data.remote.WordResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import timber.log.Timber;

public class WordQueryPresenter extends BasePresenter<WordQueryMvpView> {

    /**
     * Holds only the latest query and is replaced on every search.
     */
    private Disposable mDisposable; //query disposable

    private final DataManager mDataManager;

    public WordQueryPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    public void searchWord(int uid, final String word) {
        // Disposing the earlier query first keeps a slower old response from overwriting a newer
        // one.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getWord(word, uid, "217", 1)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onSearchWord(word);
                            getMvpView().showLoading();
                        }
                    }
                }))
                .map(new Function<WordResponse.Dict, Word>() {
                    @Override
                    public Word apply(WordResponse.Dict dict) throws Exception {
                        // Only the pronunciation is URI-decoded; the word, audio and definition
                        // pass through as returned.
                        Word result = new Word(dict.word, dict.getAudio(), EnDecodeUtils.uriDecode(dict.getPronunciation()),
                                dict.definition);
                        result.examples = dict.getExamples();
                        return result;
                    }
                })
                .subscribe(new Consumer<Word>() {
                    @Override
                    public void accept(Word result) throws Exception {
                        // Every view call is guarded because the view may have been detached while
                        // the request ran.
                        if (isViewAttached()) {
                            getMvpView().onSearchResult(result);
                            getMvpView().showResult();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure, including one thrown while mapping, ends here and is logged
                        // before the view is updated.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showNoResult();
                            getMvpView().showMessage(R.string.query_failed);
                        }
                    }
                });
    }

}
