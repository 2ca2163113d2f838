/*
 * Runs the publish screen's background work: it compresses a picture, sends a mood, translates
 * text and loads the album list. Each job runs through RxUtil's scheduler transformer. Each result
 * is handed to the view only while it is still attached. sendMood and getAlbumList share one
 * subscription field, so starting either cancels the other if it is in flight. Compression has its
 * own field. detachView disposes both fields.
 */
package personal.iyuba.personalhomelibrary.ui.publish;

import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.AlbumList;
import personal.iyuba.personalhomelibrary.utils.SaveImage;

import timber.log.Timber;

@SuppressWarnings("TimberArgCount")
public class PublishDoingPresenter extends BasePresenter<PublishDoingMvpView> {

    private final DataManager mDataManager;
    /**
     * Shared by sendMood and getAlbumList. Each disposes the previous subscription before
     * assigning, so only the newer of the two calls delivers a result.
     */
    private Disposable mDisposable;
    /**
     * Compression subscription, disposed when a new compression starts or the view detaches.
     */
    private Disposable mCompressDisposable;

    public PublishDoingPresenter() {
        this.mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposing stops pending callbacks. Callbacks also check isViewAttached in case one is
        // already queued.
        RxUtil.dispose(mDisposable, mCompressDisposable);
    }

    public void compressThenUpload(File srcPicFile, File targetFile, String content) {
        // Cancels an earlier compression, so only the latest one reaches the view.
        RxUtil.dispose(mCompressDisposable);

        // The work runs inside subscribe on the transformer's scheduler. It emits targetFile, the
        // file compress writes to, not a value returned by compress.
        mCompressDisposable = Single.create(new SingleOnSubscribe<File>() {
            @Override
            public void subscribe(SingleEmitter<File> emitter) throws Exception {
                long s = System.currentTimeMillis();
                SaveImage.compress(srcPicFile, targetFile);
                Timber.i("compress cost: %s", System.currentTimeMillis() - s);
                // If the subscription was disposed during compression, nothing is emitted.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(targetFile);
                }
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
            }
        }).compose(RxUtil.applySingleIoScheduler()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Exception {
                if (isViewAttached()) {
                    // The text is passed through unchanged so the view can send it with the
                    // compressed file.
                    getMvpView().onCompressSucceed(file, content);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.e(throwable);
                if (isViewAttached()) {
                    getMvpView().showMessage("图片压缩失败！");
                }
            }
        });
    }

    public void sendMood(int uid, String username, String content) {
        RxUtil.dispose(mDisposable);

        mDisposable = mDataManager.sendMood(uid, username, content)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSendButton(false);
                            getMvpView().setSendProgressBar(true);
                        }
                    }
                }))
                .subscribe(new Consumer<Pair<Integer, Integer>>() {
                    @Override
                    public void accept(Pair<Integer, Integer> bean) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSendProgressBar(false);
                            getMvpView().setSendButton(true);
                            // Pair.first becomes the flag and Pair.second the feed id, in the
                            // order of the view method's parameters.
                            getMvpView().onSendMoodSuccess(bean.first, bean.second);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            // Success and failure both hide the progress and re-enable the button,
                            // so the user can send again.
                            getMvpView().setSendProgressBar(false);
                            getMvpView().setSendButton(true);
                            getMvpView().showMessage("发布失败！");
                        }
                    }
                });
    }

    public void translate(String content, String type) {
        mDataManager.getTranslate(content, type)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (isViewAttached()) {
                            // An empty translation is treated as a failure and gets the same
                            // message as the error path.
                            if (!s.equals("")) {
                                getMvpView().onTranslateSuccess(s);
                            } else
                                getMvpView().showMessage("翻译失败，请稍后再试!");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("翻译失败，请稍后再试!");
                        }
                    }
                });
    }

    public void getAlbumList(int uid, String type) {
        // This also disposes any sendMood still in flight, because both use mDisposable.
        RxUtil.dispose(mDisposable);

        mDisposable = mDataManager.getAlbumList(uid, type)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<AlbumList>>() {
                    @Override
                    public void accept(List<AlbumList> albumList) throws Exception {
                        if (isViewAttached()) {
                            // Only the first album is passed on as the default. An empty list
                            // shows a no-data message instead.
                            if (albumList.size() > 0)
                                getMvpView().getDefaultAlbum(albumList.get(0));
                            else
                                getMvpView().showMessage("暂无数据!");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("获取数据失败！");
                        }
                    }
                });
    }
}
