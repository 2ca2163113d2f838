/*
 * A published reading of a whole article: what the server returned (its id, the credit earned and
 * the audio path) and the article it reads, with the texts and links used to share it.
 */
package com.zaldenix.voaseries.ui.study.evaluate;

import android.content.Context;
import android.text.TextUtils;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.Shareable;

class MergeAudioResponse implements Shareable {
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

    @Override
    public String getShareTitle(Context context) {
        String name = TextUtils.isEmpty(username) ? "" : "[" + username + "]";
        return context.getString(R.string.merge_share_hint, name, title);
    }

    @Override
    public String getShareUrl() {
        return "http://media.example/voa/play.jsp?id=" + id + "&appid=YOUR_APP_ID&apptype=voavideo&addr=" + path;
    }

    @Override
    public String getShareShortText(Context context) {
        return TextUtils.isEmpty(titleCn) ? description : titleCn;
    }

    @Override
    public String getShareLongText(Context context) {
        return title + " " + (titleCn == null ? "" : titleCn);
    }

    @Override
    public String getShareImageUrl() {
        return imgUrl;
    }

    @Override
    public String getShareAudioUrl() {
        return "http://media.example/voa/" + path;
    }
}
