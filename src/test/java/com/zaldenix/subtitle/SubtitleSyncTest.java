/*
 * Builds a SimpleSubtitleSyncView in code from subtitle lines with start times and syncs it to a
 * play time. It then reads rows back through its adapter to check which line is current and how
 * rows are coloured.
 */
package com.zaldenix.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubtitleSyncTest {

    /**
     * A subtitle with only its start time in milliseconds and its text set.
     */
    private static SimpleSubtitle line(long start, String content) {
        SimpleSubtitle s = new SimpleSubtitle();
        s.startTime = start;
        s.content = content;
        return s;
    }

    /** The line whose start time the progress has passed last is the highlighted one. */
    @Test
    public void syncsTheLineOfAPlayTime() {
        List<SimpleSubtitle> lines = new ArrayList<>();
        lines.add(line(0, "Welcome to the news."));
        lines.add(line(4000, "The weather is cold today."));
        lines.add(line(9000, "That is all for now."));
        SimpleSubtitleSyncView view = new SimpleSubtitleSyncView(RuntimeEnvironment.getApplication());
        view.setHighlightColor(Color.RED);
        view.setNormalColor(Color.GRAY);
        view.setSubtitles(lines);
        // Runs after the colours and lines are set, and before any sync.
        view.refreshContentViews();

        view.syncProgress(8999);

        assertEquals(1, view.getCurrParagraph());
        // Rows are built fresh from the adapter with no recycled view, so their colour shows the
        // current line.
        TextView current = (TextView) view.getAdapter().getView(1, null, view);
        TextView next = (TextView) view.getAdapter().getView(2, null, view);
        assertEquals("The weather is cold today.", current.getText().toString());
        assertEquals(Color.RED, current.getCurrentTextColor());
        assertEquals(Color.GRAY, next.getCurrentTextColor());

        // The boundary is inclusive: at exactly 9000, the third line takes over.
        view.syncProgress(9000);
        assertEquals(2, view.getCurrParagraph());
    }

    /** A view made in code shows its lines at the default size and colour. */
    @Test
    public void aViewMadeInCodeShowsItsLines() {
        List<SimpleSubtitle> lines = new ArrayList<>();
        lines.add(line(0, "Welcome to the news."));
        SimpleSubtitleSyncView view = new SimpleSubtitleSyncView(RuntimeEnvironment.getApplication());
        view.setSubtitles(lines);
        view.refreshContentViews();

        TextView row = (TextView) view.getAdapter().getView(0, null, view);
        // With no colours set, the text size must be positive and the colour non-zero, 0 being
        // fully transparent.
        assertTrue(row.getTextSize() > 0);
        assertNotEquals(0, row.getCurrentTextColor());
    }
}
