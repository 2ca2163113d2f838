/*
 * Question-type codes stored as strings, compared against server values.
 */
package com.zaldenix.voaseries.data.model;

public interface ExamType {
    /**
     * 单选
     */
    String SINGLE_CHOICE = "1";

    /**
     * 填空
     */
    String FILL_IN = "2";

    /**
     * 单选带填空理由
     */
    String SINGLE_CHOICE_FILL = "3";
}
