/*
 * Concrete ListView-based subtitle list for SimpleSubtitle entries whose rows are plain TextViews.
 * All syncing and styling come from the generic base; this class only forwards constructors and
 * builds each row.
 */
package com.zaldenix.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SimpleSubtitleSyncView extends SubtitleSyncGenericView<TextView, SimpleSubtitle> {

    public SimpleSubtitleSyncView(Context context) {
        super(context);
    }

    public SimpleSubtitleSyncView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleSubtitleSyncView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected TextView buildUnitView(Context context) {
        return new TextView(context);
    }
}
