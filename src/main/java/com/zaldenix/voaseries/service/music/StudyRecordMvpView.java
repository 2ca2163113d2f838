/*
 * Callbacks StudyRecordPresenter sends to its view: clear data when loading starts, deliver loaded
 * segments, report upload credit.
 */
package com.zaldenix.voaseries.service.music;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.StudyRecord;

import java.util.List;

interface StudyRecordMvpView extends MvpView {

    void resetData();

    void onDataLoaded(int voaid, List<StudyRecordItem> items);

    void onUploadSuccess(int credit, StudyRecord studyRecord, int newWordCount);
}
