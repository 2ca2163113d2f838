/*
 * Exercises the headline title lists: a TitleFragment or DropdownTitleFragment hosted in a bare
 * AppCompatActivity through commitNow, and the headline tab of MainActivity. The list tests wait
 * for an adapter count and lay the RecyclerView out so its rows exist. They then scroll far past
 * the end to get a second page, switch category or type, refresh, or tap a row. One test records a
 * listening entry through a plain HTTP request, then runs RecordUpdate's sync for the same uid.
 */
package com.zaldenix.headlinelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.zaldenix.headlinelibrary.data.record.RecordUpdate;
import com.zaldenix.headlinelibrary.ui.content.TextContentActivity;
import com.zaldenix.headlinelibrary.ui.title.DropdownTitleFragment;
import com.zaldenix.headlinelibrary.ui.title.TitleFragment;
import com.zaldenix.voaseries.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import standin.server.StandInServer;

/** Job 1: a type's titles by category, newest first, and the next page when the list reaches its end. */
@RunWith(RobolectricTestRunner.class)
public class TitleListTest {

    @Test
    public void listsATypesTitlesAndPagesOn() {
        StandInServer.startOnce();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The counts below go from 10 to 20 after one more page, so pages hold ten titles here.
        TitleFragment fragment = TitleFragment.newInstance(TitleFragment.buildArguments(10, "voa", 0));
        // commitNow attaches the fragment and builds its view before returning, so the list can be
        // found on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Both measure specs are 0 (unspecified). Laying out at 600 tall then binds only the first
        // rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 600);
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("博物馆夜间开放"));

        // 100000 px is far beyond ten rows, so the list reaches its end and the count should grow
        // from 10 to 20.
        list.scrollBy(0, 100000);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 20);

        // Category 1 replaces the rows rather than adding to them: the count goes from 20 to 6.
        fragment.setCategoryCode(1);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 6);
    }

    /** The listening progress that the titles show is synced from the server, whose lesson ids run to 17 digits. */
    @Test
    public void syncsListeningProgressWithLongLessonIds() throws Exception {
        StandInServer.startOnce();
        // The LessonId has 17 digits, far above Integer.MAX_VALUE (2147483647), so the sync below
        // has to carry it in something wider than an int.
        new OkHttpClient().newCall(new Request.Builder().url("http://daxue.service.example/ecollege/updateStudyRecordNew.jsp"
                + "?uid=9077&Lesson=voa&LessonId=20170509002046008&EndFlg=1&TestMode=1&TestNumber=1").build()).execute().close();
        // blockingAwait throws if the Completable ends in error, so any failure in the sync for
        // uid 9077 fails the test.
        RecordUpdate.getInstance().syncListenRecords(9077).blockingAwait();
    }

    /** The drop-down header switches the type; a type with categories gets their tabs, songs have none. */
    @Test
    public void switchesTypesFromTheDropDown() {
        StandInServer.startOnce();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DropdownTitleFragment fragment = DropdownTitleFragment.newInstance(
                DropdownTitleFragment.buildArguments(10, new String[]{"voa", "song"}, false));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        TextView title = activity.findViewById(R.id.text_title);
        // The first key, "voa", is shown first, with five category tabs.
        assertEquals("VOA", title.getText().toString());
        assertEquals(5, tabs.getTabCount());

        ((View) title.getParent()).performClick();
        // The header click shows the type list. Child 1 is the second key, "song".
        RecyclerView types = activity.findViewById(R.id.recycler);
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        types.layout(0, 0, 1080, 600);
        types.getChildAt(1).performClick();
        // The type switch completes later, so the test waits for the title to change. The tabs are
        // then hidden because this type has no categories.
        Screens.waitFor(() -> "歌曲".equals(title.getText().toString()));
        assertEquals(View.GONE, tabs.getVisibility());
        // The same id now finds the list of the new type's titles, which fills with a first page
        // of ten.
        RecyclerView songs = activity.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 10);
    }

    /** Small videos picked and songs picked at once after them: the songs' list stays, the video page never comes. */
    @Test
    public void aTypePickedRightAfterSmallVideosStays() {
        StandInServer.startOnce();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DropdownTitleFragment fragment = DropdownTitleFragment.newInstance(
                DropdownTitleFragment.buildArguments(10, new String[]{"voa", "smallvideos", "song"}, false));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View header = (View) activity.findViewById(R.id.text_title).getParent();
        RecyclerView types = activity.findViewById(R.id.recycler);
        // Pick 1 is "smallvideos" and pick 2 is "song", made with no idling between them. Each
        // pick reopens the header and lays the type list out again so that the child exists.
        for (int pick = 1; pick <= 2; pick++) {
            header.performClick();
            types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
            types.layout(0, 0, 1080, 600);
            types.getChildAt(pick).performClick();
        }
        // Running the main looper for a second lets delayed work from the first pick run. The
        // container must still hold a TitleFragment afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(fragment.getChildFragmentManager().findFragmentById(R.id.content_container) instanceof TitleFragment);
    }

    /** The main screen's headline tab lists the news titles, refreshes, pages on and opens a tapped headline. */
    @Test
    public void theHeadlineTabListsRefreshesAndOpensNews() {
        StandInServer.startOnce();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This tab shows the headline list, which holds the same first title as the "voa" list
        // above.
        main.findViewById(com.zaldenix.voaseries.R.id.text_tab_extra).performClick();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 600);
        assertEquals("博物馆夜间开放", Screens.texts(list.getChildAt(0)).get(0));

        list.scrollBy(0, 100000);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 20);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        // setRefreshing(true) alone does not call the refresh listener. The private mListener
        // field is read by reflection and onRefresh is called, as a swipe would do.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // A refresh drops the list back to the first page: from 20 rows to 10.
        Screens.waitFor(() -> !swipe.isRefreshing() && list.getAdapter().getItemCount() == 10);

        list.scrollToPosition(0);
        // After scrolling back, a new layout pass is needed for child 0 to be the first row again.
        list.layout(0, 0, 1080, 600);
        list.getChildAt(0).findViewById(R.id.linear_container).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TextContentActivity.class.getName(), opened.getComponent().getClassName());
    }
}
