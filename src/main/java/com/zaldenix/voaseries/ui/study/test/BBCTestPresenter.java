/*
 * Loads the exams for a voa id, picks one at random and tells the attached view which panel to
 * show. It also saves a finished test record locally, announces the change, uploads the record and
 * credits any points returned. Only one exam load is kept, in mDisposable: a new getExams call or
 * detachView disposes the previous one. View calls are guarded by isViewAttached because results
 * can arrive after the view detaches.
 */
package com.zaldenix.voaseries.ui.study.test;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.TestRecord;
import com.zaldenix.voaseries.data.model.VoaExam;
import com.zaldenix.voaseries.event.StudyDataUpdatedEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class BBCTestPresenter extends BasePresenter<BBCTestMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();
    private final DBManager mDBManager = DBManager.getInstance();

    /**
     * Holds only the current exam load; upload chains are not stored, so detachView does not
     * cancel them.
     */
    private Disposable mDisposable;

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
    }

    public void getExams(int voaId) {
        // Dropping the previous load stops a slower, older response from replacing the exam of the
        // item now playing.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getExam(voaId)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setClickable(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<VoaExam>>() {
                    @Override
                    public void accept(@NonNull List<VoaExam> exams) throws Exception {
                        if (isViewAttached()) {
                            if (exams.size() > 0) {
                                // 随机获取测试题
                                int index = new Random().nextInt(exams.size());
                                Timber.i("exams size : %s, index : %s", exams.size(), index);
                                getMvpView().setNoDataView(false);
                                getMvpView().setExamView(true);
                                // Re-enables the options that were disabled at subscribe time and
                                // by any earlier tap.
                                getMvpView().setClickable(true);
                                getMvpView().onExamLoaded(exams.get(index));
                            } else {
                                getMvpView().setExamView(false);
                                getMvpView().setNoDataView(true);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setExamView(false);
                            getMvpView().setNoDataView(true);
                        }
                    }
                });
    }

    /**
     * The steps run in order: local save, then StudyDataUpdatedEvent, then upload; if the save
     * throws, the event and upload are skipped and the error goes to Timber.e.
     */
    public void submitTestRecord(final int userId, TestRecord testRecord, final String macAddress) {
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(@NonNull CompletableEmitter emitter) throws Exception {
                mDBManager.saveTestRecord(userId, testRecord, true);
                RxUtil.invokeComplete(emitter);
            }
        })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Posted only after the local save completes, so listeners already find
                        // the new record stored.
                        EventBus.getDefault().post(new StudyDataUpdatedEvent());
                    }
                })
                .andThen(mDataManager.uploadTestRecord(userId, Arrays.asList(testRecord), macAddress))
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Integer>() {
                               @Override
                               public void accept(Integer credit) throws Exception {
                                   // A credit of 0 or less changes nothing; a positive credit is
                                   // added to the user even when the view has detached, and only
                                   // the toast needs the view.
                                   if (credit > 0) {
                                       AccountManager.getInstance()
                                               .addCurrentUserCredit(credit);
                                       if (isViewAttached()) {
                                           getMvpView()
                                                   .showToast("您获得了" + credit + "积分");
                                       }
                                   }
                               }
                           },
                        Timber::e);
    }

}
