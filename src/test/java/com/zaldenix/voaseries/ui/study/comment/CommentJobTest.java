package com.zaldenix.voaseries.ui.study.comment;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.ui.Screen;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Job 6: the study screen's comment tab lists an article's comments, sends one and agrees with it. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobTest {

    @Test
    public void postsAndAgrees() {
        StandInServer.startOnce();
        Screen.signedInUser("cm");
        Voa voa = new Voa();
        voa.voaid = 1002;
        EventBus.getDefault().postSticky(new com.zaldenix.voaseries.event.PlayItemEvent<>(voa));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CommentFragment.newInstance()).commitNow();

        Screen.tap(activity, R.id.text_write_comment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_comment)).setText("Walking every day");
        dialog.findViewById(R.id.button_send).performClick();
        RecyclerView list = Screen.shown(activity, R.id.recycler);
        assertTrue(Screen.until(() -> list.getChildCount() > 0 && "Walking every day".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.text_body)).getText().toString())));

        TextView upvote = list.getChildAt(0).findViewById(R.id.text_upvote_count);
        upvote.performClick();
        assertTrue(Screen.until(() -> "1".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.text_upvote_count)).getText().toString())));
    }
}
