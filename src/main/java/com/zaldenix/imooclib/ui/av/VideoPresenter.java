/*
 * Loads subtitles for a title, preferring rows stored in the local database and falling back to
 * the network, which also saves what it fetches. Records from either source become Subtitle
 * objects. The view then gets onSubtitleLoaded, or onSubtitleLoadFail when the list is empty or
 * any step throws.
 */
package com.zaldenix.imooclib.ui.av;

import com.zaldenix.imooclib.data.model.MbText;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class VideoPresenter extends BaseAVPresenter<VideoMvpView> {
    /**
     * Holds the running subtitle load; getSubtitle disposes it first so only the latest request
     * can reach the view.
     */
    private Disposable mSubtitleDisposable;

    private Single<List<MbText>> getLocalMbText(final int titleId) {
        // The query runs when subscribed, not when this method is called, so it follows the
        // scheduler applied in getSubtitle.
        return Single.create(new SingleOnSubscribe<List<MbText>>() {
            @Override
            public void subscribe(SingleEmitter<List<MbText>> emitter) throws Exception {
                emitter.onSuccess(mDBManager.findMbTextByTitleId(String.valueOf(titleId)));
            }
        });
    }

    private Single<List<MbText>> getRemoteMbText(int packId, int titleId) {
        return mDataManager.getMbTexts(packId, titleId)
                .doOnSuccess(new Consumer<List<MbText>>() {
                    @Override
                    public void accept(List<MbText> mbTexts) throws Exception {
                        // Saving happens before the list moves down the chain, so the next call
                        // for the same title finds it locally.
                        mDBManager.saveMbText(mbTexts);
                    }
                });
    }

    public void getSubtitle(final int packId, final int titleId) {
        RxUtil.dispose(mSubtitleDisposable);
        mSubtitleDisposable = getLocalMbText(titleId)
                .flatMap(new Function<List<MbText>, Single<List<MbText>>>() {
                    @Override
                    public Single<List<MbText>> apply(List<MbText> mbTexts) throws Exception {
                        // A non-empty local list wins; an empty one triggers the remote fetch, the
                        // only place packId is used.
                        if (mbTexts.size() > 0) {
                            return Single.just(mbTexts);
                        }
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
                            // Seconds scaled by 1000, e.g. 12 becomes 12000.
                            subtitle.startTime = mbText.seconds * 1000;
                            subtitles.add(subtitle);
                        }
                        return subtitles;
                    }
                })
                .compose(RxUtil.<List<Subtitle>>applySingleIoScheduler())
                .subscribe(new Consumer<List<Subtitle>>() {
                    @Override
                    public void accept(List<Subtitle> subtitles) throws Exception {
                        if (isViewAttached()) {
                            // An empty result, even one fetched from the network, is reported as a
                            // failure rather than as an empty subtitle list.
                            if (subtitles.size() > 0) {
                                getMvpView().onSubtitleLoaded(subtitles);
                            }
                            else {
                                getMvpView().onSubtitleLoadFail();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from either source or from the mapping are logged and end here as
                        // a failure; nothing is shown if the view has detached.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().onSubtitleLoadFail();
                        }
                    }
                });
    }
}
