/*
 * Drives the audio and video content screens with Robolectric and checks the subtitles they show.
 * A helper builds a headline whose sound file is named after its id. The audio test waits for four
 * subtitles, checks that the first shows the Chinese line, opens the more-functions dialog and
 * clicks the language toggle, then waits for English-only text. A second test recreates the audio
 * screen while it plays and checks that paging away pauses it. The video test waits for its
 * subtitle line. Views are measured and laid out by hand, because texts are read only from
 * laid-out children.
 */
package com.zaldenix.headlinelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.ui.content.AudioContentActivityNew;
import com.zaldenix.headlinelibrary.ui.content.SubtitleView;
import com.zaldenix.headlinelibrary.ui.content.VideoContentActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.server.StandInServer;

/** Job 3: an audio headline's subtitles in English and Chinese, switched to English only; a video's subtitle line. */
@RunWith(RobolectricTestRunner.class)
public class AudioVideoTest {

    @Before
    public void setUp() {
        // Called before each test, so the requests made by the screens have a server to answer
        // them.
        StandInServer.startOnce();
        // media of twenty seconds, prepared at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
    }

    private static Headline headline(String type, String id, String title) {
        Headline headline = new Headline();
        headline.type = type;
        headline.id = id;
        headline.title = title;
        // The sound file is named after the id; for example, id 1002 gives 1002.mp3.
        headline.sound = "http://staticvip.service.example/sounds/voa/2024/" + id + ".mp3";
        return headline;
    }

    @Test
    public void showsAnAudiosSubtitlesAndSwitchesOffTheChinese() {
        AudioContentActivityNew activity = Robolectric.buildActivity(AudioContentActivityNew.class,
                AudioContentActivityNew.buildIntent(RuntimeEnvironment.getApplication(),
                        headline("voa", "1002", "Walking Helps the Heart"))).setup().get();
        SubtitleView subtitles = activity.findViewById(R.id.subtitle);
        // Waits until all four subtitles are loaded; a lower count would mean the data is still
        // arriving.
        Screens.waitFor(() -> subtitles.getSubtitleCount() == 4);
        subtitles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        // Layout creates and places the child views whose texts are read next.
        subtitles.layout(0, 0, 1080, 1920);
        assertTrue(Screens.texts(subtitles).toString(),
                Screens.texts(subtitles).get(0).contains("医生说每天短距离散步对心脏有好处"));

        activity.findViewById(R.id.iv_more_function).performClick();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        // A RecyclerView creates its item views only on layout, so the dialog's items must be laid
        // out before clickItem can find one.
        items.layout(0, 0, 1080, 1920);
        clickItem(items, "中英切换");
        Screens.waitFor(() -> !Screens.texts(subtitles).isEmpty()
                && !Screens.texts(subtitles).get(0).contains("医生"));
        assertTrue(Screens.texts(subtitles).get(0).startsWith("Doctors say"));
    }

    /** The screen turned (so made again) while the audio plays, then paged to the reading: the audio pauses. */
    @Test
    public void anAudioPausesWhenPagedAwayAfterTheScreenTurns() {
        ActivityController<AudioContentActivityNew> controller = Robolectric.buildActivity(AudioContentActivityNew.class,
                AudioContentActivityNew.buildIntent(RuntimeEnvironment.getApplication(),
                        headline("voa", "1002", "Walking Helps the Heart"))).setup();
        ImageView playing = controller.get().findViewById(R.id.media_play);
        // The pause icon showing means playback has started, so the check after recreation starts
        // from a playing state.
        Screens.waitFor(() -> shadowOf(playing.getDrawable()).getCreatedFromResId() == R.drawable.headline_audio_pause);
        controller.recreate();
        AudioContentActivityNew activity = controller.get();
        ImageView toggle = activity.findViewById(R.id.media_play);
        // The new activity instance must reach the playing state again before the page is turned.
        Screens.waitFor(() -> shadowOf(toggle.getDrawable()).getCreatedFromResId() == R.drawable.headline_audio_pause);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // An always-true condition just lets the main looper run once for 50 ms, so the page
        // change is handled.
        Screens.waitFor(() -> true);
        // The play icon is expected after paging to the reading, which shows the audio has paused.
        assertEquals(R.drawable.headline_audio_play, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsTheSubtitleLineOfAVideo() {
        VideoContentActivityNew activity = Robolectric.buildActivity(VideoContentActivityNew.class,
                VideoContentActivityNew.buildIntent(RuntimeEnvironment.getApplication(),
                        headline("ted", "1003", "A Library on a Boat"))).setup().get();
        TextView line = activity.findViewById(R.id.subtitle);
        // Waits until the line loads; the empty check below only guards the final state.
        Screens.waitFor(() -> line.getText().toString().startsWith("A boat carries books"));
        assertFalse(line.getText().toString().isEmpty());
    }

    /**
     * Matches a child only when one of its texts equals the given string exactly, and clicks that
     * child's container view.
     */
    private static void clickItem(RecyclerView items, String text) {
        for (int i = 0; i < items.getChildCount(); i++) {
            View child = items.getChildAt(i);
            if (Screens.texts(child).contains(text)) {
                child.findViewById(R.id.container).performClick();
                return;
            }
        }
        // Lists every visible text in the failure message, so a renamed item is easy to spot.
        throw new AssertionError("no item " + text + " in " + Screens.texts(items));
    }
}
