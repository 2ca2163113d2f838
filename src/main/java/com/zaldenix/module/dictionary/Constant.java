/*
 * Names the local dictionary database file and its expected schema version.
 */
package com.zaldenix.module.dictionary;

/**
 * 常量
 */
public interface Constant {

    String DB_NAME = "dictionary.db";

    /**
     * IyuDic.init re-copies the bundled database whenever the stored version is below this.
     */
    int DB_VERSION = 2;
}
