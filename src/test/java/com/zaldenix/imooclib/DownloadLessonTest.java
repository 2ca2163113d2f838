/*
 * Downloads one lesson of a course pack and checks that the file is written and that the pack
 * appears among the downloads. It then plays the lesson and checks that the media source is that
 * local file. A second lesson is downloaded before the pack is deleted from the downloads list,
 * and no finished task may remain in either the PPT or the video category. title and row read the
 * shown views; row walks the course page for the lesson row with a given title.
 */
package com.zaldenix.imooclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.imooclib.data.model.Course;
import com.zaldenix.imooclib.ui.av.VideoActivity;
import com.zaldenix.imooclib.ui.content.ContentActivity;
import com.zaldenix.imooclib.ui.download.DownloadActivity;
import com.zaldenix.imooclib.ui.mobclass.MobClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Job 3: a lesson downloaded from its course page, listed among the downloads, and played from the file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadLessonTest {

    @Test
    public void downloadsALessonAndPlaysItFromTheFile() {
        StandInServer.startOnce();
        List<DataSource> played = new ArrayList<>();
        // Records every source a MediaPlayer is given and reports 20000 ms for each, since
        // Robolectric's player decodes nothing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(20000, 0);
        });
        // Storage permissions are granted up front so that permission checks made by the screens
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MobClassActivity list = Robolectric.buildActivity(MobClassActivity.class,
                MobClassActivity.buildIntent(RuntimeEnvironment.getApplication(), 2, true, null)).setup().get();
        RecyclerView packs = list.findViewById(R.id.recycler_course);
        // The list for type 2 is expected to hold nine items.
        Await.until(() -> packs.getAdapter().getItemCount() == 9);
        packs.scrollToPosition(8);
        // After scrolling to position 8, the last laid-out child is the bottom of the list, which
        // should be this pack.
        Await.until(() -> title(packs.getChildAt(packs.getChildCount() - 1)).equals("口语微课 第2期"));
        packs.getChildAt(packs.getChildCount() - 1).findViewById(R.id.linear_container).performClick();
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Await.until(() -> row(content, "第2课 天气与出行") != null);
        row(content, "第2课 天气与出行").findViewById(R.id.image_download).performClick();
        // The play icon becoming visible is the signal that this lesson's download has finished.
        Await.until(() -> row(content, "第2课 天气与出行").findViewById(R.id.image_play).getVisibility() == View.VISIBLE);
        // The file is expected under Constant.ENVIR plus "res", named after lesson id 202.
        File video = new File(com.zaldenix.imooclib.Constant.ENVIR + "res", "202.mp4");
        assertTrue(video.length() > 0);

        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView downloaded = downloads.findViewById(R.id.recycler);
        // The pack downloaded above should be the only row.
        Await.until(() -> downloaded.getChildCount() == 1);
        assertEquals("口语微课 第2期", title(downloaded.getChildAt(0)));

        // The course is built by hand with id 202, so the player looks for the file just
        // downloaded.
        Course course = new Course();
        course.id = 202;
        course.name = "第2课 天气与出行";
        course.video = "1";
        course.text = "1";
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, VideoActivity.buildIntent(
                RuntimeEnvironment.getApplication(), course, course.name, "202", 2, 2, "class.oral")).setup().get();
        // 20000 ms from the media provider shows as "/00:20".
        Await.until(() -> ((TextView) player.findViewById(R.id.text_total_time)).getText().toString().equals("/00:20"));
        // The last source played must be the local file's path, which shows playback used the
        // download.
        assertEquals(DataSource.toDataSource(video.getAbsolutePath()), played.get(played.size() - 1));

        // a pack with two lessons downloaded, deleted from the list, takes both downloads with it
        row(content, "第1课 天气与出行").findViewById(R.id.image_download).performClick();
        // The same content screen is reused, so both lessons of this pack are now downloaded.
        Await.until(() -> row(content, "第1课 天气与出行").findViewById(R.id.image_play).getVisibility() == View.VISIBLE);
        // Delete mode is turned on, the pack's row is selected, and text_accomplish confirms the
        // deletion.
        downloads.findViewById(R.id.image_delete).performClick();
        downloaded.getChildAt(0).findViewById(R.id.linear_container).performClick();
        downloads.findViewById(R.id.text_accomplish).performClick();
        Await.until(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Both categories must have no task left in state 5, so deleting the pack removed both
        // lessons' downloads.
        assertTrue(DLManager.getInstance().getDLTaskInfosByCategoryAndState("imooc_course_ppt", 5).isEmpty()
                && DLManager.getInstance().getDLTaskInfosByCategoryAndState("imooc_course_video", 5).isEmpty());
    }

    private static String title(View item) {
        return ((TextView) item.findViewById(R.id.text_title)).getText().toString();
    }

    /** The lesson row of the course page that shows this title. */
    private static View row(Activity activity, String title) {
        return find(activity.getWindow().getDecorView(), title);
    }

    private static View find(View view, String title) {
        // The search stops at the first shown lesson row it meets and never looks inside it. That
        // row is returned only if its title matches; otherwise this branch gives null and the walk
        // moves on.
        if (view.getId() == R.id.relative_main_container && view.isShown()) {
            TextView titleTv = view.findViewById(R.id.text_title);
            return title.equals(titleTv.getText().toString()) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no shown row carries the title, which is what Await.until polls on.
        return null;
    }
}
