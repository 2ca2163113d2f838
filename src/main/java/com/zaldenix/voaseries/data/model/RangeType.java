/*
 * Time-span codes sent as one-letter strings.
 */
package com.zaldenix.voaseries.data.model;

public interface RangeType {
    /**
     * 按日展示
     */
    String TODAY = "D";

    /**
     * 按周展示
     */
    String WEEK = "W";

    /**
     * 按月展示
     */
    String MONTH = "M";
}
