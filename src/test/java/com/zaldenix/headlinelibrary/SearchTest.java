/*
 * Drives the search module's two screens: a type screen built from an array of type keys, and a
 * results screen that is built by hand from the intent the type screen starts. Each test waits for
 * the results list to fill, then lays the list out so its rows exist as child views. It registers
 * this instance on the default EventBus only around the click on the first card, so events
 * receives just the HeadlineSearchItemEvent that the click posts.
 */
package com.zaldenix.headlinelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.headlinesearch.event.HeadlineSearchItemEvent;
import com.zaldenix.module.headlinesearch.ui.MSearchActivity;
import com.zaldenix.module.headlinesearch.ui.SearchTypeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Job 6: the search types, a search by words and a tapped result handed on to the app. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Filled by onEvent and read only at index 0. This works because JUnit makes a new instance of
     * the test class for each test method, so the list starts empty in every test.
     */
    private final List<HeadlineSearchItemEvent> events = new ArrayList<>();

    /**
     * No threadMode is given, so EventBus delivers on the posting thread. An event posted during
     * performClick is therefore already in the list when the click returns, before the assertion
     * reads it.
     */
    @Subscribe
    public void onEvent(HeadlineSearchItemEvent event) {
        events.add(event);
    }

    @Test
    public void searchesHeadlinesAndOpensAResult() {
        StandInServer.startOnce();
        MSearchActivity types = Robolectric.buildActivity(MSearchActivity.class, MSearchActivity.buildIntent(
                RuntimeEnvironment.getApplication(), new String[]{"voa", "ted", "news", "song", "video", "class"}))
                .setup().get();
        // The assertion expects one grid item for each of the six keys passed to buildIntent.
        RecyclerView grid = types.findViewById(com.zaldenix.module.headlinesearch.R.id.recycler);
        assertEquals(6, grid.getAdapter().getItemCount());

        ((SearchView) types.findViewById(com.zaldenix.module.headlinesearch.R.id.search)).setQuery("lamps", true);
        // Robolectric records started activities but does not launch them, so the intent is taken
        // from the shadow and the results screen is built from it here.
        Intent search = shadowOf(types).getNextStartedActivity();
        SearchTypeActivity results = Robolectric.buildActivity(SearchTypeActivity.class, search).setup().get();
        RecyclerView list = results.findViewById(com.zaldenix.module.headlinesearch.R.id.recycler);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView makes no child views until it is measured and laid out. The width is
        // exactly 1080, the height spec is 0 (unspecified), and layout gives a 1080 by 1920 frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("Solar Lamps Light Village Homes"));

        // Registering only around the click keeps this instance off the shared default bus the
        // rest of the time.
        EventBus.getDefault().register(this);
        list.getChildAt(0).findViewById(com.zaldenix.module.headlinesearch.R.id.card_container).performClick();
        EventBus.getDefault().unregister(this);
        // The first result is expected to carry id 1001, the id that TextContentTest gives this
        // same title.
        assertEquals("1001", events.get(0).headline.id);
    }

    /** The course type looks through the course packs; a result carries the pack's id, as the course screen opens. */
    @Test
    public void findsCoursePacksByTheCourseType() {
        StandInServer.startOnce();
        MSearchActivity types = Robolectric.buildActivity(MSearchActivity.class, MSearchActivity.buildIntent(
                RuntimeEnvironment.getApplication(), new String[]{"voa", "class"})).setup().get();
        RecyclerView grid = types.findViewById(com.zaldenix.module.headlinesearch.R.id.recycler);
        // Laying out the grid creates its children. Index 1 is then the second key of the array,
        // "class".
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(1).findViewById(com.zaldenix.module.headlinesearch.R.id.button_type).performClick();
        // This screen's search_input is the platform android.widget.SearchView, not the androidx
        // one on the type screen, so the cast must name that class.
        SearchTypeActivity results = Robolectric.buildActivity(SearchTypeActivity.class,
                shadowOf(types).getNextStartedActivity()).setup().get();
        ((android.widget.SearchView) results.findViewById(com.zaldenix.module.headlinesearch.R.id.search_input))
                .setQuery("口语", true);
        RecyclerView list = results.findViewById(com.zaldenix.module.headlinesearch.R.id.recycler);
        // The query submitted just above is expected to match eight packs.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 8);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("口语微课 第5期"));

        EventBus.getDefault().register(this);
        list.getChildAt(0).findViewById(com.zaldenix.module.headlinesearch.R.id.card_container).performClick();
        EventBus.getDefault().unregister(this);
        // The event names the course type and carries the pack's id as a string.
        assertEquals("class", events.get(0).headline.type);
        assertEquals("2", events.get(0).headline.id);
    }
}
