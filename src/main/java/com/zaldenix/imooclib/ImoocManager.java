package com.zaldenix.imooclib;

/**
 * 管理类：应用启动时设定的课程模块配置
 */
public class ImoocManager {

    public static String appId = "";

    public static String appName = "";

    public static String youdaoId = "";

    public static boolean enableShare = false;
}
