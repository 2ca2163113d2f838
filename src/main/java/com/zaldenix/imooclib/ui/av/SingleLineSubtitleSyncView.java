/*
 * Binds the generic single-line subtitle view to this package's Subtitle type. The three
 * constructors forward to the matching superclass constructors that code and XML inflation call.
 */
package com.zaldenix.imooclib.ui.av;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldenix.subtitle.SingleLineGenericSubtitleView;

public class SingleLineSubtitleSyncView extends SingleLineGenericSubtitleView<Subtitle> {
    public SingleLineSubtitleSyncView(Context context) {
        super(context);
    }

    public SingleLineSubtitleSyncView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleLineSubtitleSyncView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
