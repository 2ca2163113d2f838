/*
 * Applies visibility or selection to any number of views in one call, skipping nulls, and tests
 * visibility without failing on null.
 */
package com.zaldenix.voaseries.util;

import android.view.View;

/**
 * 批量设置控件状态
 */
public class ViewUtil {

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) view.setVisibility(visibility);
        }
    }

    public static void setSelected(boolean selected, View... views) {
        for (View view : views) {
            if (view != null) view.setSelected(selected);
        }
    }

    public static boolean isVisible(View view) {
        // False for null, INVISIBLE and GONE.
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
