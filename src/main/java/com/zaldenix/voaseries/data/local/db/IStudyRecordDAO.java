/*
 * Declares the study_record table and its columns, saving study records singly or in bulk, and
 * finding one by user and lesson id. It is public, so code outside this package can use it.
 */
package com.zaldenix.voaseries.data.local.db;

import com.zaldenix.voaseries.data.model.StudyRecord;

import java.util.Collection;

public interface IStudyRecordDAO {
    String TABLE_NAME = "study_record";
    String UID = "uid";
    String LESSONID = "lessonid";
    String BEGINTIME = "begintime";
    String ENDTIME = "endtime";
    String TESTWORDS = "testwords";
    String TESTNUMBER = "testnumber";
    String ENDFLAG = "endflag";
    String TESTMODE = "testmode";

    void saveStudyRecords(Collection<StudyRecord> records);

    void saveStudyRecord(StudyRecord record);

    StudyRecord findStudyRecord(int userId, int lessonId);
}
