package com.zaldenix.module.toolbox;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作通用工具包
 */

public class DBUtil {

    /**
     * SQLiteDatabase 判断表是否存在
     *
     * @param tableName 表格名称
     */
    public static boolean isTableExist(SQLiteDatabase db, String tableName) {
        // Counts sqlite_master rows of type table with the given name, passed as bound arguments.
        // Only a count of exactly 1 returns true, so a view or index with that name does not
        // count.
        boolean result = false;
        String sql = "select count(*) from sqlite_master where type = ? and name = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{"table", tableName});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) == 1) {
                    result = true;
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * SQLiteDatabase 判断列是否存在
     *
     * @param tableName  表格名称
     * @param columnName 列的属性名称
     */
    public static boolean isColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        // table_info yields one row per column with its name in the name column. A table that does
        // not exist yields no rows, so the result stays false.
        Cursor cursor = db.rawQuery("pragma table_info(" + tableName + ")", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int nameColumnIndex = cursor.getColumnIndex("name");
                String name = cursor.getString(nameColumnIndex);
                // The match ignores case, so asking for userId finds a column declared as USERID;
                // columnName must not be null.
                if (columnName.equalsIgnoreCase(name)) {
                    result = true;
                    break;
                }
            }
            cursor.close();
        }
        return result;
    }

}
