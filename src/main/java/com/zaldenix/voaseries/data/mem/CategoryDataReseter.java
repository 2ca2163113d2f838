/*
 * Holds category helpers: a reset hook that only logs, and a lookup of the integer resource that
 * stands for the "all" category.
 */
package com.zaldenix.voaseries.data.mem;

import android.content.Context;

import com.zaldenix.voaseries.R;

import timber.log.Timber;

/**
 * 重置Category数据
 */

public class CategoryDataReseter {

    /**
     * 对于Category来说，无需重置任何数据。因此此函数应不做任何事。
     */
    public static void setCategoryData() {
        Timber.i("noting to reset");
    }

    /**
     * “全部”对应的code
     */
    public static int getCategoryAllCode(Context context) {
        return context.getResources().getInteger(R.integer.category_all_code);
    }

}
