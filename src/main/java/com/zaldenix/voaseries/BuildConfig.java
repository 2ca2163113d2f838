package com.zaldenix.voaseries;

/**
 * 构建配置：发布构建关闭调试；ADVERTISEMENT_STYLE 只在调试构建里用来指定广告样式。
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zaldenix.voaseries";
    public static final String ADVERTISEMENT_STYLE = "";
}
