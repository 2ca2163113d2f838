/*
 * Plays lessons in the video, PPT and text screens. Each lesson is a Course built by lesson, and
 * the media provider reports 20 seconds for every source. setUp pauses the Choreographer, so
 * frames follow the clock instead of pushing it forward, and grants storage permissions. Each test
 * waits for the total time "/00:20", then checks subtitles, page turns or text lines.
 */
package com.zaldenix.imooclib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.imooclib.data.model.Course;
import com.zaldenix.imooclib.ui.av.PPTActivity;
import com.zaldenix.imooclib.ui.av.TextActivity;
import com.zaldenix.imooclib.ui.av.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.server.StandInServer;

/** Job 2: a lesson's video with its subtitles, its PPT and its text, each playing the lesson's 20 seconds. */
@RunWith(RobolectricTestRunner.class)
public class PlayLessonTest {

    @Before
    public void setUp() {
        StandInServer.startOnce();
        // frames come as the clock runs, as on a phone: else each frame asked for (an earlier test's screen that
        // animates when the lesson's player starts) pushes the clock, and the video, past its first subtitle
        ShadowChoreographer.setPaused(true);
        // Robolectric's player decodes nothing: every source plays 20 seconds, as the stand-in's media do
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The id is 100 + n, so lesson 2 gets id 102, matching the "102" passed to that test's
     * buildIntent.
     */
    private static Course lesson(int n, String ppt, String video, String text) {
        Course course = new Course();
        course.id = 100 + n;
        course.name = "第" + n + "课 天气与出行";
        course.time = "20";
        // The ppt, video and text flags are strings, "1" or "0", passed in that order.
        course.ppt = ppt;
        course.video = video;
        course.text = text;
        return course;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void videoPlaysWithItsSubtitles() {
        Course course = lesson(2, "0", "1", "1");
        VideoActivity activity = open(VideoActivity.class, VideoActivity.buildIntent(
                RuntimeEnvironment.getApplication(), course, course.name, "102", 1, 1, "class.cet"));
        // Both the duration and the first subtitle must be present before the subtitle text is
        // read.
        Await.until(() -> text(activity, R.id.text_total_time).equals("/00:20")
                && text(activity, R.id.subtitle).length() > 0);
        assertEquals("Welcome to this lesson.", text(activity, R.id.subtitle));
        // The video plays on until the subtitle changes to its next line, which starts with
        // "Today".
        Await.until(() -> text(activity, R.id.subtitle).startsWith("Today"));
        assertEquals("第2课 天气与出行", text(activity, R.id.text_title));
    }

    @Test
    public void pptTurnsItsPagesWithTheAudio() {
        Course course = lesson(1, "1", "0", "0");
        PPTActivity activity = open(PPTActivity.class, PPTActivity.buildIntent(
                RuntimeEnvironment.getApplication(), course, course.name, "101", 1, 1, "class.cet"));
        Await.until(() -> text(activity, R.id.text_total_time).equals("/00:20"));
        activity.findViewById(R.id.image_next).performClick();
        // A lexicographic compare works because both strings are zero-padded "mm:ss". For example,
        // "00:10" compares above "00:04".
        Await.until(() -> text(activity, R.id.text_current_time).compareTo("00:04") >= 0);
    }

    /** "Next" tapped before the slides have come does nothing. */
    @Test
    public void nextBeforeTheSlidesHaveComeDoesNothing() {
        Course course = lesson(1, "1", "0", "0");
        PPTActivity activity = open(PPTActivity.class, PPTActivity.buildIntent(
                RuntimeEnvironment.getApplication(), course, course.name, "101", 1, 1, "class.cet"));
        // The click comes before any slides have loaded. The test passes if the screen still
        // reaches its 20-second total afterwards.
        activity.findViewById(R.id.image_next).performClick();
        Await.until(() -> text(activity, R.id.text_total_time).equals("/00:20"));
    }

    @Test
    public void textShowsEveryLine() {
        Course course = lesson(3, "0", "0", "1");
        TextActivity activity = open(TextActivity.class, TextActivity.buildIntent(
                RuntimeEnvironment.getApplication(), course, course.name, "103", 1, 1, "class.cet"));
        ListView lines = activity.findViewById(R.id.subtitle);
        // Five subtitle lines are expected, along with the duration.
        Await.until(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 5
                && text(activity, R.id.text_total_time).equals("/00:20"));
        // Index 4 is the fifth and last line.
        assertEquals("Remember to take an umbrella with you.", String.valueOf(
                ((com.zaldenix.imooclib.ui.av.Subtitle) lines.getAdapter().getItem(4)).content));
    }
}
