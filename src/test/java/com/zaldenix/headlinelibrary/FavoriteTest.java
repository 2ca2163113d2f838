/*
 * Takes one headline through favouring, listing, syncing and deleting, checking the local list and
 * the server's collection. The headline is favoured from the audio screen's more-functions dialog,
 * and a toast confirms it. The favourites screen then lists the headline, and a refresh syncs it
 * to the server, checked by a blocking collection query. A long press and confirmation delete it
 * locally, and a second refresh is expected to empty the server's collection. refresh() calls the
 * layout's private listener through reflection instead of simulating a pull gesture.
 */
package com.zaldenix.headlinelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.ui.content.AudioContentActivity;
import com.zaldenix.module.favor.data.DataManager;
import com.zaldenix.module.favor.ui.BasicFavorActivity;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.module.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.server.StandInServer;

/** Job 7: a headline favoured on its screen, listed, synced to the server, then deleted there too. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    @Test
    public void favoursListsSyncsAndDeletesAHeadline() throws Exception {
        StandInServer.startOnce();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        User user = new User();
        user.vipStatus = "0";
        // Ids from 800000 to 899999 keep this test's collection apart from earlier runs; for
        // example, a time ending in 4321 gives 804321.
        user.uid = 800000 + (int) (System.currentTimeMillis() % 100000);
        IyuUserManager.getInstance().setCurrentUser(user);
        Headline headline = new Headline();
        headline.type = "voa";
        headline.id = "1006";
        headline.title = "Sleep and Memory";
        // The Chinese title is set because the favourites list is later checked for it.
        headline.titleCn = "睡眠与记忆";
        headline.sound = "http://staticvip.service.example/sounds/voa/2024/1006.mp3";

        AudioContentActivity audio = Robolectric.buildActivity(AudioContentActivity.class,
                AudioContentActivity.buildIntent(RuntimeEnvironment.getApplication(), headline)).setup().get();
        audio.findViewById(R.id.iv_more_function).performClick();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        items.layout(0, 0, 1080, 1920);
        // Clicks every item whose texts include the label, not only the first.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (Screens.texts(items.getChildAt(i)).contains("收藏")) {
                items.getChildAt(i).performClick();
            }
        }
        assertEquals("已加入收藏！", ShadowToast.getTextOfLatestToast());

        BasicFavorActivity favors = Robolectric.buildActivity(BasicFavorActivity.class).setup().get();
        RecyclerView list = favors.findViewById(com.zaldenix.module.favor.R.id.recycler);
        // The favour is expected in the local list before any sync.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        refresh(favors);
        // Waits for the sync toast, then queries the server directly for the user's collection.
        Screens.waitFor(() -> "收藏同步成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, DataManager.getInstance().getCollection("217", String.valueOf(user.uid)).blockingGet().size());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("睡眠与记忆"));
        // A long press on the row's container brings up the delete confirmation, which is accepted
        // next.
        list.getChildAt(0).findViewById(com.zaldenix.module.favor.R.id.linear_container).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The local list empties first; the server empties only after the next refresh.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 0);
        refresh(favors);
        Screens.waitFor(() -> DataManager.getInstance().getCollection("217", String.valueOf(user.uid))
                .blockingGet().isEmpty());
    }

    /** Pulls the list down. */
    private static void refresh(BasicFavorActivity activity) throws Exception {
        // Throws NoSuchFieldException if the field is renamed, and a null listener makes the cast
        // call fail.
        SwipeRefreshLayout layout = activity.findViewById(com.zaldenix.module.favor.R.id.refresh_container);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
