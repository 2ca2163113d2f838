/*
 * Walks the dubbing screens from start to finish under Robolectric. Each screen is built from the
 * Intent the previous one started, taken with getNextStartedActivity and opened with open. Media
 * reports a fixed 20-second length and Voice feeds the microphone, so recording and scoring can
 * finish. clickRow and row find a RecyclerView row by the text it shows, and texts collects only
 * TextViews that are shown, so each wait sees what the screen displays. The second test checks
 * that recreating the lesson list leaves a single child in its fragment container.
 */
package com.zaldenix.module.headlinetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.imooclib.Await;
import com.zaldenix.module.headlinetalk.ui.TalkStuffActivity;
import com.zaldenix.module.headlinetalk.ui.dub.DubActivity;
import com.zaldenix.module.headlinetalk.ui.dub.PreviewActivity;
import com.zaldenix.module.headlinetalk.ui.lesson.LessonPlayActivity;
import com.zaldenix.module.headlinetalk.ui.lesson.watch.WatchDubbingActivity;
import com.zaldenix.module.headlinetalk.ui.mytalk.MyTalkActivity;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.module.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * Job 4: a lesson to dub opened from the list, a sentence recorded and scored, the dubbing previewed and published,
 * then ranked under the lesson, watched and thumbed, and kept among the user's own until deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DubbingTest {

    @Test
    public void dubsALessonAndFindsTheDubbingRankedAndAmongMine() {
        StandInServer.startOnce();
        // Every media source reports a duration of 20000 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        // Storage and recording permissions are granted up front, so the recording and publishing
        // steps are not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        User user = new User();
        // The uid comes from the clock, between 9300 and 9799, which keeps this run's dubbing and
        // thumbs apart from earlier runs'.
        user.uid = 9300 + (int) (System.currentTimeMillis() % 500);
        user.name = "dubber";
        user.vipStatus = "0";
        IyuUserManager.getInstance().setCurrentUser(user, false);

        TalkStuffActivity list = open(TalkStuffActivity.class,
                TalkStuffActivity.buildIntent(RuntimeEnvironment.getApplication(), ""));
        Await.until(() -> ((RecyclerView) list.findViewById(R.id.recycler)).getChildCount() > 0);
        ((RecyclerView) list.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // The headline passed to the lesson is kept, because its titleCn later finds the dubbing
        // among the user's own.
        Intent opened = shadowOf(list).getNextStartedActivity();
        Headline headline = opened.getParcelableExtra("headline");

        LessonPlayActivity lesson = open(LessonPlayActivity.class, opened);
        // The lesson first shows that it has no dubbings. The reopened lesson below is then
        // expected to list the new one.
        Await.until(() -> texts(lesson).contains("还没有配音作品"));
        lesson.findViewById(R.id.dubbing).performClick();
        DubActivity dubbing = open(DubActivity.class, shadowOf(lesson).getNextStartedActivity());
        Await.until(() -> dubbing.findViewById(R.id.loading_view).getVisibility() == View.GONE
                && ((RecyclerView) dubbing.findViewById(R.id.recycler_view)).getChildCount() > 0);
        // The counter shows the first of 4 sentences.
        assertTrue(texts(dubbing).contains("1/4"));

        ShadowAudioRecord.setSource(new Voice());
        RecyclerView sentences = dubbing.findViewById(R.id.recycler_view);
        sentences.getChildAt(0).findViewById(R.id.iv_record).performClick();
        // The score view turns visible once the recorded sentence has been scored.
        Await.until(() -> sentences.getChildAt(0).findViewById(R.id.voice_score).getVisibility() == View.VISIBLE);
        dubbing.findViewById(R.id.preview_dubbing).performClick();
        PreviewActivity preview = open(PreviewActivity.class, shadowOf(dubbing).getNextStartedActivity());
        // The preview gets the average score in its Intent. -1 is the fallback when the extra is
        // missing, so a positive value proves a score came through.
        int score = preview.getIntent().getIntExtra("average", -1);
        assertTrue(String.valueOf(score), score > 0);
        preview.findViewById(R.id.tv_publish_share).performClick();
        Await.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        // Opened again from the same Intent, so the rankings load afresh. The new dubbing shows
        // the user's name and the score followed by 分.
        LessonPlayActivity again = open(LessonPlayActivity.class, opened);
        Await.until(() -> texts(again).contains("dubber"));
        assertTrue(texts(again).contains(score + "分"));
        clickRow(again, "dubber");
        Intent watchIntent = shadowOf(again).getNextStartedActivity();
        assertEquals(WatchDubbingActivity.class.getName(), watchIntent.getComponent().getClassName());
        WatchDubbingActivity watch = open(WatchDubbingActivity.class, watchIntent);
        watch.findViewById(R.id.image_thumb).performClick();
        // One thumb press must bring the shown count to 1.
        Await.until(() -> ((TextView) watch.findViewById(R.id.thumbs_num)).getText().toString().equals("1"));

        MyTalkActivity mine = open(MyTalkActivity.class, MyTalkActivity.buildIntent(RuntimeEnvironment.getApplication(), ""));
        Await.until(() -> texts(mine).contains(headline.titleCn));
        // The row is picked between two presses of edit. The empty view then shows that the user's
        // only dubbing is gone.
        mine.findViewById(R.id.text_edit).performClick();
        clickRow(mine, headline.titleCn);
        mine.findViewById(R.id.text_edit).performClick();
        Await.until(() -> mine.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theLessonListStaysSingleWhenTheScreenTurns() {
        StandInServer.startOnce();
        ActivityController<TalkStuffActivity> list = Robolectric.buildActivity(TalkStuffActivity.class,
                TalkStuffActivity.buildIntent(RuntimeEnvironment.getApplication(), "")).setup();
        // the screen turns once its lessons have come, so that no request is cut off on its way
        Await.until(() -> {
            RecyclerView lessons = list.get().findViewById(R.id.recycler);
            return lessons != null && lessons.getAdapter() != null && lessons.getAdapter().getItemCount() > 0;
        });
        // recreate destroys the activity and builds it again, as a screen turn does. A single
        // child in fragment_container shows that the fragment was not added twice.
        list.recreate();
        assertEquals(1, ((ViewGroup) list.get().findViewById(R.id.fragment_container)).getChildCount());
    }

    /** A voice at the microphone: a steady tone, as fast as it would be spoken (16-bit mono at 16 kHz). */
    private static class Voice implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Counts samples across calls, so the sine wave carries on without a jump between buffers.
         */
        private long mSample;

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            // Writes whole 16-bit samples only, low byte first. An odd trailing byte in the
            // request is left as it was.
            for (int i = offset; i + 1 < offset + size; i += 2) {
                // The amplitude is 8000 at 440 Hz over 16000 samples a second. For example, sample
                // 4 is 8000 times sin(2π·440·4/16000) = 8000 times sin(0.691), about 5100.
                short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * mSample++ / 16000));
                data[i] = (byte) value;
                data[i + 1] = (byte) (value >> 8);
            }
            try {
                // 16-bit mono at 16 kHz is 32000 bytes a second, or 32 per millisecond, so
                // sleeping size/32 ms paces the audio in real time; for example, 3200 bytes take
                // 100 ms.
                Thread.sleep(size / 32);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so the calling thread can still see that it was
                // interrupted.
                Thread.currentThread().interrupt();
            }
            // Always reports the whole request as read.
            return size;
        }
    }

    /**
     * setup takes the activity through create, start, resume and visible, so its views can be
     * clicked right away.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the list row (the recycler's child) that shows this text. */
    private static void clickRow(Activity activity, String text) {
        // row returns null when no row shows the text, and the click below would then throw a
        // NullPointerException. Inside the row, ranking_layout is clicked when it exists, and
        // otherwise the row itself.
        View row = row(activity.getWindow().getDecorView(), text);
        (row.findViewById(R.id.ranking_layout) != null ? row.findViewById(R.id.ranking_layout) : row).performClick();
    }

    /**
     * Searches depth-first for the first view whose parent is a RecyclerView and whose shown texts
     * include the given text. It returns null when none matches.
     */
    private static View row(View view, String text) {
        if (view.getParent() instanceof RecyclerView && texts(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false when the view or any parent is not visible, so text in a hidden part of
        // the layout cannot satisfy a wait early.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
