/*
 * Turns emoticon text codes into inline images. A single instance is built once by init from two
 * parallel resource arrays. It keeps the codes in order, their drawable ids, and a map from each
 * code to its id, and getInstance works only after init has run. transformMessage scans the text
 * with a regex and attaches an ImageSpan wherever a matched code is in the map.
 */
package com.zaldenix.voaseries.data.mem;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Pair;

import com.zaldenix.voaseries.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情助手类。
 */

public final class EmotionDataHelper {

    private static EmotionDataHelper sInstance;

    /**
     * 按照表情出现的顺序
     */
    private final String[] mEmotionValues;
    private final int[] mEmotionResIds;

    /**
     * 加速匹配
     */
    private final HashMap<String, Integer> mEmotionImageMap;

    /**
     * Matches an opening parenthesis, one or two CJK unified ideographs and a closing parenthesis,
     * so codes with three or more characters never match.
     */
    private final Pattern mEmotionValuePattern = Pattern.compile("\\([\\u4e00-\\u9fa5]{1,2}\\)");

    public static void init(Context context) {
        // Only the first call builds the instance; later calls are ignored, even when they pass
        // another context.
        if (sInstance == null) {
            sInstance = new EmotionDataHelper(context);
        }
    }

    public static EmotionDataHelper getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("The EmotionDataHelper was not initialized yet!");
        }
        return sInstance;
    }

    private EmotionDataHelper(Context context) {
        Resources res = context.getResources();
        mEmotionValues = res.getStringArray(R.array.emotion_values);
        TypedArray ar = res.obtainTypedArray(R.array.emotion_images);
        // Values and images pair up by index, so construction fails when the two arrays differ in
        // length.
        if (mEmotionValues.length != ar.length())
            throw new IllegalArgumentException("The length of values and images array must be the same");
        final int len = ar.length();
        mEmotionImageMap = new HashMap<>(len);
        mEmotionResIds = new int[len];

        for (int i = 0; i < len; i++) {
            // An entry that is not a resource gives 0 here.
            mEmotionResIds[i] = ar.getResourceId(i, 0);
            mEmotionImageMap.put(mEmotionValues[i], mEmotionResIds[i]);
        }
        ar.recycle();
    }

    public Pair<String[], int[]> buildEmotionData() {
        // Returns the stored arrays themselves in resource order, not copies.
        return new Pair<>(mEmotionValues, mEmotionResIds);
    }

    public int getEmotionImageResId(String emotionValue) {
        if (mEmotionImageMap.containsKey(emotionValue)) {
            return mEmotionImageMap.get(emotionValue);
        }
        // A result of 0 means the code is unknown.
        return 0;
    }

    /**
     * 将文本转换成表情
     */
    public SpannableString transformMessage(Context context, String message) {
        SpannableString raw = new SpannableString(message);
        Matcher m = mEmotionValuePattern.matcher(raw);
        while (m.find()) {
            String key = m.group();
            // text that matches the pattern but is no known emotion stays as it is
            if (!mEmotionImageMap.containsKey(key)) {
                continue;
            }
            int resId = mEmotionImageMap.get(key);
            ImageSpan imageSpan = new ImageSpan(context, resId);
            // The span also covers the parentheses, so the whole code is drawn as one image.
            raw.setSpan(imageSpan, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return raw;
    }

}
