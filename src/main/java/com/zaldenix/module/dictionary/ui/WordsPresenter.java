/*
 * Loads example sentences for one word asynchronously and reports them to the attached
 * WordsMvpView. The hook that receives the Disposable shows the wait dialog, the Action hook hides
 * it, and results go to onExampleResult.
 */
package com.zaldenix.module.dictionary.ui;

import com.zaldenix.module.dictionary.data.DataManager;
import com.zaldenix.module.dictionary.data.mode.Example;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class WordsPresenter extends BasePresenter<WordsMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();

    /**
     * Holds only the latest query, so a result can only come from the most recent request.
     */
    private Disposable mDisposable;

    public void queryExample(final WordEx wordEx) {
        // Cancels any earlier query, so a quick second request never delivers the first word's
        // result.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getWordExampleSafe(wordEx.word.word)
                .compose(RxUtil.<List<Example>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The view may detach before these callbacks run, so each view call is
                        // guarded.
                        if (isViewAttached())
                            getMvpView().setWaitDialog(true);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached())
                            getMvpView().setWaitDialog(false);
                    }
                }))
                .subscribe(new Consumer<List<Example>>() {
                    @Override
                    public void accept(List<Example> examples) throws Exception {
                        if (isViewAttached())
                            getMvpView().onExampleResult(wordEx, examples);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged; the view never gets onExampleResult, so the
                        // panel stays closed.
                        Timber.e(throwable);
                    }
                });
    }
}
