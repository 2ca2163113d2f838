/*
 * Keeps one toast in a static slot. Each new message cancels the one still showing, then builds
 * and shows its own, so quick messages replace each other instead of queueing.
 */
package personal.iyuba.personalhomelibrary.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示：同一时间只留一个 Toast，新的提示换掉旧的文字
 */
public class ToastFactory {

    /**
     * Holds the last toast shown, so the next call can cancel it.
     */
    private static Toast sToast;

    public static void showShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        // The string resource is resolved through the given context before showing.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String text, int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context keeps the static field from holding on to an Activity. Toast
        // needs a Looper thread, normally the main thread.
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        sToast.show();
    }
}
