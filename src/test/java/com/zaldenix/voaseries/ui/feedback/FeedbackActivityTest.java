package com.zaldenix.voaseries.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.Screen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The me tab's feedback screen sends what is written to the server and closes. */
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

        assertTrue(Screen.until(activity::isFinishing));
        assertEquals(activity.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAnEmptyFeedback() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.button_submit).performClick();

        EditText content = activity.findViewById(R.id.edit_content);
        assertEquals(activity.getString(R.string.feedback_content_empty), content.getError().toString());
    }
}
