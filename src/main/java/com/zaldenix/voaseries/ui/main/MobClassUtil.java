/*
 * Reads the undisplay_micro_class_ids integer array resource and returns its values boxed in an
 * ArrayList, in the same order, with the capacity set to the array length.
 */
package com.zaldenix.voaseries.ui.main;

import android.content.res.Resources;

import com.zaldenix.voaseries.R;

import java.util.ArrayList;

public class MobClassUtil {

    public static ArrayList<Integer> loadNotDisplayTypeFilter(Resources resources) {
        int[] filter = resources.getIntArray(R.array.undisplay_micro_class_ids);
        //noinspection ConstantConditions
        ArrayList<Integer> result = new ArrayList<>(filter.length);
        for (int i : filter) {
            result.add(i);
        }
        return result;
    }

}
