package com.zaldenix.voaseries.util;

import android.content.Context;
import android.content.res.TypedArray;

public class ResourcesUtil {

    /**
     * 把资源数组（如 drawable 数组）读成资源 id 数组
     */
    public static int[] fromTypedArray(Context context, int arrayId) {
        TypedArray ta = context.getResources().obtainTypedArray(arrayId);
        int[] ids = new int[ta.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        return ids;
    }
}
