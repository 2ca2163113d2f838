/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: builds a popup that shows at a view.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {
        private View mAtView;

        public Builder(Context context) {
        }

        /** Whether the screen behind the popup is dimmed; this stand-in never dims it. */
        public Builder hasShadowBg(boolean hasShadowBg) {
            return this;
        }

        /** The view the popup shows next to. */
        public Builder atView(View view) {
            mAtView = view;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setUp(mAtView);
            return popupView;
        }
    }
}
