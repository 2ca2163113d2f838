/*
 * Holds one saying in English and Chinese and turns it into database column values.
 */
package com.zaldenix.module.sayings;

import android.content.ContentValues;

/**
 * 一条名言：英文与中文，对应 sayings 表的一行，也是 assets/sayings.json 的一项。
 */
class Sayings {
    int id;
    String english;
    String chinese;

    ContentValues toContentValues() {
        // Only the two text columns are put, and id is left out of the values.
        ContentValues cv = new ContentValues();
        cv.put(ISayingDao.ENGLISH, english);
        cv.put(ISayingDao.CHINESE, chinese);
        return cv;
    }
}
