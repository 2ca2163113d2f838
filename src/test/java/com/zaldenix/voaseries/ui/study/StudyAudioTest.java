package com.zaldenix.voaseries.ui.study;

import static com.zaldenix.voaseries.ui.Screen.shown;
import static com.zaldenix.voaseries.ui.Screen.tap;
import static com.zaldenix.voaseries.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.PlayItemEvent;
import com.zaldenix.voaseries.event.PlayOneInListEvent;
import com.zaldenix.voaseries.event.SeekToEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.service.music.MusicService;
import com.zaldenix.voaseries.ui.study.av.ChEnSubtitle;
import com.zaldenix.voaseries.ui.study.av.SingleLineSubtitleSyncView;
import com.zaldenix.voaseries.ui.study.av.SubtitleView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

import standin.server.StandInServer;

/** Job 1: an article opened from the news list plays through the music service with its subtitles in sync. */
@RunWith(RobolectricTestRunner.class)
public class StudyAudioTest {

    @Test
    public void playsAnArticleWithSyncedSubtitles() {
        StandInServer.startOnce();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // a new app has no one signed in: an earlier test's user would have the pause send a study record, whose
        // answer shows the record window, and that pauses the player whenever it comes
        AccountManager.getInstance().logout();
        // as MainActivity (ServiceStarter) and the news list (NewsSingleFragment) do
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class,
                MusicService.buildIntent(app, true)).create().startCommand(0, 1);
        List<Voa> voas = DataManager.getInstance().getTitles(0, 1, 10, 0).blockingGet();
        // a new app's bus holds no played article; an earlier test's would have its subtitles loaded first, taken by
        // the wait below for this one's, and next does nothing until this one's are in
        EventBus.getDefault().removeStickyEvent(PlayItemEvent.class);
        ActivityController<StudyActivity2> controller = Robolectric.buildActivity(StudyActivity2.class,
                StudyActivity2.buildIntent(app)).setup();
        StudyActivity2 activity = controller.get();
        EventBus.getDefault().post(new PlayOneInListEvent<>(voas, 0));

        SubtitleView subtitles = (SubtitleView) activity.findViewById(R.id.video_subtitle_view);
        assertTrue(until(() -> subtitles.getSubtitleCount() > 1));
        TextView total = shown(activity, R.id.textView_alltime);
        assertTrue(until(() -> "00:20".equals(total.getText().toString())));
        // the audio plays from its start on while the wait above lets the clock run with the frames, as long as the
        // loaded machine takes: the bar dragged back to its start, as by a finger
        EventBus.getDefault().post(new SeekToEvent(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, subtitles.getCurrParagraph());

        // next sentence: the player seeks to its start and the subtitle follows
        tap(activity, R.id.imagebutton_next);
        long second = subtitles.getSubtitle(1).getStartTime();
        SeekBar seek = shown(activity, R.id.small_seekBar_player);
        assertTrue(until(() -> seek.getProgress() >= second));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, subtitles.getCurrParagraph());

        // pause, then the earphone button plays it again; the notification shows the article
        tap(activity, R.id.imagebutton_play_pause);
        int paused = seek.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(paused, seek.getProgress());
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        app.sendOrderedBroadcast(button, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(seek.getProgress() > paused + 1000);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(voas.get(0).title, shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence("android.text").toString());
        controller.pause().stop().destroy();
        service.destroy();
    }

    /** Job 2: the article's video, full screen with its sentence under it as it plays and on into the next article,
     * and back to the study screen. */
    @Test
    public void watchesTheVideoFullScreenWithSubtitles() {
        ActivityController<StudyActivity2> controller = StudyScreens.openArticle(1010);
        assertTrue(until(() -> ((SubtitleView) controller.get().findViewById(R.id.video_subtitle_view)).getSubtitleCount() > 1));
        tap(controller.get(), R.id.video_fullscreen_btn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());

        // the phone turns and the screen is made again: full screen, the video and one line of subtitle
        RuntimeEnvironment.setQualifiers("+land");
        StudyActivity2 full = controller.configurationChange().visible().get();
        assertTrue((full.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(null, shown(full, R.id.text_content));
        SurfaceView video = shown(full, R.id.video);
        shadowOf(video).getFakeSurfaceHolder().getCallbacks().forEach(callback ->
                callback.surfaceCreated(video.getHolder()));
        SingleLineSubtitleSyncView line = shown(full, R.id.text_video_subtitle);
        assertTrue(until(() -> line.getSubtitles().size() > 1));
        EventBus.getDefault().post(new SeekToEvent(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(line.getSubtitles().get(0).getContent(), line.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(line.getSubtitles().get(1).getContent(), line.getText().toString());
        assertEquals("00:20", ((TextView) shown(full, R.id.textView_alltime)).getText().toString());
        // the menu's "update content" in full screen: the line takes the article's sentences again
        List<ChEnSubtitle> before = line.getSubtitles();
        shadowOf(full).clickMenuItem(R.id.action_update_content);
        assertTrue(until(() -> line.getSubtitles() != before));
        // at its end the next article plays: at its 00:02 the line is its own first sentence
        List<ChEnSubtitle> played = line.getSubtitles();
        TextView time = shown(full, R.id.textView_currenttime);
        assertTrue(StudyScreens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return line.getSubtitles() != played && "00:02".contentEquals(time.getText());
        }, 30000));
        assertEquals(line.getSubtitles().get(0).getContent(), line.getText().toString());

        // back leaves full screen: the phone turns again, to the study screen with its tabs and the same video
        full.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, full.getRequestedOrientation());
        assertTrue(!full.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        StudyActivity2 study = controller.configurationChange().visible().get();
        assertTrue(until(() -> ((SubtitleView) study.findViewById(R.id.video_subtitle_view)).getSubtitleCount() > 1));
        assertTrue(shown(study, R.id.text_content).isSelected());
        controller.pause().stop().destroy();
    }
}
