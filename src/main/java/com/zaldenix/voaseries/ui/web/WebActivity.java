/*
 * Takes the intent Web.buildIntent builds from the url and title and points it at this subclass,
 * so this screen opens with Web's data and behavior.
 */
package com.zaldenix.voaseries.ui.web;

import android.content.Context;
import android.content.Intent;

import com.zaldenix.imooclib.ui.web.Web;

/**
 * 网页：按给定的地址和标题显示一个网页（与课程库的网页界面相同）.
 */
public class WebActivity extends Web {

    public static Intent buildIntent(Context context, String url, String title) {
        return Web.buildIntent(context, url, title).setClass(context, WebActivity.class);
    }
}
