/*
 * The ScrollView whose scrolls an OnScrollChangedListener hears.
 */
package com.youdao.sdk.listvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Both constructors only pass their arguments to ScrollView, so it lays out and scrolls exactly as
 * a ScrollView does.
 */
public class ObservableScrollView extends ScrollView {
    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
