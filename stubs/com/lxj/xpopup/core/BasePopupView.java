/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the popup's own view. The subclass gives its
 * layout in getImplLayoutId; on the first show the layout is inflated into this view and onCreate runs, then
 * each show calls onShow and each dismiss onDismiss. It shows in a PopupWindow below the view given to the
 * builder.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupView extends FrameLayout {

    private View mAtView;
    private PopupWindow mWindow;
    private boolean mCreated;

    public BasePopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    public void setUp(View atView) {
        mAtView = atView;
    }

    public BasePopupView show() {
        if (!mCreated) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            mCreated = true;
            onCreate();
        }
        if (mWindow == null) {
            mWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mWindow.setOutsideTouchable(true);
            mWindow.setOnDismissListener(this::onDismiss);
        }
        mWindow.showAsDropDown(mAtView);
        onShow();
        return this;
    }

    public void dismiss() {
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }
}
