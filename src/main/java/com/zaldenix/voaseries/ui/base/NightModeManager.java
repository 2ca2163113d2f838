/*
 * Holds the same night-overlay logic as BasicActivity in a standalone object, for callers that
 * supply their own WindowManager and Context. The night flag is static, so one call to night() or
 * day() switches the mode for every instance. Each instance keeps its own overlay list and added
 * flag, and checkMode brings that instance's overlay in line with the shared mode.
 */
package com.zaldenix.voaseries.ui.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import java.util.ArrayList;

public class NightModeManager {

    private ArrayList<View> myView;
    private boolean isAdd;

    private Context mContext;
    private WindowManager mWindowManager;
    /**
     * Shared by all instances, unlike myView and isAdd.
     */
    private static boolean isNight;

    public NightModeManager(WindowManager windowManager, Context context) {
        mContext = context;
        mWindowManager = windowManager;
        myView = new ArrayList<View>();
    }

    /**
     * Call after the mode may have changed elsewhere: it adds an overlay if night is on and this
     * instance has none, and removes the last one if night is off.
     */
    public void checkMode() {
        if (isNight && !isAdd)
            night();
        else if(!isNight)
            day();
    }

    //夜间模式
    public void night() {
        isNight = true;
        LayoutParams myParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                LayoutParams.TYPE_APPLICATION,
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        myParams.gravity = Gravity.BOTTOM;
        myParams.y = 10;
        View myView1 = new View(mContext);
        myView1.setBackgroundColor(0x80000000);
        try {
            // On failure nothing is recorded and isAdd stays false, so a later checkMode retries.
            mWindowManager.addView(myView1, myParams);
            myView.add(myView1);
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

    /**
     * Removes only the newest overlay that this instance added.
     */
    public void remove() {
        int i = myView.size();
        if (myView != null && i != 0) {
            mWindowManager.removeView(myView.get(i - 1));
            myView.remove(i - 1);
            isAdd = false;
        }
    }
}
