/*
 * Applies a white status bar with dark icons on API 23 and later, right after the base onCreate.
 */
package personal.iyuba.personalhomelibrary.ui.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

/**
 * 白色页头的页面：状态栏白底深色图标（6.0 以下子类自己把状态栏设成白色）
 */
public abstract class BasicWhiteActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists only from API 23, so older versions skip both calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
