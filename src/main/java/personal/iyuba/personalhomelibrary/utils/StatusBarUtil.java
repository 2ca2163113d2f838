/*
 * Colours or clears the status bar on Lollipop and above, and does nothing on older versions.
 * setTransparentForImageView lays the content out under the bar and makes the bar transparent
 * through setColor. It then pushes one view down by the bar's height so that view isn't covered.
 */
package personal.iyuba.personalhomelibrary.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class StatusBarUtil {

    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect while the window draws system bar backgrounds,
            // so the flag is added first.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * 状态栏透明，让页头的图片一直铺到屏幕顶上
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN lets content start at the top of the screen beneath the bar, and
            // LAYOUT_STABLE keeps the insets fixed as bars show and hide.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            setColor(activity, android.graphics.Color.TRANSPARENT);
            // A null view, or one whose layout params have no margins, is left as it is.
            if (needOffsetView != null
                    && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp =
                        (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
                // The margin grows on every call. A 10px topMargin with a 63px bar becomes 73px,
                // and a second call on the same view makes it 136px.
                lp.topMargin += getStatusBarHeight(activity);
                needOffsetView.setLayoutParams(lp);
            }
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        // The platform's status_bar_height dimen is looked up by name. If it can't be found the
        // offset is 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
