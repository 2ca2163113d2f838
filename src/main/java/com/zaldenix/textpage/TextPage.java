/*
 * A TextView that reports the word under a quick tap. onTouchEvent lets the base view handle each
 * event first. On a finger lift that came sooner than the long-press timeout, it maps the touch
 * point to a character offset through the text Layout. It then grows that offset both ways over
 * letters, digits, apostrophes and hyphens, and passes the word to the listener.
 */
package com.zaldenix.textpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose words can be tapped: a short tap on a word hands that word (letters, digits,
 * apostrophes and hyphens) to the OnSelectListener, e.g. to look it up.
 */
public class TextPage extends AppCompatTextView {
    private OnSelectListener mListener;

    public TextPage(Context context) {
        this(context, null);
    }

    public TextPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (mListener == null) {
            return handled;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
            String word = wordAt(event.getX(), event.getY());
            if (word != null) {
                mListener.onSelect(word);
            }
        }
        // With a listener set, every event is claimed, so the view keeps receiving the gesture up
        // to ACTION_UP even where the base view would have declined it.
        return true;
    }

    /**
     * The word under a point of the view, or null where there is none.
     */
    String wordAt(float x, float y) {
        Layout layout = getLayout();
        CharSequence text = getText();
        if (layout == null || text.length() == 0) {
            return null;
        }
        // Touch coordinates are relative to the view, so subtracting the padding and adding the
        // scroll turns them into Layout coordinates.
        int line = layout.getLineForVertical((int) y - getTotalPaddingTop() + getScrollY());
        int offset = layout.getOffsetForHorizontal(line, x - getTotalPaddingLeft() + getScrollX());
        // A tap just past a word, at the end of the text or on the following space, falls back one
        // character onto the word's last letter. A tap between two non-word characters yields
        // null.
        if (offset >= text.length() || !isWordChar(text.charAt(offset))) {
            if (offset > 0 && isWordChar(text.charAt(offset - 1))) {
                offset--;
            } else {
                return null;
            }
        }
        int start = offset;
        while (start > 0 && isWordChar(text.charAt(start - 1))) {
            start--;
        }
        int end = offset;
        while (end < text.length() && isWordChar(text.charAt(end))) {
            end++;
        }
        return text.subSequence(start, end).toString();
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '\'' || c == '-';
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }
}
