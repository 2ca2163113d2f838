/*
 * Base presenter for the play screens that sends study records and saves study progress. An upload
 * goes to the data manager on an IO scheduler, and its outcome comes back to the attached view as
 * either a credit or a retry message. Saving progress copies the user, lesson and time fields of a
 * record into a progress entry that the database manager stores. Results reach the view only while
 * it is attached.
 */
package com.zaldenix.imooclib.ui.av;

import android.util.Pair;

import com.zaldenix.imooclib.data.DataManager;
import com.zaldenix.imooclib.data.local.IMoocDBManager;
import com.zaldenix.imooclib.data.model.StudyProgress;
import com.zaldenix.imooclib.data.model.StudyRecord;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * DESC: 音视频播放页presenter的基类，负责上传学习记录和保存学习进度。
 */
class BaseAVPresenter<T extends AVMvpView> extends BasePresenter<T> {

    final DataManager mDataManager = DataManager.getInstance();
    final IMoocDBManager mDBManager = IMoocDBManager.getInstance();

    public BaseAVPresenter() {
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * 上传学习记录
     */
    public void uploadStudyRecord(StudyRecord record, String macAddress) {
        // The result pair holds a success flag and the credit earned. A false flag and a thrown
        // error both show the same retry message, and the error is also logged.
        mDataManager.uploadStudyRecord(record, macAddress)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Pair<Boolean, Integer>>() {
                    @Override
                    public void accept(Pair<Boolean, Integer> pair) throws Exception {
                        // PPTActivity uploads in onDestroy and detaches right after, so a result
                        // that arrives later is dropped here instead of reaching a dead view.
                        if (isViewAttached()) {
                            boolean result = pair.first;
                            if (result) {
                                int score = pair.second;
                                getMvpView().onStudyRecordUploaded(score);
                            } else {
                                getMvpView().showMessage("提交失败，请稍后再试!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("提交失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Callers pass a percentage from 0 to 100: PPTActivity passes progress times 100 divided by
     * the seek bar max on pause or destroy, and 100 on completion.
     */
    public void saveProgress(StudyRecord record, int percentage) {
        StudyProgress sp = new StudyProgress();
        sp.uid = record.uid;
        sp.lesson = record.lesson;
        sp.lessonId = record.lessonId;
        sp.startTime = record.startTime;
        sp.endTime = record.endTime;
        sp.percentage = percentage;
        mDBManager.saveStudyProgress(sp);
    }
}
