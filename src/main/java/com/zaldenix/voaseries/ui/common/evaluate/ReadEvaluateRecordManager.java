/*
 * Process-wide singleton that builds one study record at a time. initialize stamps the begin time
 * and lesson data. accomplish stamps the end time, score and answer, and passes the record to the
 * registered uploader only if the record passes its legality check. Each accomplish must follow an
 * initialize; with no pending record it does nothing.
 */
package com.zaldenix.voaseries.ui.common.evaluate;

import com.zaldenix.voaseries.data.model.StudyRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReadEvaluateRecordManager {
    private static ReadEvaluateRecordManager sInstance = new ReadEvaluateRecordManager();
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private StudyRecordUploader mUploader;
    private StudyRecord mStudyRecord;

    public static ReadEvaluateRecordManager getInstance() {
        return sInstance;
    }

    private ReadEvaluateRecordManager() {
    }

    public void setUploader(StudyRecordUploader uploader) {
        this.mUploader = uploader;
    }

    public void initialize(int uid, int voaid, int wordCount, int testNumber) {
        mStudyRecord = new StudyRecord();
        mStudyRecord.BeginTime = sdf.format(new Date());
        mStudyRecord.LessonId = voaid;
        mStudyRecord.wordCount = wordCount;
        // The test mode is fixed at 2 and the lesson name at "voa" for every record built here.
        mStudyRecord.TestMode = 2;
        mStudyRecord.TestNumber = testNumber;
        mStudyRecord.uid = uid;
        mStudyRecord.Lesson = "voa";
    }

    public void accomplish(int score, String userAnswer) {
        if (mStudyRecord != null) {
            mStudyRecord.EndTime = sdf.format(new Date());
            mStudyRecord.EndFlg = 0;
            mStudyRecord.Score = score;
            mStudyRecord.UserAnswer = userAnswer;

            // The upload is skipped when no uploader has been set or the record fails
            // isRecordLegal.
            if (mUploader != null && mStudyRecord.isRecordLegal()) {
                mUploader.upload(mStudyRecord);
            }
            // The record is cleared whether or not it was uploaded, so a second accomplish without
            // a new initialize is a no-op.
            mStudyRecord = null;
        }
    }

    public interface StudyRecordUploader {

        void upload(StudyRecord record);
    }
}
