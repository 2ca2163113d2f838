/*
 * Implements the sharing interface on top of the Umeng social SDK. Both share paths build a
 * ShareAction on the context cast to Activity and attach an adapter that turns SDK callbacks into
 * ShareListener calls with SharePlatform names. They add content chosen by the ShareType string.
 * Then they either open a chooser limited to the configured platforms or share straight to one
 * mapped platform. Unknown types or platforms are logged and dropped without calling the listener.
 */
package com.zaldenix.share.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaldenix.share.IShareExecutor;
import com.zaldenix.share.ShareListener;
import com.zaldenix.share.ShareObject;
import com.zaldenix.share.SharePlatform;
import com.zaldenix.share.ShareType;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import timber.log.Timber;

public class UmengShareExecutor implements IShareExecutor{

    /**
     * The platforms shown in the chooser; null until setPlatforms is called, and read only by
     * oneKeyShare.
     */
    private SHARE_MEDIA[] platforms;

    public UmengShareExecutor setPlatforms(SHARE_MEDIA ... platforms){
        this.platforms = platforms;
        return this;
    }

    @Override
    public void oneKeyShare(Context context, ShareObject stuff, String shareType, final ShareListener listener) {
        // context must really be an Activity; otherwise the cast throws ClassCastException before
        // any content is set.
        ShareAction shareAction = new ShareAction((Activity)context)
                .setDisplayList(platforms)
                .setCallback(new UMShareListenerImpl(listener));

        // A switch on a null String throws NullPointerException. An unsupported type returns
        // before open(), so no chooser appears and the listener hears nothing.
        switch (shareType) {
            case ShareType.TEXT:
                shareAction.withText(stuff.text);
                break;
            case ShareType.WEBPAGE:
                shareAction.withMedia(makeUMWeb(context, stuff));
                break;
            case ShareType.IMAGE:
                shareAction.withMedia(new UMImage(context, stuff.imageUrl));
                break;
            default:
                Timber.w("unsupported type: %s", shareType);
                return;
        }

        shareAction.open();
    }

    @Override
    public void share(Context context, ShareObject stuff, String platform, String shareType, final ShareListener listener) {
        // Maps the name to the SDK enum; for example "WechatMoments" becomes WEIXIN_CIRCLE. An
        // unknown name leaves targetPlatform null and the check below ends the call; a null name
        // throws in the switch.
        SHARE_MEDIA targetPlatform = null;
        switch (platform) {
            case SharePlatform.Wechat:
                targetPlatform = SHARE_MEDIA.WEIXIN;
                break;
            case SharePlatform.WechatFavorite:
                targetPlatform = SHARE_MEDIA.WEIXIN_FAVORITE;
                break;
            case SharePlatform.WechatMoments:
                targetPlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case SharePlatform.QQ:
                targetPlatform = SHARE_MEDIA.QQ;
                break;
            case SharePlatform.QZone:
                targetPlatform = SHARE_MEDIA.QZONE;
                break;
            case SharePlatform.SinaWeibo:
                targetPlatform = SHARE_MEDIA.SINA;
                break;
            default:
                Timber.w("unsupported platform: %s", platform);
        }
        if (targetPlatform == null) {
            return;
        }

        // Unlike oneKeyShare, this sets one platform, skips the chooser and ignores the platforms
        // field.
        ShareAction shareAction = new ShareAction((Activity)context)
                .setPlatform(targetPlatform)
                .setCallback(new UMShareListenerImpl(listener));
        switch (shareType) {
            case ShareType.TEXT:
                shareAction.withText(stuff.text);
                break;
            case ShareType.WEBPAGE:
                shareAction.withMedia(makeUMWeb(context, stuff));
                break;
            case ShareType.IMAGE:
                shareAction.withMedia(new UMImage(context, stuff.imageUrl));
                break;
            default:
                Timber.w("unsupported type: %s", shareType);
                return;
        }

        shareAction.share();
    }

    @Override
    public void onShareActivityResult(Activity context, int reqestCode, int resultCode, Intent data) {
        UMShareAPI shareAPI = UMShareAPI.get(context);
        shareAPI.onActivityResult(reqestCode, resultCode, data);
    }

    /**
     * shareUrl becomes the link, and title and text become the title and description. A thumbnail
     * is attached only for a non-empty imageUrl, so a page without an image can still be shared.
     */
    private UMWeb makeUMWeb(Context context, ShareObject stuff) {
        UMWeb umWeb = new UMWeb(stuff.shareUrl);
        umWeb.setTitle(stuff.title);
        umWeb.setDescription(stuff.text);
        if (!TextUtils.isEmpty(stuff.imageUrl)) {
            umWeb.setThumb(new UMImage(context, stuff.imageUrl));
        }

        return umWeb;
    }

    /**
     * Adapts SDK callbacks to ShareListener; with a null listener every callback except the start
     * log does nothing, and the info maps are always null.
     */
    private static class UMShareListenerImpl implements UMShareListener {

        private ShareListener listener;

        public UMShareListenerImpl (ShareListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Timber.i("umeng share on start");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (listener != null) {
                listener.onComplete(toPlatformName(share_media), null);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (listener != null) {
                listener.onError(toPlatformName(share_media), throwable, null);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (listener != null) {
                listener.onCancel(toPlatformName(share_media), null);
            }
        }

        /**
         * Reverses the mapping in share; any other SDK platform gives an empty string rather than
         * null.
         */
        private String toPlatformName(SHARE_MEDIA shareMedia) {
            switch (shareMedia) {
                case WEIXIN:
                    return SharePlatform.Wechat;
                case WEIXIN_FAVORITE:
                    return SharePlatform.WechatFavorite;
                case WEIXIN_CIRCLE:
                    return SharePlatform.WechatMoments;
                case QQ:
                    return SharePlatform.QQ;
                case QZONE:
                    return SharePlatform.QZone;
                case SINA:
                    return SharePlatform.SinaWeibo;

            }
            return "";
        }
    }
}
