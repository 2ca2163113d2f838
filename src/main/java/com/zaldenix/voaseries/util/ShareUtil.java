/*
 * Opens the Umeng share panel for a web link with a title, description and thumbnail. shareApp
 * builds the app's own link and a thumbnail Uri pointing at the launcher icon, then passes them to
 * share.
 */
package com.zaldenix.voaseries.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;

import com.zaldenix.voaseries.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import timber.log.Timber;

public class ShareUtil {
    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public static void share(Context context, String imagePath, String imageUrl, String url,
                             String text, String title, String comment, Pair<Double, Double> location) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setDescription(text);//描述
        web.setThumb(new UMImage(context, imagePath));

        // The panel lists only these six targets. open() shows it and returns at once, without
        // waiting for the user's choice.
        new ShareAction((Activity) context)
                .withMedia(web)
                .setDisplayList(
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.WEIXIN_FAVORITE
                )
                .open();
    }

    public static void shareApp(Context context, Pair<Double, Double> location) {
        final Resources res = context.getResources();
        final String title = "VOA\u82f1\u8bed\u89c6\u9891";
        final String url = "http://app.learnapp.example/android/androidDetail.jsp?id=217";
        // share_app_info must take two format arguments, the app name and then the url.
        // share_app_content takes only the name.
        final String text = res.getString(R.string.share_app_info, "VOA\u82f1\u8bed\u89c6\u9891", url);
        final String comment = context.getString(R.string.share_app_content, "VOA\u82f1\u8bed\u89c6\u9891");
        final String imagePath = ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + res.getResourcePackageName(R.drawable.ic_launcher)
                + '/' + res.getResourceTypeName(R.drawable.ic_launcher)
                + '/' + res.getResourceEntryName(R.drawable.ic_launcher);

        Timber.i("share app imagePath : %s", imagePath);

        share(context, imagePath, url, url, text, title, comment, location);
    }
}
