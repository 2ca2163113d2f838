/*
 * Loads one study-summary record per request and hands it to the attached CardMvpView together
 * with the type code the caller passed in. The public methods choose a DataManager call:
 * getSummary picks it by type, and for type 3 also by app category, while getSummaryWord always
 * makes the word call. Each call runs through RxUtil's single IO scheduler. Every request shares
 * one Disposable, so starting a new request disposes the previous one and only the latest can
 * reach the view, and detachView disposes whatever is still pending.
 */
package personal.iyuba.personalhomelibrary.ui.studySummary;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.StudySummary;

import timber.log.Timber;

/**
 * Des：对外展示学习情况卡片Presenter
 */

public class CardPresenter extends BasePresenter<CardMvpView> {

    /**
     * Fetched once from the DataManager singleton in the constructor and shared by every request
     * method.
     */
    private final DataManager mDataManager;
    /**
     * The only live request; each private request method disposes it before replacing it, and
     * detachView disposes it, so at most one summary request runs at a time.
     */
    private Disposable mDisposable;

    public CardPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        // Disposing before super.detachView stops a pending request from delivering; the callbacks
        // also check isViewAttached in case a result is already on its way.
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    /**
     * The word summary takes an appid instead of a start time, so it stays out of getSummary's
     * switch; the type is passed back to the view unchanged.
     */
    public void getSummaryWord(int uid, String appid, int type) {
        /*单词调用特殊的接口*/
        getSumWord(uid, appid, type);
    }

    /**
     * Type 0 goes to getSumListen, 1 goes to getSumEvaluate with appType as the category, 3 goes
     * to one of the two test calls, and 5 goes to getSumRead. Any other value, including 2 and 4,
     * sends nothing, does not dispose the current request and leaves the view untouched.
     */
    public void getSummary(int uid, String startTime, int type, String appType) {
        switch (type) {
            case 0:
                getSumListen(uid, startTime, type);
                break;
            case 1:
                getSumEvaluate(uid, startTime, appType, type);
                break;
            case 3:
                // equals is called on appType, so it must be non-null for type 3; only the exact
                // lowercase "toeic" selects getSumTestExample, and every other category gets
                // getSumTest.
                if (appType.equals("toeic")) {
                    getSumTestExample(uid, startTime, type);
                } else {
                    getSumTest(uid, startTime, type);
                }
                break;
            case 5:
                getSumRead(uid, startTime, type);
                break;
            default:
                break;
        }
    }

    private void getSumListen(int uid, String beginTime, int type) {
        //Des:听力学习统计
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getSumListen(uid, beginTime)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<StudySummary>() {
                    @Override
                    public void accept(StudySummary study) throws Exception {
                        // The result arrives asynchronously, so the view may have been detached by
                        // then; without this check getMvpView would be used after detach.
                        if (isViewAttached()) {
                            getMvpView().getSummary(type, study);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are logged and turned into one fixed message for the view;
                        // nothing is retried, and mDisposable keeps the finished subscription
                        // until the next request or detach.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });
    }

    private void getSumEvaluate(int uid, String startTime, String myCategory, int type) {
        RxUtil.dispose(mDisposable);
        // The caller's appType travels here as myCategory and is forwarded to getSumEvaluateAi,
        // the only summary request that takes a category.
        mDisposable = mDataManager.getSumEvaluateAi(uid, startTime, myCategory)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<StudySummary>() {
                    @Override
                    public void accept(StudySummary evaluate) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().getSummary(type, evaluate);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });

    }

    private void getSumTest(int uid, String startTime, int type) {
        RxUtil.dispose(mDisposable);
        // Same flow as the listening request; getSummary reaches this for type 3 whenever the
        // category is not "toeic".
        mDisposable = mDataManager.getSumTest(uid, startTime)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<StudySummary>() {
                    @Override
                    public void accept(StudySummary test) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().getSummary(type, test);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });
    }

    private void getSumTestExample(int uid, String startTime, int type) {
        RxUtil.dispose(mDisposable);
        // Reached only for type 3 with category "toeic"; the view still receives type 3, so it
        // cannot tell which of the two test requests produced the data.
        mDisposable = mDataManager.getSumTestExample(uid, startTime)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<StudySummary>() {
                    @Override
                    public void accept(StudySummary test) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().getSummary(type, test);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });
    }

    private void getSumWord(int uid, String appid, int type) {
        RxUtil.dispose(mDisposable);
        // Unlike the other requests this sends appid instead of a start time; the result is still
        // delivered through getSummary with the caller's type.
        mDisposable = mDataManager.getSumWord(uid, appid)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<StudySummary>() {
                    @Override
                    public void accept(StudySummary test) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().getSummary(type, test);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });
    }

    private void getSumRead(int uid, String startTime, int type) {
        RxUtil.dispose(mDisposable);
        // Type 5 request; it follows the same dispose, fetch, attached-check pattern as the
        // others.
        mDisposable = mDataManager.getSumRead(uid, startTime)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<StudySummary>() {
                    @Override
                    public void accept(StudySummary read) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().getSummary(type, read);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });
    }

}
