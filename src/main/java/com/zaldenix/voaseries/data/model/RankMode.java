/*
 * Rank category keys passed as plain strings; ALL combines the others.
 */
package com.zaldenix.voaseries.data.model;

public interface RankMode {
    /**
     * 听力排名
     */
    String LISTENING = "listening";

    /**
     * 口语排名
     */
    String SPEAKING = "speaking";

    /**
     * 阅读排名
     */
    String READING = "reading";

    /**
     * 总排名
     */
    String ALL = "all";
}
