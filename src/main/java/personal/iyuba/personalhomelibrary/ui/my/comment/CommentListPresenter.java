/*
 * Presenter for a comment list view: each public method starts one DataManager request (up-vote,
 * send a text comment, load an article title, translate) and composes it with
 * RxUtil.applySingleIoScheduler. Results go back through CommentListMVPView callbacks. Every
 * success and error handler checks isViewAttached before it touches the view. Failures are logged
 * with Timber and shown to the user as a short message through showMessage. Only send keeps its
 * subscription, in mSendDisposable; the other requests are started without storing their
 * Disposable.
 */
package personal.iyuba.personalhomelibrary.ui.my.comment;

import android.util.Pair;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.CommentStuff;
import personal.zaldenix.personalhomelibrary.data.model.Voa;

import timber.log.Timber;

public class CommentListPresenter extends BasePresenter<CommentListMVPView> {

    private final DataManager mDataManager = DataManager.getInstance();

    /**
     * Up-votes by comment id only. userId is not sent to the server; it is handed back in
     * onUpVoteSuccess along with the same comment object so the view can update that item. A false
     * response and an error both produce the same failure message, and only a true response
     * reaches onUpVoteSuccess.
     */
    public void upVote(CommentStuff.CommentDataBean comment, int userId) {
        mDataManager.upVoteComment(comment.getId())
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean resp) throws Exception {
                        if (isViewAttached()) {
                            if (resp) {
                                getMvpView().showMessage("点赞成功~");
                                getMvpView().onUpVoteSuccess(comment,userId);
                            } else {
                                getMvpView().showMessage("点赞未成功，请稍后再试!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("点赞未成功，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Stores the latest send subscription so the next call to send can pass it to RxUtil.dispose
     * before it starts a new request.
     */
    private Disposable mSendDisposable;

    /**
     * voaId, content, format and idspeech are passed to sendTextComment unchanged. The answer is a
     * Pair: first flags success, and the second integer is forwarded to onSendCommentSuccess.
     */
    public void send(int userId, int voaId, String content, String format, String idspeech) {
        RxUtil.dispose(mSendDisposable);
        mSendDisposable = mDataManager.sendTextComment(userId, voaId, content, format, idspeech)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Pair<Boolean, Integer>>() {
                    @Override
                    public void accept(Pair<Boolean, Integer> booleanIntegerPair) throws Exception {
                        if (isViewAttached()) {
                            if (booleanIntegerPair.first) {
                                getMvpView().showMessage("评论发送成功!");
                                getMvpView().onSendCommentSuccess(booleanIntegerPair.second);
                            } else {
                                getMvpView().showMessage("评论发送失败,请稍后再试!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("评论发送失败,请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Passes the whole Voa for voaId and format to onVoaTitleLoaded. Unlike the translate methods,
     * it makes no empty check on the result.
     */
    public void getVoaTitle(int voaId, String format) {
        mDataManager.getVoaTitle(voaId, format)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Voa>() {
                    @Override
                    public void accept(Voa voa) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onVoaTitleLoaded(voa);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("操作失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Translates a top-level comment's text (shuoshuo) with the given filter. An empty string
     * result counts as failure, so onTranslateSuccess only receives a non-empty translation, tied
     * to the bean that asked for it.
     */
    public void translate(CommentStuff.CommentDataBean bean, String shuoshuo, String filter) {
        mDataManager.getTranslate(shuoshuo,filter).compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        if (isViewAttached()) {
                            if (!data.equals("")) {
                                getMvpView().onTranslateSuccess(bean,data);
                            } else {
                                getMvpView().showMessage("翻译失败，请稍后再试!");
                            }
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

    /**
     * Same flow for a reply (BackBean). The TextView and ImageView pass through the callback
     * untouched, so the view can write the translation into the exact row widgets that started the
     * request. The subscriber holds them until the request finishes.
     */
    public void translate(CommentStuff.BackBean bean, String content, String filter, final TextView message, final ImageView imageView) {
        mDataManager.getTranslate(content,filter).compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        if (isViewAttached()) {
                            if (!data.equals("")) {
                                getMvpView().onTranslateSuccess(bean,data,message,imageView);
                            } else {
                                getMvpView().showMessage("翻译失败，请稍后再试!");
                            }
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
}
