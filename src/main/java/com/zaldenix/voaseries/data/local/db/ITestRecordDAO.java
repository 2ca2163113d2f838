/*
 * Declares the test_record table and its columns, saving a user's test records singly or in bulk
 * with a replace flag, and counting one user's records for a lesson. It is public for use outside
 * this package.
 */
package com.zaldenix.voaseries.data.local.db;

import com.zaldenix.voaseries.data.model.TestRecord;

import java.util.Collection;

public interface ITestRecordDAO {
    String TABLE_NAME = "test_record";
    String LESSONID = "lessonid";
    String UID = "uid";
    String TESTTIME = "testtime";
    String BEGINTIME = "begintime";
    String TESTNUMBER = "testnumber";
    String USERANSWER = "useranswer";
    String RIGHTANSWER = "rightanswer";

    void saveTestRecords(int userId, Collection<TestRecord> records, boolean replace);

    void saveTestRecord(int userId, TestRecord record, boolean replace);

    int findTestRecordCount(int userId, int lessonId);
}
