/*
 * Hides, within a caller's transaction, each given fragment that is added; committing is left to
 * the caller.
 */
package com.zaldenix.voaseries.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtil {

    /**
     * 在事务中隐藏给出的（已添加的）fragment
     */
    public static void hideFragments(FragmentTransaction transaction, Fragment... fragments) {
        for (Fragment fragment : fragments) {
            // Null entries and fragments that are not added are skipped.
            if (fragment != null && fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
    }
}
