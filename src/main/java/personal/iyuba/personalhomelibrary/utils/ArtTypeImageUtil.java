/*
 * Maps a content-type key to the small badge image for that kind of article, either as a loaded
 * Drawable or as a bare resource id for callers that load it themselves. Both methods use the same
 * key-to-image table, so a new key must be added to both or they will disagree. Unlisted keys,
 * including an empty string, fall back to the generic "all" badge, while a null key throws
 * NullPointerException because a Java string switch calls hashCode on it.
 */
package personal.iyuba.personalhomelibrary.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import personal.iyuba.presonalhomelibrary.R;

public class ArtTypeImageUtil {

    /**
     * Resolves the image through the context's resources at call time, so the context must still
     * reach the app's resources; the image matches the id that getArtImageId returns for the same
     * key.
     */
    public static Drawable getArtImage(Context context, String topicIdtype) {
        Drawable topicImageDrawable;
        switch (topicIdtype) {
            case "voa":
                topicImageDrawable = context.getResources()
                        .getDrawable(R.drawable.personal_type_voa);
                break;
            case "csvoa":
                topicImageDrawable = context.getResources()
                        .getDrawable(R.drawable.personal_type_csvoa);
                break;
            case "bbc":
            // Both BBC keys share one badge, so "bbc" and "bbcwordvideo" items look the same.
            case "bbcwordvideo":
                topicImageDrawable = context.getResources()
                        .getDrawable(R.drawable.personal_type_bbe);
                break;
            case "news":
                topicImageDrawable = context.getResources()
                        .getDrawable(R.drawable.personal_type_news);
                break;
            case "ted":
                topicImageDrawable = context.getResources()
                        .getDrawable(R.drawable.personal_type_ted);
                break;
            case "meiyu":
                topicImageDrawable = context.getResources()
                        .getDrawable(R.drawable.personal_type_meiyu);
                break;
            case "voavideo":
                topicImageDrawable = context.getResources()
                        .getDrawable(R.drawable.personal_type_voavideo);
                break;
            case "topvideos":
                topicImageDrawable = context.getResources()
                        .getDrawable(R.drawable.personal_type_cnn);
                break;
            case "japanvideos":
                topicImageDrawable = context.getResources()
                        .getDrawable(R.drawable.personal_type_japanese);
                break;
            // Any other key, such as "cet4", lands here and shows the generic badge.
            default:
                topicImageDrawable = context.getResources()
                        .getDrawable(R.drawable.personal_type_all);
                break;
        }
        return topicImageDrawable;
    }

    /**
     * Returns only the id, so no Context is needed; "topvideos" gives personal_type_cnn and
     * "japanvideos" gives personal_type_japanese, as in getArtImage.
     */
    public static int getArtImageId(String topicIdtype) {
        int topicImageId;
        switch (topicIdtype) {
            case "voa":
                topicImageId = R.drawable.personal_type_voa;
                break;
            case "csvoa":
                topicImageId = R.drawable.personal_type_csvoa;
                break;
            case "bbc":
            case "bbcwordvideo":
                topicImageId = R.drawable.personal_type_bbe;
                break;
            case "news":
                topicImageId = R.drawable.personal_type_news;
                break;
            case "ted":
                topicImageId = R.drawable.personal_type_ted;
                break;
            case "meiyu":
                topicImageId = R.drawable.personal_type_meiyu;
                break;
            case "voavideo":
                topicImageId = R.drawable.personal_type_voavideo;
                break;
            case "topvideos":
                topicImageId = R.drawable.personal_type_cnn;
                break;
            case "japanvideos":
                topicImageId = R.drawable.personal_type_japanese;
                break;
            default:
                topicImageId = R.drawable.personal_type_all;
                break;
        }
        return topicImageId;
    }
}
