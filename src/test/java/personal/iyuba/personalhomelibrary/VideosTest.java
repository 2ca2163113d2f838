/*
 * Covers two flows against the local test server. The first writes a 4096-byte file to the cache
 * and hands it to PublishDoingActivity by calling onActivityResult through reflection. It removes
 * the video, checks that publishing only shows a no-video dialog, then adds the video back and
 * publishes. It then finds the clip in ContainActivity's list, opens the maker's video home, and
 * starts the player with MediaPlayer reporting a 20-second clip. The second flow searches a user
 * by name, opens their home from the result, and shows their mood as a web page by its id. next()
 * picks intents off the application's queue by target class.
 */
package personal.iyuba.personalhomelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.newUser;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.signIn;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.texts;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.until;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import personal.iyuba.personalhomelibrary.ui.activity.ContainActivity;
import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.personalhomelibrary.ui.publish.PublishDoingActivity;
import personal.iyuba.personalhomelibrary.ui.search.SearchUserActivity;
import personal.iyuba.personalhomelibrary.ui.video.play.VideoViewPagerActivity;
import personal.iyuba.personalhomelibrary.ui.video.videoHome.VideoHomeActivity;
import personal.iyuba.personalhomelibrary.ui.web.WebBlogActivity;
import personal.iyuba.presonalhomelibrary.R;
import personal.zaldenix.personalhomelibrary.data.DataManager;

/** Job 8: a published video in the video list, its maker's video home and the player; a user search; a page. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void publishesAVideoAndFindsItInTheListsAndThePlayer() throws Exception {
        int maker = newUser("filmer");
        signIn(maker);
        // 4096 zero bytes give the file an .mp4 path to point at; the player check takes its
        // duration from ShadowMediaPlayer, not from this file.
        File video = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        Activity publish = Robolectric.buildActivity(PublishDoingActivity.class,
                PublishDoingActivity.getIntent(app, PublishDoingActivity.PUBLISH_VIDEO)).setup().get();
        // onActivityResult is reached through reflection so the test can feed the picked video in
        // as if the gallery had returned it.
        Method onResult = PublishDoingActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(publish, PublishDoingActivity.REQUEST_GALLERY_VIDEO, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        // a video removed in its preview is not sent
        onResult.invoke(publish, PublishDoingActivity.REQUEST_DELETE, PublishDoingActivity.REQUEST_DELETE, new Intent());
        // With the video removed, publishing stops at a dialog whose text sits in
        // android.R.id.message, the standard alert message view.
        publish.findViewById(R.id.tv_publish).performClick();
        Dialog noVideo = ShadowDialog.getLatestDialog();
        assertEquals("您还未选择任何视频", ((TextView) noVideo.findViewById(android.R.id.message)).getText().toString());
        noVideo.dismiss();
        onResult.invoke(publish, PublishDoingActivity.REQUEST_GALLERY_VIDEO, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        ((EditText) publish.findViewById(R.id.et_input)).setText("My clip");
        publish.findViewById(R.id.tv_publish).performClick();
        // The screen finishing counts as the publish being done; until keeps the looper running
        // meanwhile.
        assertTrue(until(publish::isFinishing));

        Activity list = Robolectric.buildActivity(ContainActivity.class).setup().get();
        // ContainActivity is opened without extras and must list the clip by its text.
        assertTrue(texts(list), until(() -> texts(list).contains("My clip")));
        RecyclerView rows = list.findViewById(R.id.rv_video_list);
        // Tapping the avatar in the first row starts the maker's video home; next skips any other
        // queued intents to reach it.
        rows.getChildAt(0).findViewById(R.id.iv_image_user).performClick();
        Activity home = Robolectric.buildActivity(VideoHomeActivity.class, next(VideoHomeActivity.class)).setup().get();
        assertTrue(texts(home), until(() -> texts(home).contains("My clip")));
        rows.getChildAt(0).performClick();
        // The row itself starts the player; the intent's play_list_path list must point at an .mp4
        // file.
        Intent play = next(VideoViewPagerActivity.class);
        assertTrue(play.getStringArrayListExtra("play_list_path").get(0).endsWith(".mp4"));

        // the media reports no video size: the player still starts playing
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        Activity player = Robolectric.buildActivity(VideoViewPagerActivity.class, play).setup().get();
        // The player passes once the duration label reads 00:20 and the loading image is gone.
        assertTrue(texts(player), until(() -> texts(player).contains("00:20")
                && player.findViewById(R.id.loadingImageView).getVisibility() == View.GONE));
    }

    @Test
    public void findsAUserAndOpensTheirDoingAsAPage() throws Exception {
        int other = newUser("searched");
        String otherName = PersonalTestSupport.nameOf(other);
        // The second value of the pair sendMood answers is the doing's id, which is opened below
        // as a page.
        int doing = DataManager.getInstance().sendMood(other, otherName, "Reading every day").blockingGet().second;
        // The seeker is signed in only after the searched user exists, so the search runs as a
        // different user.
        signIn(newUser("seeker"));

        Activity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_search)).setText(otherName);
        search.findViewById(R.id.button_submit).performClick();
        RecyclerView results = search.findViewById(R.id.recycler_search_user);
        // The wait needs exactly one result row before the name in it is tapped.
        assertTrue(texts(search), until(() -> results.getChildCount() == 1));
        results.getChildAt(0).findViewById(R.id.text_username).performClick();
        // The home intent must carry the searched uid under current_uid.
        assertEquals(other, next(PersonalHomeActivity.class).getIntExtra("current_uid", 0));

        // The page is built from the doing's id as a string, with an empty second argument.
        Activity page = Robolectric.buildActivity(WebBlogActivity.class,
                WebBlogActivity.buildIntent(app, String.valueOf(doing), "")).setup().get();
        assertTrue(texts(page), until(() -> texts(page).contains("Reading every day")));
    }

    /**
     * Pops started intents until one targets the given class, dropping the rest, and fails with
     * the class name if the queue runs out; skipped intents are lost, so the order of calls
     * matters.
     */
    private Intent next(Class<?> activity) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !activity.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(activity.getName(), intent != null);
        return intent;
    }
}
