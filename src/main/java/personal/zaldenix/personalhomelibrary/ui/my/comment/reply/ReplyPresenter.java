/*
 * Sends replies, translates text and posts actions on a post through the DataManager singleton,
 * running each request with RxUtil's IO scheduler transformers and handing results to the view.
 * Three methods store their subscription in one shared field: send, sendPic and the private
 * doingHandle, which the four public action methods feed with a fixed code. Each of them passes
 * the previous subscription to RxUtil.dispose before storing its own, and detachView does the
 * same. translate keeps no subscription. Every result and error callback first checks
 * isViewAttached, so output that arrives with no view attached is dropped.
 */
package personal.zaldenix.personalhomelibrary.ui.my.comment.reply;

import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;

import timber.log.Timber;

public class ReplyPresenter extends BasePresenter<ReplyMVPView> {
    /**
     * Taken once from the singleton in the constructor and reused for every request.
     */
    private final DataManager mDataManager;
    /**
     * Shared by send, sendPic and doingHandle, so starting one replaces the stored subscription of
     * whichever ran before.
     */
    private Disposable mDisposable;
    public ReplyPresenter() {
        mDataManager = DataManager.getInstance();
    }
    @Override
    public void detachView() {
        super.detachView();
        // Releases the shared subscription on detach; a translate request is not covered because
        // it is never stored here.
        RxUtil.dispose(mDisposable);
    }

    public void send(int uid, String upId, String grade, String fromUid, String doId, String username, String message, String fromMsg, String feedId) {
        // The old subscription is handed to RxUtil.dispose before the field is overwritten, since
        // afterwards this presenter would hold no reference to it.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.sendComment(uid, upId, grade, fromUid, doId, username, message, fromMsg, feedId)
                .compose(RxUtil.<Pair<Boolean, Integer>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (!isViewAttached()) {

                        }
                    }
                }))
                .subscribe(new Consumer<Pair<Boolean, Integer>>() {
                    @Override
                    public void accept(Pair<Boolean, Integer> booleanIntegerPair) throws Exception {
                        if (isViewAttached()) {
                            // Only the Boolean in the pair decides success; the Integer half is
                            // not read.
                            if (booleanIntegerPair.first) {
                                getMvpView().onSendSuccess();
                            } else {
                                getMvpView().showMessage("发送失败");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is logged, then the view gets the same failure text as a false
                        // result, so it cannot tell a rejected send from a network error.
                        Timber.e(throwable);

                        if (isViewAttached()) {
                            getMvpView().showMessage("发送失败");
                        }
                    }
                });
    }

    public void sendPic(String doId, int uid, String fromUid, String username, String message, String feedId, String idType) {
        RxUtil.dispose(mDisposable);
        // addComment takes idType as its third argument, ahead of fromUid, unlike the order of
        // this method's parameters.
        mDisposable = mDataManager.addComment(doId, uid, idType, fromUid, username, message, feedId)
                .compose(RxUtil.<Pair<Boolean, Integer>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (!isViewAttached()) {

                        }
                    }
                }))
                .subscribe(new Consumer<Pair<Boolean, Integer>>() {
                    @Override
                    public void accept(Pair<Boolean, Integer> booleanIntegerPair) throws Exception {
                        if (isViewAttached()) {
                            if (booleanIntegerPair.first) {
                                getMvpView().onSendSuccess();
                            } else {
                                getMvpView().showMessage("发送失败");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);

                        if (isViewAttached()) {
                            getMvpView().showMessage("发送失败");
                        }
                    }
                });
    }

    public void translate(String sentence) {
        // The translation direction is fixed here and does not depend on the sentence passed in.
        String type = "tochinese";
        mDataManager.getTranslate(sentence, type)
                .compose(RxUtil.<String>applySingleIoScheduler())
                .subscribe(new Consumer<String>() {

                    @Override
                    public void accept(String text) {
                        if (isViewAttached()) {
                            // An empty result counts as a failure and shows the retry message
                            // instead of calling onTranslateSuccess.
                            if (!text.equals("")) {
                                getMvpView().onTranslateSuccess(text);
                            } else {
                                getMvpView().showMessage("翻译失败，请稍后再试!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) {
                        Timber.e(throwable);

                        if (isViewAttached()) {
                            getMvpView().showMessage("翻译失败，请稍后再试!");
                        }
                    }
                });
    }

    public void agreeDoing(int doingId) {
        // Each public action method only fixes a code and delegates: agree 1, comment 2, click 3,
        // share 4.
        int action = 1;
        doingHandle(action, doingId);
    }

    public void commentDoing(int doingId) {
        int action = 2;
        doingHandle(action, doingId);
    }

    public void clickDoing(int doingId) {
        int action = 3;
        doingHandle(action, doingId);
    }

    public void shareDoing(int doingId) {
        int action = 4;

        doingHandle(action, doingId);
    }

    /**
     * For example, shareDoing(42) calls doingHandle(4, 42), which sends the current user id with 4
     * and 42 and later calls the view's doingHandle(data, 4).
     */
    private void doingHandle(int handle, int id) {
        // The user id is read on each call, so the request uses whoever is signed in at that
        // moment.
        int userId = PersonalManager.getInstance().getUserId();

        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.doingHandle(userId, handle, id)
                .compose(RxUtil.<CnApiResponse.DoingHandle>applySingleIoScheduler())
                .subscribe(new Consumer<CnApiResponse.DoingHandle>() {
                               @Override
                               public void accept(CnApiResponse.DoingHandle data) {
                                   if (isViewAttached()) {
                                       // The action code goes back with the response so one view
                                       // callback can tell which of the four actions finished.
                                       getMvpView().doingHandle(data, handle);
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                Timber.e(throwable);

                                // Unlike the other error handlers, this one returns early when no
                                // view is attached; the effect is the same.
                                if (!isViewAttached())
                                    return;

                                getMvpView().showMessage("加载数据失败，请稍后再试!");
                            }
                        });
    }
}
