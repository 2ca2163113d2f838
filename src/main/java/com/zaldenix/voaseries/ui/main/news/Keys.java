/*
 * Declares two string key constants for the package: one for a category code and one for a
 * has-span2 flag.
 */
package com.zaldenix.voaseries.ui.main.news;

interface Keys {
    String CATEGORY_CODE_KEY = "category_code";
    String HAS_SPAN2_KEY = "has_span2";
}
