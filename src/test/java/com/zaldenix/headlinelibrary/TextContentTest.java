/*
 * Opens the text screen for a Headline built in place, waits for six list items, and lays the list
 * out so the sentence views exist. It then taps a word inside the first sentence by turning a
 * character offset into touch coordinates. The tap should make the WordCard visible and fill it
 * with the word and its lookup text.
 */
package com.zaldenix.headlinelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.ui.content.TextContentActivity;
import com.zaldenix.headlinelibrary.ui.content.WordCard;
import com.zaldenix.textpage.TextPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/** Job 2: a text headline's sentences, and a tapped word's card from the word server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextContentTest {

    @Test
    public void readsANewsTextAndLooksUpATappedWord() {
        StandInServer.startOnce();
        Headline headline = new Headline();
        headline.id = "1001";
        headline.type = "news";
        headline.title = "Solar Lamps Light Village Homes";
        TextContentActivity activity = Robolectric.buildActivity(TextContentActivity.class,
                TextContentActivity.buildIntent(RuntimeEnvironment.getApplication(), headline)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Six items in all. The first sentence is child 1, not child 0, as the read below shows.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 6);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 1920);

        TextPage first = (TextPage) list.getChildAt(1);
        String sentence = first.getText().toString();
        assertTrue(sentence, sentence.startsWith("A small village"));
        // Two characters past the start of "solar" puts the tap inside the word rather than on its
        // left edge. If "solar" began at offset 20, the tap would land on offset 22, the "l".
        tap(first, sentence.indexOf("solar") + 2);

        WordCard card = activity.findViewById(R.id.word);
        Screens.waitFor(() -> Screens.texts(card).contains("solar"));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(Screens.texts(card).toString(), Screens.texts(card).toString().contains("太阳"));
    }

    /**
     * Maps a text offset to view coordinates and sends a tap there. Layout coordinates start
     * inside the view's padding, so the total padding is added on both axes.
     */
    private static void tap(TextPage page, int offset) {
        Layout layout = page.getLayout();
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + page.getTotalPaddingLeft();
        // y is the middle of the line. For example, a line running from 40 to 80 gives 60, plus
        // the top padding.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + page.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, reads as a tap rather than a drag or a long
        // press.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
