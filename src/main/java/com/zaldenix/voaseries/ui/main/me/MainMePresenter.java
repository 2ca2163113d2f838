/*
 * Presenter for the me screen that runs four independent requests: basic user info, study time, a
 * credit award and the app group's info. Each has its own Disposable, so a repeated call cancels
 * only its own earlier request, while detachView and disposeAll cancel all four together. Results
 * and failures reach the view only while it is attached. The group request wraps a callback API in
 * a Single; the other three come from DataManager and run through RxUtil's IO scheduler
 * transformer.
 */
package com.zaldenix.voaseries.ui.main.me;

import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.CheckInBonusInfo;
import com.zaldenix.voaseries.data.model.StudyTimeStuff;
import com.zaldenix.voaseries.data.model.UserBasicInfo;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.model.GetGroup;
import personal.iyuba.personalhomelibrary.ui.groupChat.getGroupInfo.AppGroupInfo;
import personal.iyuba.personalhomelibrary.ui.groupChat.getGroupInfo.GetGroupCallBack;

import timber.log.Timber;

public class MainMePresenter extends BasePresenter<MainMeMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();
    /**
     * Holds the study-time request; the next three fields hold the info, credit and group requests
     * in that order.
     */
    private Disposable mDisposable;
    private Disposable mInfoDisposable;
    private Disposable mCreditDisposable;
    private Disposable mGroupDisposable;

    @Override
    public void detachView() {
        // Cancels all four requests before the base class drops the view.
        RxUtil.dispose(mDisposable, mInfoDisposable, mCreditDisposable, mGroupDisposable);

        super.detachView();
    }

    /**
     * Cancels all four requests but leaves the view attached.
     */
    public void disposeAll() {
        RxUtil.dispose(mDisposable, mInfoDisposable, mCreditDisposable, mGroupDisposable);
    }

    /**
     * resetUi is not used on success; on failure it is only forwarded to onLoadError.
     */
    public void getUserBasicInfo(int uid, boolean resetUi) {
        RxUtil.dispose(mInfoDisposable);
        mInfoDisposable = mDataManager.getUserBasicInfo(uid).compose(RxUtil.<UserBasicInfo>applySingleIoScheduler())
                .subscribe(new Consumer<UserBasicInfo>() {
                    @Override
                    public void accept(UserBasicInfo userBasicInfo) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onLoadSuccess(userBasicInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().onLoadError(resetUi);
                        }
                    }
                });
    }

    /**
     * Sets the wait dialog to the study-time text and shows it on subscribe. On success uid and
     * username are passed back together with the result. On failure the dialog closes and a fixed
     * failure message is shown.
     */
    public void getStudyTime(int uid, String username) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getStudyTime(uid, username)
                .compose(RxUtil.<StudyTimeStuff>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialogContent(R.string.getting_study_time);
                            getMvpView().setWaitDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<StudyTimeStuff>() {
                    @Override
                    public void accept(StudyTimeStuff studyTimeStuff) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().onStudyTimeLoaded(uid, username, studyTimeStuff);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().showMessage("打卡失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Awards credit for the fixed id in srId and parses the response with CheckInBonusInfo.parser
     * before the scheduler transformer. On any error the view still receives a CheckInBonusInfo
     * built from five zeros, so onCheckInBonusLoaded runs on both paths and the error itself is
     * only logged.
     */
    public void addCredit(int uid) {
        RxUtil.dispose(mCreditDisposable);
        int srId = 81;
        mCreditDisposable = mDataManager.addCredit(uid, srId)
                .compose(CheckInBonusInfo.parser)
                .compose(RxUtil.<CheckInBonusInfo>applySingleIoScheduler())
                .subscribe(new Consumer<CheckInBonusInfo>() {
                    @Override
                    public void accept(CheckInBonusInfo bonusInfo) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onCheckInBonusLoaded(bonusInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            CheckInBonusInfo fake = new CheckInBonusInfo(0, 0, 0, 0, 0);
                            getMvpView().onCheckInBonusLoaded(fake);
                        }
                    }
                });
    }

    /**
     * Turns AppGroupInfo's callback into a Single: getSuccess emits the group id and title as a
     * Pair, and getError emits an exception. No scheduler transformer is applied here, unlike the
     * other requests.
     */
    public void getGroup() {
        RxUtil.dispose(mGroupDisposable);
        mGroupDisposable = Single.create(new SingleOnSubscribe<Pair<Integer, String>>() {
            @Override
            public void subscribe(SingleEmitter<Pair<Integer, String>> emitter) throws Exception {
                AppGroupInfo.Instance().getGroupInfo(new GetGroupCallBack() {
                    @Override
                    public void getSuccess(GetGroup getGroup) {
                        RxUtil.invokeSuccess(emitter, new Pair<>(getGroup.groupId, getGroup.gptitle));
                    }

                    @Override
                    public void getError() {
                        RxUtil.invokeError(emitter, new Exception("get group failed."));
                    }
                });
            }
        }).subscribe(new Consumer<Pair<Integer, String>>() {
            @Override
            public void accept(Pair<Integer, String> pair) throws Exception {
                if (isViewAttached()) {
                    getMvpView().onGroupInfoLoaded(pair.first, pair.second);
                }
            }
        }, Timber::e);
    }
}
