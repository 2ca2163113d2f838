/*
 * Concrete single-line subtitle text view bound to SimpleSubtitle entries. It only passes each
 * constructor through, which makes it a non-abstract view that XML layouts can declare.
 */
package com.zaldenix.subtitle;

import android.content.Context;
import android.util.AttributeSet;

public class SimpleSingleLineSubtitleView extends SingleLineGenericSubtitleTextView<SimpleSubtitle> {

    public SimpleSingleLineSubtitleView(Context context) {
        super(context);
    }

    public SimpleSingleLineSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleSingleLineSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
