/*
 * Runs the paid-download path for a headline's audio end to end, then checks that the audio screen
 * plays the saved file. A new account is registered over HTTP, and its uid is set as the current
 * user and given credits by four blocking calls. A title list fragment is added to a bare
 * activity, and the first row's download icon is clicked. The confirmation dialog's message is
 * checked and accepted, and the test waits for the manager's task to reach state 5. The media
 * player provider records every data source it is given, so the last one recorded can be compared
 * with the downloaded file.
 */
package com.zaldenix.headlinelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.headlinelibrary.data.DataManager;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.ui.content.AudioContentActivity;
import com.zaldenix.headlinelibrary.ui.title.TitleFragment;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.ui.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.StandInServer;

/** Job 9: a title's audio downloaded for credits, then played from the file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void downloadsAHeadlinesAudioAndPlaysTheFile() throws Exception {
        StandInServer.startOnce();
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Records each source in order, so the last entry is the one most recently handed to a
            // player.
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(20000, 0);
        });
        // Storage permissions are granted up front, so no permission prompt stands between the
        // click and the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a reader signs up and earns twenty credits by sharing four times
        String name = "loader" + System.currentTimeMillis() % 1000000;
        JsonObject signedUp = GsonUtils.toObject(new OkHttpClient().newCall(new Request.Builder().url(
                "http://api.service-cn.example/v2/api.zaldenix?protocol=11002&username=" + name + "&password=x")
                .build()).execute().body().string(), JsonObject.class);
        User user = new User();
        user.vipStatus = "0";
        // The uid from the registration answer identifies the user for the credit calls below.
        user.uid = signedUp.get("uid").getAsInt();
        user.name = name;
        IyuUserManager.getInstance().setCurrentUser(user);
        for (int i = 0; i < 4; i++) {
            // blockingGet waits for each call, so all credits are in place before the download is
            // requested.
            DataManager.getInstance().addCredit(user.uid, 1001, 45).blockingGet();
        }

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                TitleFragment.newInstance(TitleFragment.buildArguments(10, "voa", 0))).commitNow();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for a full page of ten items before laying out and clicking the first row.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.iv_headline_download_state).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("下载需要扣除20积分,是否下载?", Screen.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> {
            DLTaskInfo task = DLManager.getInstance().getDLTaskInfo("voa1012");
            // The task is looked up by tag, which here is the type followed by the id; it is
            // expected to reach state 5 once done.
            return task != null && task.state == 5;
        });
        File file = DLManager.getInstance().getDLTaskInfo("voa1012").getDownloadFile();
        // A non-empty file shows that the bytes were written, not just that a record exists.
        assertTrue(file.length() > 0);

        Headline headline = new Headline();
        headline.type = "voa";
        headline.id = "1012";
        headline.title = "Museums Open at Night";
        // The headline is built without a sound URL; the test expects playback to come from the
        // local file.
        Robolectric.buildActivity(AudioContentActivity.class,
                AudioContentActivity.buildIntent(RuntimeEnvironment.getApplication(), headline)).setup();
        // Compares the path as a Robolectric DataSource, matching how the provider received it.
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), played.get(played.size() - 1));
    }
}
