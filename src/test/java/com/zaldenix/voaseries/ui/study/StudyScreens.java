package com.zaldenix.voaseries.ui.study;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.PlayItemEvent;
import com.zaldenix.voaseries.event.PlayOneInListEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.service.music.MusicService;
import com.zaldenix.voaseries.ui.Screen;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** What the study tests share: the study screen opened on an article of the news list, as the app opens it. */
final class StudyScreens {

    private StudyScreens() {
    }

    /** Starts the music service (as MainActivity does), opens the study screen and plays an article of the news list
     * in it (as the news list does). */
    static ActivityController<StudyActivity2> openArticle(int voaId) {
        StandInServer.startOnce();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // a new app has no one signed in (an earlier test's user would have a pause send a study record, whose
        // answer shows the record window and pauses the player whenever it comes)
        AccountManager.getInstance().logout();
        Robolectric.buildService(MusicService.class, MusicService.buildIntent(app, true)).create().startCommand(0, 1);
        List<Voa> voas = DataManager.getInstance().getTitles(0, 1, 20, 0).blockingGet();
        // a new app's bus holds no played article (an earlier test's would stand for this one until it loads)
        EventBus.getDefault().removeStickyEvent(PlayItemEvent.class);
        ActivityController<StudyActivity2> controller = Robolectric.buildActivity(StudyActivity2.class,
                StudyActivity2.buildIntent(app)).setup();
        int position = 0;
        while (voas.get(position).voaid != voaId) {
            position++;
        }
        EventBus.getDefault().post(new PlayOneInListEvent<>(voas, position));
        return controller;
    }

    /** Lets the main looper and the app's background work run until a condition holds, for at most ms, or for
     * Screen.until's minute if that is longer. */
    static boolean waitFor(BooleanSupplier condition, long ms) {
        return Screen.until(condition, Math.max(ms, 60000));
    }

    /** The row of a list at a position, laid out as on a phone. */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 4000);
        return list.getChildAt(position);
    }
}
