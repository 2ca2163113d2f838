/*
 * Carries a fixed image URL, link, description and title and returns them through the Shareable
 * interface. The Context arguments are ignored.
 */
package com.zaldenix.voaseries.ui.rank;

import android.content.Context;

import com.zaldenix.voaseries.data.model.Shareable;

class RankShareStuff implements Shareable {
    private String imageUrl;
    private String url;
    private String description;
    private String title;

    RankShareStuff(String imageUrl, String url, String description, String title) {
        this.imageUrl = imageUrl;
        this.url = url;
        this.description = description;
        this.title = title;
    }

    @Override
    public String getShareUrl() {
        return url;
    }

    @Override
    public String getShareImageUrl() {
        return imageUrl;
    }

    /**
     * No audio is shared. Both the long and the short text return the same description.
     */
    @Override
    public String getShareAudioUrl() {
        return "";
    }

    @Override
    public String getShareTitle(Context context) {
        return title;
    }

    @Override
    public String getShareLongText(Context context) {
        return description;
    }

    @Override
    public String getShareShortText(Context context) {
        return description;
    }
}
