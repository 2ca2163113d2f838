/*
 * Presenter of the text screen: uploads a finished reading and reports its words, speed and
 * credit.
 */
package com.zaldenix.headlinelibrary.ui.content;

import com.zaldenix.headlinelibrary.data.model.StudyRecord;
import com.zaldenix.module.toolbox.RxUtil;

import timber.log.Timber;

public class TextPresenter extends ContentPresenter<TextMvpView> {

    public void uploadStudyRecord(final StudyRecord record, final int speed, String deviceId, String type) {
        RxUtil.dispose(mUploadDisposable);
        mUploadDisposable = mDataManager.uploadStudyRecord(record, deviceId, type)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(credit -> {
                    if (isViewAttached()) {
                        getMvpView().onStudyRecordUploaded(record.wordCount, speed, credit);
                    }
                }, Timber::e);
    }
}
