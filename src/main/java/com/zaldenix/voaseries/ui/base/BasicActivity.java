/*
 * Base activity that adds analytics resume/pause hooks and an app-wide night overlay. Night mode
 * is a plain View added directly to the WindowManager above the content, not a theme change.
 * onResume reads the night-mode preference and adds or removes that overlay. The list of overlays
 * is static, so it is shared by every subclass instance, while the flag recording whether this
 * instance added one is per instance.
 */
package com.zaldenix.voaseries.ui.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldenix.voaseries.data.local.PreferencesHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public abstract class BasicActivity extends AppCompatActivity {

    protected PreferencesHelper mPrefHelper;
    private WindowManager mWindowManager;
    private static boolean isNight;
    /**
     * Static, so one list collects overlays added by all activities; day() removes only the most
     * recently added one.
     */
    private static ArrayList<View> myView;
    /**
     * Per instance: true once this activity has added an overlay, so a resume does not stack a
     * second one.
     */
    private boolean isAdd;
    /**
     * The overlay this instance added, removed again when the activity is destroyed.
     */
    private View mOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefHelper = PreferencesHelper.getInstance();

        if (mWindowManager == null)
            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        if (myView == null)
            myView = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // With night mode on, an overlay is added only if this instance has none. With night mode
        // off, the latest overlay is removed on every resume. With night mode on and an overlay
        // already present, nothing changes.
        if (mPrefHelper.getNightMode() && !isAdd)
            night();
        else if(!mPrefHelper.getNightMode())
            day();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (mOverlay != null && myView != null && myView.contains(mOverlay)) {
            mWindowManager.removeViewImmediate(mOverlay);
            myView.remove(mOverlay);
            isAdd = false;
        }
        mOverlay = null;
        super.onDestroy();
    }

    //夜间模式
    public void night() {
        isNight = true;
        LayoutParams myParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                LayoutParams.TYPE_APPLICATION,
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        myParams.gravity = Gravity.BOTTOM;
        myParams.y = 10;
        View myView1 = new View(this);
        myView1.setBackgroundColor(0x80000000);
        try {
            // If addView throws, the view is not recorded and isAdd stays false, so the next
            // resume tries again.
            mWindowManager.addView(myView1, myParams);
            myView.add(myView1);
            mOverlay = myView1;
            isAdd = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //日间模式
    public void day() {
        isNight = false;
        remove();
    }

    private void remove() {
        int i = myView.size();
        // Removes just one overlay, the last added, through this activity's WindowManager.
        if (myView != null && i != 0) {
            mWindowManager.removeView(myView.get(i - 1));
            myView.remove(i - 1);
            isAdd = false;
        }
    }
}
