/*
 * Builds share content for a dubbing or a video and hands it to the shared ShareExecutor as a
 * "webpage" share. Both prepare methods take the text from a string resource filled with the
 * headline's titles and description, and the picture from its pic field. The listener they create
 * turns the platform name into a numeric code and passes that code, with the content id, to the
 * caller's callback. Errors and cancellations only show a toast.
 */
package com.zaldenix.module.headlinetalk.ui.dub;

import android.content.Context;
import android.widget.Toast;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.headlinetalk.R;
import com.zaldenix.module.headlinetalk.util.HeadlineMediaUtil;
import com.zaldenix.share.ShareExecutor;
import com.zaldenix.share.ShareListener;
import com.zaldenix.share.ShareObject;

import io.reactivex.functions.BiConsumer;

import java.text.MessageFormat;
import java.util.HashMap;

import timber.log.Timber;

public class Share {

    /**
     * 配音分享链接
     *
     * @param shuoshuoId 说说id
     * @param type       来源
     * @return url
     */
    private static String getMyDubbingUrl(int shuoshuoId, String type) {
        // The id and the source type are appended as the shuoshuoId and apptype query parameters.
        return "http://talk.share.example/voa/talkShowShare.jsp?shuoshuoId=" + shuoshuoId + "&apptype="
                + type;
    }

    public static void prepareDubbingMessage(Context context, Headline voa, int id, String name, BiConsumer<String, Integer> shareCallback) {
        String url = getMyDubbingUrl(id, voa.type);
        // The title puts an announcer label and the dubber's name before the Chinese title.
        shareMessage(context, voa.pic, getText(context, voa), url, "播音员：" + name + " " + voa.titleCn, getListener(context, id, shareCallback));
    }

    public static void prepareVideoMessage(Context context, Headline voa, BiConsumer<String, Integer> shareCallback) {
        String url = HeadlineMediaUtil.getVideoUrl(voa.type, voa.id);
        // The headline id is a string here and must parse as an int; a non-numeric id throws
        // NumberFormatException before anything is shared.
        shareMessage(context, voa.pic, getText(context, voa), url, voa.titleCn, getListener(context, Integer.parseInt(voa.id), shareCallback));
    }

    /**
     * The videoUrl parameter is used as the share image; both callers pass the headline's picture.
     */
    public static void shareMessage(Context context, String videoUrl, String text, String url, String title, ShareListener listener) {
        ShareObject mShareObject = new ShareObject().setTitle(title)
                .setText(text)
                .setShareUrl(url)
                .setImageUrl(videoUrl);

        ShareExecutor.getInstance().oneKeyShare(context, mShareObject,
                "webpage", listener);
    }

    public static ShareListener getListener(Context context, final int shuoshuoId, BiConsumer<String, Integer> shareCallback) {
        return new ShareListener() {
            @Override
            public void onComplete(String platForm, HashMap<String, Object> extraDatas) {
                Timber.i("share onComplete");
                if (null != shareCallback) {
                    // The code defaults to 19; QQ, Wechat and WechatFavorite give 7, and every
                    // other platform keeps 19, so "Wechat" yields "7" and "SinaWeibo" yields "19".
                    int mSrid = 19;
                    if ("QQ".equals(platForm) || "Wechat".equals(platForm) || "WechatFavorite".equals(platForm)) {
                        mSrid = 7;
                    } else if ("QZone".equals(platForm) || "WechatMoments".equals(platForm) || "SinaWeibo".equals(platForm)) {
                        mSrid = 19;
                    }
                    // Exceptions from the callback are logged here and do not escape the share
                    // listener.
                    try {
                        shareCallback.accept(String.valueOf(mSrid), shuoshuoId);
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }

            @Override
            public void onError(String platForm, Throwable t, HashMap<String, Object> extraDatas) {
                Timber.i("share onError");
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(String platForm, HashMap<String, Object> extraDatas) {
                Timber.i("share onCancel");
                Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
            }
        };

    }

    private static String getText(Context context, final Headline voa) {
        // The resource's pattern receives the Chinese title, the title and the description as
        // arguments 0, 1 and 2.
        return MessageFormat.format(context.getString(R.string.video_share_content),
                voa.titleCn, voa.title, voa.description);
    }
}
