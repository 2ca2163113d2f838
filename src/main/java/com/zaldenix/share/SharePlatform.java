/*
 * Platform names accepted by share and reported back through ShareListener; UmengShareExecutor
 * maps each one to an SDK enum and back.
 */
package com.zaldenix.share;

public interface SharePlatform {

    // 分享平台名称
    String Wechat = "Wechat";
    String WechatMoments = "WechatMoments";
    String WechatFavorite = "WechatFavorite";
    String QZone = "QZone";
    String QQ = "QQ";
    String SinaWeibo = "SinaWeibo";

}
