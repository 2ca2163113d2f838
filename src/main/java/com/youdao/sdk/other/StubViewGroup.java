/*
 * A ViewGroup built with no context whose onLayout always throws AbstractMethodError.
 */
package com.youdao.sdk.other;

import android.view.ViewGroup;

public class StubViewGroup extends ViewGroup{

    protected StubViewGroup() {
        super(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        throw new AbstractMethodError();
    }
}
