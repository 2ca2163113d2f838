package personal.iyuba.personalhomelibrary;

import static org.junit.Assert.assertTrue;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.newUser;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.signIn;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.texts;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.until;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import personal.iyuba.personalhomelibrary.ui.my.MyCommentsActivity;
import personal.iyuba.personalhomelibrary.ui.my.MySpeechActivity;
import personal.iyuba.presonalhomelibrary.R;
import personal.zaldenix.personalhomelibrary.data.DataManager;

/** Job 3: the own comments and recordings are listed with their article's title, and a recording plays. */
@RunWith(RobolectricTestRunner.class)
public class CommentsAndSpeechesTest {

    @Test
    public void listsOwnCommentsAndPlaysAnOwnRecording() throws Exception {
        int me = newUser("speaker");
        signIn(me);
        DataManager.getInstance().sendTextComment(me, 1001, "Great article", "0", "0").blockingGet();
        String audio = "http://voa.learning.example/voa/rec/" + me + ".mp3";
        // a reading aloud, recorded where the headline part records it
        new OkHttpClient().newCall(new Request.Builder().url("http://voa.service.example/voa/UnicomApi?protocol=60002"
                + "&userid=" + me + "&voaid=1001&topic=voa&shuoshuotype=4&score=85&content=" + audio).build()).execute().close();

        Activity comments = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
        assertTrue(texts(comments), until(() -> texts(comments).contains("Great article")
                && texts(comments).contains("查看原文: Solar Lamps Light Village Homes")));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(20000, 0));
        Activity speeches = Robolectric.buildActivity(MySpeechActivity.class).setup().get();
        assertTrue(texts(speeches), until(() -> texts(speeches).contains("口语作品") && texts(speeches).contains("85分")
                && texts(speeches).contains("查看原文: Solar Lamps Light Village Homes")));
        ImageButton play = speeches.findViewById(R.id.ib_play_speech);
        // the row is tapped once its avatar is in and laid out: a later layout attaches the row again, and as
        // Robolectric's windows are never shown that hides the row's drawables, which stops the button's animation
        View row = (View) play.getParent();
        assertTrue(until(() -> ((com.bumptech.glide.request.Request) row.findViewById(R.id.user_image).getTag()).isComplete()
                && !row.isLayoutRequested()));
        play.performClick();
        assertTrue(until(() -> ((AnimationDrawable) play.getDrawable()).isRunning()));
    }
}
