/*
 * Keeps one in-progress study record in an eagerly created singleton and hands it to an optional
 * uploader when it is finished. initialize starts a fresh record stamped with the current time,
 * replacing any unfinished one. accomplish stamps the end time, score and answer and uploads the
 * record only when an uploader is set and isRecordLegal passes. It then clears the record, so
 * calling accomplish again without a new initialize does nothing.
 */
package com.zaldenix.headlinelibrary.ui.common.evaluate;

import com.zaldenix.headlinelibrary.data.model.StudyRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReadEvaluateRecordManager {

    private static ReadEvaluateRecordManager sInstance = new ReadEvaluateRecordManager();

    public static ReadEvaluateRecordManager getInstance() {
        return sInstance;
    }

    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private StudyRecord mStudyRecord;
    private StudyRecordUploader mUploader;

    private ReadEvaluateRecordManager() {
    }

    public void setUploader(StudyRecordUploader uploader) {
        this.mUploader = uploader;
    }

    public void initialize(int uid, int voaId, int wordCount, int testNumber, String lesson) {
        mStudyRecord = new StudyRecord();
        mStudyRecord.startTime = sdf.format(new Date());
        mStudyRecord.lessonId = String.valueOf(voaId);
        mStudyRecord.wordCount = wordCount;
        mStudyRecord.testMode = String.valueOf(2);
        mStudyRecord.TestNumber = testNumber;
        mStudyRecord.uid = uid;
        mStudyRecord.lesson = lesson;
    }

    public void accomplish(int score, String userAnswer) {
        if (mStudyRecord != null) {
            mStudyRecord.endTime = sdf.format(new Date());
            mStudyRecord.endFlag = String.valueOf(0);
            mStudyRecord.Score = score;
            mStudyRecord.UserAnswer = userAnswer;
            // The record is cleared even when it is not uploaded, so a record without an uploader
            // or one that fails the legality check is dropped.
            if (mUploader != null && mStudyRecord.isRecordLegal()) {
                mUploader.upload(mStudyRecord);
            }
            mStudyRecord = null;
        }
    }

    public interface StudyRecordUploader {

        void upload(StudyRecord studyRecord);
    }
}
