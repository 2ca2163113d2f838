/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a popup that shows attached to a view.
 */
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }
}
