/*
 * Defines what a sharing backend must provide: a platform chooser, a direct share to one named
 * platform, and a path for handing activity results back to the backend. ShareExecutor forwards to
 * one implementation of it.
 */
package com.zaldenix.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 调用SDK的方式：将ShareExecutor的实例设置为通过setRealExecutor()指定自己的SDK。
 */
public interface IShareExecutor {

    /**
     * 分享
     * @param context 如果是Activity，则传入Activity实例
     * @param stuff 要分享的内容，包括文字、图片等
     * @param shareType 分享类型，文字、图片或网页。具体参考ShareType
     * @param listener 分享结果回调
     */
    void oneKeyShare(Context context, ShareObject stuff, String shareType, ShareListener listener);

    /**
     * platform is one of the SharePlatform names; the content is sent straight to that platform
     * with no chooser.
     */
    void share(Context context, ShareObject stuff, String platform, String shareType, ShareListener listener);

    /**
     * 给分享SDK回调用的，非分享SDK使用者调用，使用者只需复写Activity相应方法并调用该方法即可
     */
    void onShareActivityResult(Activity context, int reqestCode, int resultCode, Intent data);

}
