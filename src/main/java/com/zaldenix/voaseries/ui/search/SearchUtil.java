/*
 * Small view helpers of the search screen: fading a view in or out, and showing or hiding the
 * soft keyboard for a field.
 */
package com.zaldenix.voaseries.ui.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchUtil {

    /**
     * Any running animation is cancelled first, so the end action of a fade-out in progress
     * (setting the view GONE) never runs after the fade-in. Clearing the listener drops one that
     * an earlier animate() call may have left.
     */
    static void fadeIn(View view, long duration) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).setListener(null);
    }

    /**
     * The fade starts from the view's current alpha. The view becomes GONE only if this fade ends
     * without being cancelled.
     */
    static void fadeOut(final View view, long duration) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration)
                .withEndAction(() -> view.setVisibility(View.GONE));
    }

    static void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    static void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Only the window token is used here, so a detached view, whose token is null, does
            // not hide the keyboard.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
