/*
 * Loads lesson details into StudyRecordItem segments and saves and uploads finished study records.
 * buildData maps each detail to a segment with a start time, end time and word count. It calls
 * resetData when the load is subscribed and onDataLoaded with the list once it is done. submit
 * writes the record to the local database, posts StudyDataUpdatedEvent, then uploads it and passes
 * the returned credit to onUploadSuccess. Errors in either chain are only logged, and the view is
 * called only while it is still attached.
 */
package com.zaldenix.voaseries.service.music;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.StudyRecord;
import com.zaldenix.voaseries.data.model.VoaDetail;
import com.zaldenix.voaseries.event.StudyDataUpdatedEvent;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class StudyRecordPresenter extends BasePresenter<StudyRecordMvpView> {

    private final DataManager mDataManager;
    private final DBManager mDBManager;

    private Disposable mDisposable;

    public StudyRecordPresenter() {
        mDataManager = DataManager.getInstance();
        mDBManager = DBManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposes the stored load subscription so a pending load does not deliver after detach.
        RxUtil.dispose(mDisposable);
    }

    public void buildData(int voaId, int duration) {
        mDisposable = mDataManager.getDetail(voaId)
                .map(details -> {
                    final int length = details.size();
                    final List<StudyRecordItem> items = new ArrayList<>(length);
                    for (int i = 0; i < length; i++) {
                        VoaDetail detail = details.get(i);
                        StudyRecordItem item;
                        if (detail.endTime == 0) {
                            Timber.i("old bbc detail doesn't have end time");
                            // Without an end time, use the next record's start time
                            // (or the duration for the last record).
                            double theEndTime = (i == length - 1) ?
                                    duration : details.get(i + 1).startTime;
                            item = new StudyRecordItem(detail.startTime, theEndTime,
                                    detail.getWordCount());
                        } else {
                            item = new StudyRecordItem(detail.startTime, detail.endTime,
                                    detail.getWordCount());
                        }
                        items.add(item);
                    }
                    return items;
                })
                .compose(RxUtil.applySingleIoSchedulerWith(disposable -> {
                    if (isViewAttached()) {
                        getMvpView().resetData();
                    }
                }))
                .subscribe(items -> {
                    if (isViewAttached()) {
                        getMvpView().onDataLoaded(voaId, items);
                    }
                }, Timber::e);
    }

    public void submit(StudyRecord studyRecord, String macAddress, int newWordCount) {
        // The local save runs first, and the upload starts only after it completes, so a failed
        // save means no upload and no StudyDataUpdatedEvent.
        Completable.create(emitter -> {
            mDBManager.saveStudyRecord(studyRecord);
            RxUtil.invokeComplete(emitter);
        })
                .doOnComplete(() -> EventBus.getDefault().post(new StudyDataUpdatedEvent()))
                .andThen(mDataManager.uploadStudyRecord(studyRecord, macAddress))
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(credit -> {
                    // The upload result is a credit amount, forwarded with the record and the
                    // new-word count.
                    if (isViewAttached()) {
                        getMvpView().onUploadSuccess(credit, studyRecord, newWordCount);
                    }
                }, Timber::e);
    }
}
