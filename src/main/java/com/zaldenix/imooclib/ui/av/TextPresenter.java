/*
 * Loads a title's subtitle lines and delivers them to the attached view. getSubtitle prefers the
 * copy in the local database, while refreshSubtitle always fetches from the network. Both paths
 * turn each MbText into a Subtitle with a millisecond start time and run through RxUtil's
 * scheduler transformer. They also share one Disposable, so starting either load cancels the
 * previous one, and detachView cancels whatever is still running. Every view callback first checks
 * isViewAttached, because a result can arrive after the view has gone.
 */
package com.zaldenix.imooclib.ui.av;

import com.zaldenix.imooclib.data.model.MbText;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class TextPresenter extends BaseAVPresenter<TextMvpView>{
    /**
     * The one subtitle load currently in flight. Each call to refreshSubtitle or getSubtitle
     * replaces it, and detachView disposes it.
     */
    private Disposable mSubtitleDisposable;

    @Override
    public void detachView() {
        super.detachView();
        // Disposing stops a pending load from reaching the view after detach; the isViewAttached
        // checks cover any result that is already queued.
        RxUtil.dispose(mSubtitleDisposable);
    }

    /**
     * Wraps the database query in a Single so that it runs only on subscription, and so on
     * whatever scheduler the chain applies rather than on the calling thread. The title id is
     * passed to the database manager as a string.
     */
    private Single<List<MbText>> getLocalMbText(final int titleId) {
        return Single.create(new SingleOnSubscribe<List<MbText>>() {
            @Override
            public void subscribe(SingleEmitter<List<MbText>> emitter) throws Exception {
                emitter.onSuccess(mDBManager.findMbTextByTitleId(String.valueOf(titleId)));
            }
        });
    }

    /**
     * Fetches through the inherited data manager and writes the list to the database before it
     * continues downstream, so a later getSubtitle can be served locally. A failed fetch saves
     * nothing.
     */
    private Single<List<MbText>> getRemoteMbText(int packId, int titleId){
        return mDataManager.getMbTexts(packId, titleId)
                .doOnSuccess(new Consumer<List<MbText>>() {
                    @Override
                    public void accept(List<MbText> mbTexts) throws Exception {
                        mDBManager.saveMbText(mbTexts);
                    }
                });
    }

    public void refreshSubtitle(final int packId, final int titleId){
        // Cancels any earlier load so that two results cannot race into the view.
        RxUtil.dispose(mSubtitleDisposable);
        mSubtitleDisposable = getRemoteMbText(packId, titleId)
                .map(new Function<List<MbText>, List<Subtitle>>() {
                    @Override
                    public List<Subtitle> apply(List<MbText> mbTexts) throws Exception {
                        List<Subtitle> subtitles = new ArrayList<>(mbTexts.size());
                        // Keeps the server's order. A line at 12 seconds gets startTime 12 * 1000
                        // = 12000.
                        for (MbText mbText : mbTexts) {
                            Subtitle subtitle = new Subtitle();
                            subtitle.content = mbText.text;
                            subtitle.startTime = mbText.seconds * 1000; //秒转毫秒
                            subtitles.add(subtitle);
                        }

                        return subtitles;
                    }
                })
                .compose(RxUtil.<List<Subtitle>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()){
                            getMvpView().setRefreshEnable(false);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()){
                            getMvpView().setRefreshEnable(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<Subtitle>>() {
                    @Override
                    public void accept(List<Subtitle> subtitles) throws Exception {
                        if (isViewAttached()){
                            // An empty list from the server is reported as a refresh failure, just
                            // like an error.
                            if (subtitles.size() > 0){
                                getMvpView().onSubtitleRefreshSucceed(subtitles);
                            } else {
                                getMvpView().onSubtitleRefreshFail();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures from the network call, the database save or the mapping all
                        // land here. Each is logged and reported as a refresh failure.
                        Timber.e(throwable);
                        if (isViewAttached()){
                            getMvpView().onSubtitleRefreshFail();
                        }
                    }
                });

    }

    public void getSubtitle(final int packId, final int titleId){
        RxUtil.dispose(mSubtitleDisposable);
        // Local first: a non-empty database list is used as it is. An empty one falls back to the
        // remote fetch, which also saves its result.
        mSubtitleDisposable = getLocalMbText(titleId)
                .flatMap(new Function<List<MbText>, Single<List<MbText>>>() {
                    @Override
                    public Single<List<MbText>> apply(List<MbText> mbTexts) throws Exception {
                        if (mbTexts.size() > 0){
                            return Single.just(mbTexts);
                        }
                        // For example, on the first open the database is empty, so the subtitles
                        // are fetched and saved; the next open returns the saved list and makes no
                        // request.
                        return getRemoteMbText(packId, titleId);
                    }
                })
                .map(new Function<List<MbText>, List<Subtitle>>() {
                    @Override
                    public List<Subtitle> apply(List<MbText> mbTexts) throws Exception {
                        List<Subtitle> subtitles = new ArrayList<>(mbTexts.size());
                        for (MbText mbText : mbTexts) {
                            Subtitle subtitle = new Subtitle();
                            subtitle.content = mbText.text;
                            subtitle.startTime = mbText.seconds * 1000; //秒转毫秒
                            subtitles.add(subtitle);
                        }

                        return subtitles;
                    }
                })
                .compose(RxUtil.<List<Subtitle>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()){
                            getMvpView().setRefreshEnable(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<Subtitle>>() {
                    @Override
                    public void accept(List<Subtitle> subtitles) throws Exception {
                        if (isViewAttached()){
                            if (subtitles.size() > 0){
                                getMvpView().onSubtitleLoaded(subtitles);
                                // Refresh is turned back on only after subtitles are shown. An
                                // empty result or an error leaves it disabled by the subscribe
                                // hook.
                                getMvpView().setRefreshEnable(true);
                            } else {
                                getMvpView().onSubtitleLoadFail();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()){
                            getMvpView().onSubtitleLoadFail();
                        }
                    }
                });

    }
}
