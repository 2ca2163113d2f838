package com.zaldenix.widget.popmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * One entry of a TitlePopWindow: an icon and a title; id is free for the caller to tell entries apart.
 */
public class ActionItem {
    public Drawable mDrawable;
    public CharSequence mTitle;
    public int id;

    public ActionItem(Context context, CharSequence title, int drawableId) {
        this.mTitle = title;
        this.mDrawable = ContextCompat.getDrawable(context, drawableId);
    }
}
