/*
 * Stand-in for CalendarView (com.haibin.calendarview), which no registry serves: the container of a
 * CalendarView. The real one folds the month to one week; this one always shows the whole month, so it is
 * expanded once expand() has been called and nothing folds it again.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    private boolean mExpand;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isExpand() {
        return mExpand;
    }

    public void expand() {
        mExpand = true;
        requestLayout();
    }
}
