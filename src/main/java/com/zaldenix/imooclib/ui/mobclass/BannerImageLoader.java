/*
 * Loads a banner image with Glide, showing the placeholder while loading and on failure.
 */
package com.zaldenix.imooclib.ui.mobclass;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;
import com.zaldenix.imooclib.R;

/**
 * 课程轮播图的图片加载
 */
class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path is turned into text, so a null path is loaded as the text null.
        Glide.with(context)
                .load(String.valueOf(path))
                .placeholder(R.drawable.imooc_icon_place_holder)
                .error(R.drawable.imooc_icon_place_holder)
                .into(imageView);
    }
}
