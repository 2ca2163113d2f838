/*
 * Builds SearchActivity with 0 passed to buildIntent, types a word, taps query and waits for a
 * visible title with the expected text. It climbs from that TextView to the nearest clickable
 * ancestor, clicks it and expects StudyActivity2 to start. It then taps more and checks that the
 * started intent names the search_more fragment. Finally it builds FragmentHolderActivity from
 * that same intent and waits until its list has more than three rows.
 */
package com.zaldenix.voaseries.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.Screen;
import com.zaldenix.voaseries.ui.holder.FragmentHolderActivity;
import com.zaldenix.voaseries.ui.study.StudyActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Job 10: search the articles by a word, open a found one, see more of the found titles. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Test
    public void findsOpensAndShowsMore() {
        StandInServer.startOnce();
        Activity search = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.buildIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        Screen.type(search, R.id.edit_search, "the");
        Screen.tap(search, R.id.text_query);
        assertTrue(Screen.until(() -> byText(search.getWindow().getDecorView(), "步行有益心脏") != null));

        View title = byText(search.getWindow().getDecorView(), "步行有益心脏");
        // The title TextView itself is not the click target; walking up the parents reaches the
        // row that handles the tap.
        while (!title.isClickable()) {
            title = (View) title.getParent();
        }
        title.performClick();
        Intent study = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StudyActivity2.class.getName(), study.getComponent().getClassName());

        Screen.tap(search, R.id.text_more);
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("search_more", more.getStringExtra("fragmentname"));
        // The intent captured from the more tap is reused to build the holder, so the holder gets
        // exactly what the app sent.
        Activity holder = Robolectric.buildActivity(FragmentHolderActivity.class, more).setup().get();
        RecyclerView list = Screen.shown(holder, R.id.recycler);
        assertTrue(Screen.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3));
    }

    /**
     * Depth-first search for the first shown TextView whose text equals text; it returns null when
     * none matches.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
