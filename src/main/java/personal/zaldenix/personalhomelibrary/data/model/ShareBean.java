/*
 * Implements Shareable for a feed item built from constructor values. The image getters resolve
 * relative paths against a fixed album base URL. The share methods choose between image and
 * thumbnail by whether icon equals "video". Title and text also depend on PersonalType.isArtType
 * for idType.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import android.text.TextUtils;

import personal.zaldenix.personalhomelibrary.PersonalType;

public class ShareBean implements Shareable {
    String idType;
    String originalName;
    String icon;
    String image;
    String thumbUrl;
    String body;
    String feedId;

    public ShareBean(String idType, String originalName, String icon, String image, String thumbUrl,String body,String feedId) {
        this.idType = idType;
        this.originalName = originalName;
        this.icon = icon;
        this.image = image;
        this.thumbUrl = thumbUrl;
        this.body = body;
        this.feedId = feedId;
    }

    /**
     * Returns "" for null or empty values; values starting with "http" pass through unchanged.
     */
    public String getImage() {
        if (TextUtils.isEmpty(image)) {
            return "";
        }
        if (image.substring(0, 4).equals("http")) {

            return image;
        } else {
            return "http://static.app.example/data/attachment/album/" + image;
        }
    }

    public String getThumbUrl() {
        if (TextUtils.isEmpty(thumbUrl)) {
            return "";
        }
        if (thumbUrl.substring(0, 4).equals("http")) {
            return thumbUrl;
        } else {
            return "http://static.app.example/data/attachment/album/" + thumbUrl;
        }
    }


    public String getShareChat() {
        if(PersonalType.isArtType(idType)){
            return "@乐学园 " + "Share by " + originalName + " ";
        }
        // An icon equal to "video" selects the video wording; any other non-art item is worded as
        // a picture.
        if(icon.equals("video")){
            return "Video " + " by  " + originalName + " ";
        }
        return "Picture " + " by  " + originalName + " ";
    }

    public String getMessage() {
        return body;
    }


    @Override
    public String getShareUrl(String appName) {
        // appName is not used; the link depends only on feedId.
        return "http://share.app.example/management/d.jsp?" +
                "feedid=" + feedId;
    }

    @Override
    public String getShareImageUrl() {
        if(icon.equals("video")){
            return getThumbUrl();
        }
        return getImage();
    }

    @Override
    public String getShareAudioUrl() {
        // Unlike getShareImageUrl, this returns the stored path as is, without the album base
        // prefix.
        if(icon.equals("video")){
            return thumbUrl;
        }
        return image;
    }

    @Override
    public String getShareTitle() {
        // Art items always use body, even when it is empty; other items use a non-empty body, or
        // else a fixed slogan.
        if(PersonalType.isArtType(idType)){
            return body;
        }
        if(!TextUtils.isEmpty(getMessage())){
            return getMessage();
        }
        return "学英语来乐学园";
    }

    @Override
    public String getShareLongText() {
        return getShareChat();
    }

    /**
     * The long and short texts are the same getShareChat string.
     */
    @Override
    public String getShareShortText() {
        return getShareChat();
    }
}
