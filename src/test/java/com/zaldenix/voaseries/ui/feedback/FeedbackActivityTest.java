/*
 * Holds three independent tests over activities that Robolectric builds, with StandInServer
 * started once for the whole class in @BeforeClass. The first fills in the content and email, taps
 * submit, waits until the activity is finishing and then checks the sent toast. The second taps
 * submit with nothing typed and expects the empty-content error on the content field. The third
 * builds the about, help and web screens and checks their titles, the version text and the URL the
 * WebView loaded.
 */
package com.zaldenix.voaseries.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.Screen;
import com.zaldenix.voaseries.ui.about.AboutActivity;
import com.zaldenix.voaseries.ui.help.HelpActivity;
import com.zaldenix.voaseries.ui.web.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The me tab's feedback screen sends what is written to the server and closes; its about, help and web pages open. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.startOnce();
    }

    @Test
    public void sendsTheFeedbackAndCloses() {
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.edit_content)).setText("字幕能再大一点吗");
        ((EditText) activity.findViewById(R.id.edit_email)).setText("reader@mail.example");
        activity.findViewById(R.id.button_submit).performClick();

        // The toast is read only after this wait, so the latest toast is the one shown by the time
        // the screen closes.
        assertTrue(Screen.until(activity::isFinishing));
        assertEquals(activity.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAnEmptyFeedback() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // No text was set, so the content field is empty when submit is tapped; the refusal is
        // read as an error on the field itself, not as a toast.
        activity.findViewById(R.id.button_submit).performClick();

        EditText content = activity.findViewById(R.id.edit_content);
        assertEquals(activity.getString(R.string.feedback_content_empty), content.getError().toString());
    }

    @Test
    public void opensTheAboutHelpAndWebPages() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.text_version)).getText().toString());
        assertEquals(about.getString(R.string.main_me_about), about.getTitle().toString());

        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(help.getString(R.string.main_me_help), help.getTitle().toString());

        String url = "http://vip.example/vip/vip.html";
        // WebActivity is built from the intent made by its own buildIntent, so the URL and title
        // reach it the way the app passes them.
        Activity web = Robolectric.buildActivity(WebActivity.class,
                WebActivity.buildIntent(RuntimeEnvironment.getApplication(), url, "VIP特权")).setup().get();
        assertEquals("VIP特权", web.getTitle().toString());
        // The WebView is taken as the first child of the content frame, so this cast relies on the
        // screen adding it as that child.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }
}
