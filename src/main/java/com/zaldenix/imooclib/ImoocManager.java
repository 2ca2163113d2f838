/*
 * Holds the course module's settings in static fields that the rest of the module reads. init must
 * run at application start, before any request or database use, because it stores the app id and
 * name that each request sends and sets up the course database. The ad slot and share flag are set
 * directly by the app.
 */
package com.zaldenix.imooclib;

import android.content.Context;

import com.zaldenix.imooclib.data.local.IMoocDBManager;

/**
 * 管理类：课程模块的配置，应用启动时调用 init。
 */
public class ImoocManager {

    /**
     * Empty until init runs; requests built before that send an empty id.
     */
    public static String appId = "";

    public static String appName = "";

    /**
     * 课程列表里信息流广告的广告位
     */
    public static String youdaoId = "";

    /**
     * Whether course pages offer sharing; on unless the app turns it off.
     */
    public static boolean enableShare = true;

    public static void init(Context appContext, String appId, String appName) {
        ImoocManager.appId = appId;
        ImoocManager.appName = appName;
        IMoocDBManager.init(appContext);
    }
}
