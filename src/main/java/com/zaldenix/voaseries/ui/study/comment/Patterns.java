/*
 * PCN matches a single CJK ideograph; PEN matches a run of whitespace, punctuation or ASCII
 * alphanumerics.
 */
package com.zaldenix.voaseries.ui.study.comment;

import java.util.regex.Pattern;

public interface Patterns {

    /**
     * chinese pattern
     */
    Pattern PCN = Pattern.compile("[\\u4e00-\\u9fa5]");

    /**
     * english pattern
     */
    Pattern PEN = Pattern.compile("[\\s\\p{P}A-Za-z0-9]+");
}
