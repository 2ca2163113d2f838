/*
 * A published reading of a whole headline: what the server returned (its id, the credit earned and
 * the audio path) and the headline it reads, with the texts and links used to share it.
 */
package com.zaldenix.headlinelibrary.ui.content.eval;

import android.content.Context;
import android.text.TextUtils;

import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.R;

class MergeAudioResponse {
    public int id;
    public int credit;
    public String path;

    public int voaId;
    public String imgUrl;
    public String title;
    public String titleCn;
    public String description;
    public String username;
    public String mergeUrl;
    public String type;

    public String getShareTitle(Context context) {
        String name = TextUtils.isEmpty(username) ? "" : "[" + username + "]";
        return context.getString(R.string.headline_merge_share_hint, name, title);
    }

    public String getShareShortText(Context context) {
        return TextUtils.isEmpty(titleCn) ? description : titleCn;
    }

    public String getShareUrl() {
        return "http://voa.zaldenix.cn/voa/play.jsp?id=" + id + "&appid=" + IHeadlineManager.appId
                + "&apptype=" + HeadlineType.getTopic(type) + "&addr=" + path;
    }

    public String getShareImageUrl() {
        return imgUrl;
    }
}
