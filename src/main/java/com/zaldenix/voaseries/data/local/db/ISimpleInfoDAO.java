/*
 * Declares the simple_info table with uid and info columns, plus reading and saving a SimpleInfo
 * by user id.
 */
package com.zaldenix.voaseries.data.local.db;

import com.zaldenix.voaseries.data.model.SimpleInfo;

interface ISimpleInfoDAO {
    String TABLE_NAME = "simple_info";
    String UID = "uid";
    String INFO = "info";

    SimpleInfo getSimpleInfo(int userId);

    void saveSimpleInfo(int userId, SimpleInfo info);
}
