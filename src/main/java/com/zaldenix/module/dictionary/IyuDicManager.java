/*
 * Holds the app id as a shared static, defaulting to "201" until IyuDic.init replaces it.
 */
package com.zaldenix.module.dictionary;

/**
 * 管理类
 */
public class IyuDicManager {

    public static String appId = "201";

}
