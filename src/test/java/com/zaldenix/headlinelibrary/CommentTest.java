/*
 * Posts a comment on a headline and then a reply to it, checking that both appear in the comment
 * list. A current user is set with an id that varies between runs, and the comment text includes
 * that id. send() fills in and submits whatever dialog opened most recently, so it must follow the
 * click that opens the dialog. shown() lays out the list before collecting its visible texts.
 */
package com.zaldenix.headlinelibrary;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.ui.comment.CommentActivity;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.module.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Job 5: a headline's comments, a new comment and a reply to it. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Test
    public void postsACommentAndAReplyThenListsThem() {
        StandInServer.startOnce();
        User user = new User();
        user.vipStatus = "0";
        // Gives ids from 700000 to 799999; for example, a time ending in 12345 gives 712345 and
        // the text "Good story 712345".
        user.uid = 700000 + (int) (System.currentTimeMillis() % 100000);
        user.name = "reader";
        IyuUserManager.getInstance().setCurrentUser(user);
        String text = "Good story " + user.uid;
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class,
                CommentActivity.buildIntent(RuntimeEnvironment.getApplication(), "voa", "1005")).setup().get();
        RecyclerView list = activity.findViewById(R.id.comments_list);

        activity.findViewById(R.id.write_reply).performClick();
        send(text);
        Screens.waitFor(() -> shown(list).contains(text));

        // Clicking the first row's container opens the reply dialog for that comment.
        list.getChildAt(0).findViewById(R.id.linear_container).performClick();
        send("Me too");
        Screens.waitFor(() -> shown(list).contains("Me too"));
        // The original comment must still be listed after the reply is added.
        assertTrue(shown(list).toString(), shown(list).contains(text));
    }

    private static void send(String text) {
        // Relies on the dialog opened by the preceding click being the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_comment)).setText(text);
        dialog.findViewById(R.id.button_send).performClick();
    }

    private static java.util.List<String> shown(RecyclerView list) {
        // The list's rows exist only after layout, so texts read without this step could be stale
        // or missing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 1920);
        return Screens.texts(list);
    }
}
