/*
 * Covers reading sentences aloud and the steps after that on one bbc headline. A new account is
 * registered and set as the current user, with recording and storage allowed and the microphone
 * set to hear a tone. On the sentence page, each of the first two rows is selected and recorded
 * for about 600 ms, then its score toast is awaited and the score is sent to the rank. The whole
 * reading is then merged and published, the rank page is checked for the user's name, and a post
 * is sent from the share circle screen. Each step waits for its own toast or view state before the
 * next one starts.
 */
package com.zaldenix.headlinelibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.ui.content.AudioContentActivityNew;
import com.zaldenix.headlinelibrary.ui.content.ShareCircleActivity;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.ui.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.StandInServer;

/**
 * Job 4: sentences read aloud and scored, sent to the rank, joined into a whole reading and published; the rank
 * shows the reader; a post to the share circle.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    @Test
    public void readsSentencesPublishesTheWholeTextAndRanks() throws Exception {
        StandInServer.startOnce();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The microphone is set to hear a tone, so the recording has sound to be scored.
        Screen.microphoneHearsATone(true);
        String name = "speaker" + System.currentTimeMillis() % 1000000;
        JsonObject signedUp = GsonUtils.toObject(new OkHttpClient().newCall(new Request.Builder().url(
                "http://api.service-cn.example/v2/api.zaldenix?protocol=11002&username=" + name + "&password=x")
                .build()).execute().body().string(), JsonObject.class);
        User user = new User();
        user.vipStatus = "0";
        user.uid = signedUp.get("uid").getAsInt();
        user.name = name;
        IyuUserManager.getInstance().setCurrentUser(user);
        Headline headline = new Headline();
        headline.type = "bbc";
        headline.id = "1008";
        headline.title = "A Festival of Lights";
        headline.sound = "http://staticvip.service.example/sounds/minutes/2024/1008.mp3";

        AudioContentActivityNew activity = Robolectric.buildActivity(AudioContentActivityNew.class,
                AudioContentActivityNew.buildIntent(RuntimeEnvironment.getApplication(), headline)).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView sentences = activity.findViewById(R.id.recycler);
        // Four sentence rows are expected before any row is used.
        Screens.waitFor(() -> sentences.getAdapter() != null && sentences.getAdapter().getItemCount() == 4);

        for (int i = 0; i < 2; i++) {
            View row = row(sentences, i);
            // The row is selected first, so the read button below belongs to the active sentence.
            row.findViewById(R.id.linear_text_container).performClick();
            row(sentences, i).findViewById(R.id.sen_i_read).performClick();
            // Real time passes between the two clicks, so the recording has some length.
            Thread.sleep(600);
            row(sentences, i).findViewById(R.id.sen_i_read).performClick();
            // the recording is scored once it is made an MP3, which is slow here
            Screens.waitFor(() -> "评测成功".equals(ShadowToast.getTextOfLatestToast()), 90000);
            // Resetting keeps this toast from satisfying the wait on the next pass.
            ShadowToast.reset();
            TextView score = row(sentences, i).findViewById(R.id.sen_read_result);
            assertTrue(score.getText().toString(), score.getText().length() > 0);
            row(sentences, i).findViewById(R.id.sen_read_send).performClick();
            // String.valueOf turns a missing toast into "null" instead of throwing.
            Screens.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已发送到排行榜"));
        }

        activity.findViewById(R.id.button_merge).performClick();
        // Merging is expected only after both sentences are recorded.
        Screens.waitFor(() -> "合成完成".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.button_merge_publish).performClick();
        // The share button is enabled once publishing has finished.
        Screens.waitFor(() -> activity.findViewById(R.id.button_merge_share).isEnabled());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        TextView me = activity.findViewById(R.id.username);
        // The rank page is expected to list the new user by name.
        Screens.waitFor(() -> me.getText().toString().contains(name));

        ShareCircleActivity circle = Robolectric.buildActivity(ShareCircleActivity.class,
                ShareCircleActivity.buildIntent(RuntimeEnvironment.getApplication(), headline)).setup().get();
        ((EditText) circle.findViewById(R.id.edit_comment)).setText("I read it all.");
        // A success toast is the only sign checked for the post.
        circle.findViewById(R.id.tv_send).performClick();
        Screens.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Each call runs pending main-looper work and lays the list out again, so the view at that
     * position reflects any change the last click made.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        // The 4000-pixel height gives room for more rows than the 1920 used by the other tests.
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }
}
