/*
 * The parts of an ad row that a ViewBinder names.
 */
package com.youdao.sdk.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.sdk.nativeads.ViewBinder;

public class NativeViewHolder {
    public View mainView;
    public TextView titleView;
    public TextView textView;
    public TextView callToActionView;
    public View mainImageView;
    public ImageView iconImageView;

    /**
     * Each id is looked up in the given view, and an id not found leaves its field null. A found
     * view of the wrong type throws ClassCastException, and the whole holder becomes null, so
     * callers must check the result.
     */
    public static NativeViewHolder create(View view, ViewBinder viewBinder) {
        NativeViewHolder holder = new NativeViewHolder();
        holder.mainView = view;
        try {
            holder.titleView = (TextView) view.findViewById(viewBinder.titleId);
            holder.textView = (TextView) view.findViewById(viewBinder.textId);
            holder.callToActionView = (TextView) view.findViewById(viewBinder.callToActionId);
            // Kept as a plain View with no cast, so any view type is accepted for the main image.
            holder.mainImageView = view.findViewById(viewBinder.mainImageId);
            holder.iconImageView = (ImageView) view.findViewById(viewBinder.iconImageId);
        } catch (ClassCastException e) {
            return null;
        }
        return holder;
    }
}
