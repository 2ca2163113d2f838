/*
 * String keys for Intent extras, such as the type and id that CommentActivity.buildIntent puts and
 * onCreate reads back.
 */
package com.zaldenix.headlinelibrary.ui;

public interface Keys {

    String DELAY = "delay";
    String CATEGORY_CODE = "category_code";
    String PAGE_COUNT = "page_count";
    String TITLE = "title";

    String TYPE = "type";
    String ID = "id";
    String HEADLINE = "headline";
    String POSITION = "position";

    String UID = "uid";
    String USERNAME = "username";
    String USERPIC = "userpic";

    String SHOW_BACK = "show_back";
}
