/*
 * Four tests share two helpers. reportCame waits for the report's hours text to end in H. playing
 * builds a MusicService, registers a States subscriber that logs each PlayerStateChangeEvent's new
 * state, posts a one-item play list and waits for state 4. The report tests upload a five-minute
 * study record and then open the report, its detail and the oral list, or recreate the report and
 * count its ReportFragments. The sleep tests post SleepEvents and advance the main looper 61
 * seconds to see which state the player ended in.
 */
package com.zaldenix.voaseries.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.StudyRecord;
import com.zaldenix.voaseries.ui.Screen;
import com.zaldenix.voaseries.ui.oral.OralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.PlayOneInListEvent;
import com.zaldenix.voaseries.event.PlayerStateChangeEvent;
import com.zaldenix.voaseries.event.SleepEvent;
import com.zaldenix.voaseries.service.music.MusicService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Date;
import java.util.Locale;

import standin.server.StandInServer;

/** Job 11: the study report of a user who listened to an article, its detail by day; the oral practice list. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {

    @Test
    public void reportShowsTheDaysListeningAndItsDetail() {
        StandInServer.startOnce();
        User user = Screen.signedInUser("rp");
        // Locale.CHINA keeps the formatted output independent of the JVM's default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        StudyRecord record = new StudyRecord();
        record.uid = user.uid;
        // 300000 ms before now, so the record spans five minutes and ends at the moment it is
        // uploaded.
        record.BeginTime = format.format(new Date(System.currentTimeMillis() - 300000));
        record.EndTime = format.format(new Date());
        record.Lesson = "voa";
        record.LessonId = 1001;
        record.EndFlg = 1;
        record.wordCount = 120;
        DataManager.getInstance().uploadStudyRecord(record, "device").blockingGet();

        Activity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        assertTrue(reportCame(report));
        Screen.tap(report, R.id.text_detail);
        assertTrue(Screen.until(() -> {
            RecyclerView list = Screen.shown(report, R.id.recycler);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }));

        Activity oral = Robolectric.buildActivity(OralActivity.class).setup().get();
        RecyclerView works = Screen.shown(oral, R.id.recycler);
        assertTrue(Screen.until(() -> works.getAdapter() != null));
    }

    @Test
    public void sleepTimerStopsPlayback() {
        States states = new States();
        playing(states);

        EventBus.getDefault().post(new SleepEvent(false, 1));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // A one-minute timer with 61 seconds advanced: the last recorded state must no longer be
        // 4, the state that playing waited for.
        assertNotEquals(4, (int) states.list.get(states.list.size() - 1));
    }

    @Test
    public void sleepTimerSetAgainStopsAtTheNewTimeOnly() {
        States states = new States();
        ServiceController<MusicService> service = playing(states);

        EventBus.getDefault().post(new SleepEvent(false, 1));
        // Posted right after the one-minute timer. With 61 seconds advanced, the last state must
        // still be 4, so the second event replaced the first instead of running beside it.
        EventBus.getDefault().post(new SleepEvent(false, 5));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(4, (int) states.list.get(states.list.size() - 1));
        // Unregistered and destroyed so that neither the subscriber nor the service outlives this
        // test on the shared default EventBus.
        EventBus.getDefault().unregister(states);
        service.destroy();
    }

    @Test
    public void reportRecreatedShowsOneReportPage() {
        StandInServer.startOnce();
        Screen.signedInUser("rp");
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class).setup();
        // the screen turns once its report has come, so that no request is cut off on its way
        assertTrue(reportCame(controller.get()));
        // recreate runs the destroy and re-create cycle; idling the looper lets fragment work
        // posted by the new instance finish before the fragments are counted.
        ReportActivity report = controller.recreate().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly one ReportFragment must be present after re-creation, whether it was restored or
        // added anew.
        assertEquals(1, report.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReportFragment).count());
    }

    /** Whether the report's hours of listening came within Screen.until's wait. */
    private static boolean reportCame(Activity report) {
        return Screen.until(() -> {
            TextView hours = Screen.shown(report, R.id.text_part0_info);
            // The view is null while it is not shown; a text ending in H is taken as the sign that
            // the report's data has arrived.
            return hours != null && hours.getText().toString().endsWith("H");
        });
    }

    /** A new music service plays a 10-minute article; the player's states come into states. */
    private static ServiceController<MusicService> playing(States states) {
        StandInServer.startOnce();
        // Every media source reports a 600000 ms duration, the ten-minute article, so the player
        // has a length to play through.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        EventBus.getDefault().register(states);
        Voa voa = new Voa();
        voa.voaid = 1005;
        voa.sound = "1005.mp3";
        EventBus.getDefault().post(new PlayOneInListEvent<>(Collections.singletonList(voa), 0));
        // Both sleep tests compare the final recorded state against this value 4.
        assertTrue(Screen.until(() -> states.list.contains(4)));
        return service;
    }

    public static class States {
        final List<Integer> list = new ArrayList<>();

        @Subscribe
        public void onEvent(PlayerStateChangeEvent event) {
            list.add(event.newState);
        }
    }
}
