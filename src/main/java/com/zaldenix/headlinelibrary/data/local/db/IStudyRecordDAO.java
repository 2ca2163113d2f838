/*
 * Declares the table and column names for per-user listening records, with operations to save a
 * record and to read back its listen count for a user, headline and type.
 */
package com.zaldenix.headlinelibrary.data.local.db;

interface IStudyRecordDAO {

    String TABLE_NAME = "HeadlineRecord";

    String USER_ID = "userId";
    String LESSONID = "voaId";
    String TYPE = "headline_type";
    String TOTAL = "total";
    String LISTENER_NUM = "listener_num";
    String ENDFLAG = "endFlag_listen";

    void saveRecord(String userId, String headlineId, String type, int listenNum, int total, boolean endFlag);

    int findRecordListen(String userId, String headlineId, String type);
}
