/*
 * Opens the content screen that matches a headline type string. A "news" item opens from its
 * HeadlineTopCategory as a text page. The audio and video types open from the Voa with the same
 * seven arguments but different activities, and "song" uses AudioContentActivity where voa, csvoa
 * and bbc use AudioContentActivityNew.
 */
package com.zaldenix.voaseries.ui.main.me;

import android.content.Context;

import com.zaldenix.headlinelibrary.ui.content.AudioContentActivity;
import com.zaldenix.headlinelibrary.ui.content.AudioContentActivityNew;
import com.zaldenix.headlinelibrary.ui.content.TextContentActivity;
import com.zaldenix.headlinelibrary.ui.content.VideoContentActivityNew;

import personal.zaldenix.personalhomelibrary.data.model.HeadlineTopCategory;
import personal.zaldenix.personalhomelibrary.data.model.Voa;

final class PHStuffUtil {
    /**
     * voaType chooses which of voa and headline is read, so the other may be null. voaType itself
     * must not be null, because switching on a null String throws NullPointerException. If the
     * needed object is null, or the type matches no case, nothing is started. For news, voaType is
     * passed twice, as both type arguments.
     */
    static void go(Context c, Voa voa, String voaType, HeadlineTopCategory headline) {
        switch (voaType) {
            case "news":
                if (headline != null) {
                    c.startActivity(TextContentActivity.buildIntent(c, String.valueOf(headline.id),
                            headline.Title, headline.TitleCn, voaType, voaType, headline.CreatTime,
                            headline.getPic(), headline.Source));
                }
                break;

            case "voa":
            case "csvoa":
            case "bbc":
                if (voa != null) {
                    c.startActivity(AudioContentActivityNew.buildIntent(c, voa.categoryString, voa.title, voa.title_cn,
                            voa.getPic(), voaType, String.valueOf(voa.voaid), voa.sound));
                }
                break;

            case "song":
                if (voa != null) {
                    c.startActivity(AudioContentActivity.buildIntent(c, voa.categoryString, voa.title, voa.title_cn,
                            voa.getPic(), voaType, String.valueOf(voa.voaid), voa.sound));
                }
                break;

            case "voavideo":
            case "meiyu":
            case "ted":
            case "bbcwordvideo":
            case "topvideos":
            case "japanvideos":
                if (voa != null) {
                    c.startActivity(VideoContentActivityNew.buildIntent(c, voa.categoryString, voa.title, voa.title_cn,
                            voa.getPic(), voaType, String.valueOf(voa.voaid), voa.sound));
                }
                break;
        }
    }
}
