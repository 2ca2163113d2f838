/*
 * Fills a user's avatar slot, which is an image view and a text view in the same place. One fixed
 * URL shows a coloured badge with the first usable character of the name instead of an image. Any
 * other URL is loaded by Glide as a circle-cropped bitmap, with the blue drawable shown while
 * loading and on error.
 */
package com.zaldenix.headlinelibrary.ui.content.rank;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldenix.headlinelibrary.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 排行榜界面Util
 */

class Util {
    /**
     * Each candidate passed in is a single character, so this matches exactly one digit.
     */
    private static final Pattern PatternDigit = Pattern.compile("[0-9]*");
    private static final Pattern PatternAlphabet = Pattern.compile("[a-zA-Z]");
    private static final Pattern PatternChinese = Pattern.compile("[\u4e00-\u9fa5]");

    /**
     * 设置用户头像
     * @param context 上下文
     * @param url 头像URL
     * @param name 用户名称
     * @param imgView 头像ImageView
     * @param textView 头像TextView
     */
    static void setHeadView(Context context, String url, String name, ImageView imgView, TextView textView) {
        // Only this exact URL switches to the text badge; every other value goes to Glide.
        if ("http://static1.avatars.example/uc_server/images/noavatar_middle.jpg".equals(url)) {
            imgView.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.VISIBLE);

            // 根据name的第一个字符的种类，选一种背景图片
            Pair<Boolean, String> pair = getFirstChar(name);
            // 根据第一个字符类型（字母 or 非字母），选一种背景
            textView.setBackgroundResource(
                    pair.first ? R.drawable.headline_rank_green : R.drawable.headline_rank_blue);
            textView.setText(pair.second);

        } else {
            textView.setVisibility(View.INVISIBLE);
            imgView.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .placeholder(R.drawable.headline_rank_blue)
                    .error(R.drawable.headline_rank_blue)
                    .transform(new CropCircleTransformation(context))
                    .dontAnimate()
                    .into(imgView);
        }
    }

    /**
     * 获取用户首字符
     * @param name 用户名
     * @return pair.first  首字符是否为字母
     *         pair.second  头像TextView显示的首字符
     */
    private static Pair<Boolean, String> getFirstChar(String name) {
        String result = null;
        // Scans from the left and returns the first digit, ASCII letter or Chinese character in
        // the pattern's range, skipping everything else. For example, "_bob" gives (true, "b") and
        // "7k" gives (false, "7").
        for (int i = 0; i < name.length(); i++) {
            result = name.substring(i, i + 1);
            Matcher m = PatternDigit.matcher(result);
            if (m.matches()) {
                return Pair.create(false, result);
            }
            m = PatternAlphabet.matcher(result);
            if (m.matches()) {
                return Pair.create(true, result);
            }
            m = PatternChinese.matcher(result);
            if (m.matches()) {
                return Pair.create(false, result);
            }
        }
        // Empty names, and names with none of those characters, get "A" on the green background.
        return Pair.create(true, "A");
    }
}
