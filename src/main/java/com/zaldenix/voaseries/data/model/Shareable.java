/*
 * Supplies the title, link, texts, image URL and audio URL that a share needs. StudyTimeStuff
 * implements it, and only the text methods receive a Context.
 */
package com.zaldenix.voaseries.data.model;

import android.content.Context;

public interface Shareable {
    String getShareTitle(Context context);

    String getShareUrl();

    String getShareShortText(Context context);

    String getShareLongText(Context context);

    String getShareImageUrl();

    String getShareAudioUrl();
}
