/*
 * Sends a webpage share to WechatMoments through ShareExecutor's singleton, with
 * UmengShareExecutor set as its executor. It then idles the main looper so the listener's callback
 * runs, and checks that onError fired with that platform and a throwable.
 */
package com.zaldenix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zaldenix.share.umeng.UmengShareExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** A share to WeChat Moments, with no share app on the device, reports its error under the app's platform name. */
@RunWith(RobolectricTestRunner.class)
public class ShareExecutorTest {

    @Test
    public void aShareWithNoShareAppReportsItsError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set on the singleton before share so the call goes through it.
        ShareExecutor.getInstance().setRealExecutor(new UmengShareExecutor());
        // One-element arrays let the anonymous listener store results that the test reads
        // afterwards.
        final String[] platform = new String[1];
        final Throwable[] error = new Throwable[1];

        ShareExecutor.getInstance().share(activity,
                new ShareObject("标题", "内容", "http://voa.example/1.html", ""),
                SharePlatform.WechatMoments, ShareType.WEBPAGE, new ShareListener() {
                    @Override
                    public void onCancel(String p, HashMap<String, Object> info) {
                    }

                    @Override
                    public void onComplete(String p, HashMap<String, Object> info) {
                    }

                    @Override
                    public void onError(String p, Throwable t, HashMap<String, Object> map) {
                        platform[0] = p;
                        error[0] = t;
                    }
                });
        // Any callback posted to the main thread runs here; without the idle, the asserts could
        // run before onError.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SharePlatform.WechatMoments, platform[0]);
        assertNotNull(error[0]);
    }
}
