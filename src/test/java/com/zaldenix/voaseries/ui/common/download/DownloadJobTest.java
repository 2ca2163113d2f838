/*
 * Builds a bare AppCompatActivity to host a VoaDownloadManager, whose delegate hands back that
 * activity and a Voa for article 1004, and starts a download whose listener captures the finished
 * file. The test checks the free-download toast and accepts the mobile-data dialog. It then waits
 * for the file and checks that it is non-empty and lies in the app's audio folder. Last, it asks
 * the Voa to refresh its playable URL, which must now be that file's absolute path.
 */
package com.zaldenix.voaseries.ui.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaldenix.dlex.interfaces.SimpleDListener;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.ui.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.server.StandInServer;

/** Job 9: the study screen's download saves the article's audio, and the player then plays that file, needing no
 * network. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    @Test
    public void downloadedAudioIsPlayedFromThePhone() {
        StandInServer.startOnce();
        Screen.signedInUser("dl");
        Voa voa = new Voa();
        voa.voaid = 1004;
        voa.sound = "1004.mp3";
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // A one-slot array, because the anonymous listener can only capture effectively final
        // locals; writing into slot 0 hands the file back to the test.
        File[] done = new File[1];
        VoaDownloadManager manager = new VoaDownloadManager(new VoaDownloadDelegate() {
            public Context getContext() {
                return activity;
            }

            public Voa getVoa() {
                return voa;
            }

            public void setDownloadBtn(boolean enable) {
            }

            public void onCompletedTaskFileMissed() {
            }
        });
        manager.checkAndStartNewTask(new SimpleDListener() {
            @Override
            public void onFinish(File file) {
                done[0] = file;
            }
        });
        // Read before the dialog is answered, so this toast comes from checkAndStartNewTask itself
        // and not from anything after the confirm click.
        assertEquals("免费下载：前 5 次下载不扣积分，之后每次 20 积分", ShadowToast.getTextOfLatestToast());
        // Robolectric reports mobile data: the hint dialog asks first
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.zaldenix.voaseries.R.id.button_positive).performClick();
        assertTrue(Screen.until(() -> done[0] != null));
        assertTrue(done[0].length() > 0);
        // in the app's audio folder
        assertTrue(done[0].getPath(), done[0].getPath().endsWith("/com.zaldenix.voaseries/audio/temp_audio_1004.mp4"));

        // Runs only after the download has finished, so the refresh can find the saved file.
        voa.refreshPlayableUrl();
        assertEquals(done[0].getAbsolutePath(), voa.getPlayableUrl());
    }
}
