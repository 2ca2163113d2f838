/*
 * Keeps only the server test records this app can handle, by matching the record's appId against a
 * fixed set of eight string codes.
 */
package com.zaldenix.voaseries.data;

import com.zaldenix.voaseries.data.model.ServerTestRecord;

class TestRecordAppIdChecker {
    /**
     * 获取该App可以处理的数据，检测appid是否正确
     */
    static boolean check(ServerTestRecord record) {
        // Comparing from the literal side means a null appId yields false instead of throwing.
        return "201".equals(record.appId) || "212".equals(record.appId) ||
                "104".equals(record.appId) || "107".equals(record.appId) ||
                "115".equals(record.appId) || "116".equals(record.appId) ||
                "125".equals(record.appId) || "126".equals(record.appId);
    }
}
