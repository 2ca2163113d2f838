package com.zaldenix.voaseries.ui.user;

import static com.zaldenix.voaseries.ui.Screen.tap;
import static com.zaldenix.voaseries.ui.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.Screen;
import com.zaldenix.voaseries.ui.user.chat.ChattingActivity;
import com.zaldenix.voaseries.ui.user.message.MessageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** One user writes to another; the other finds the conversation in the messages list and opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.startOnce();
    }

    @Test
    public void sendsALetterThatTheOtherSeesInTheMessages() {
        User reader = Screen.signedInUser("friend");
        User writer = Screen.signedInUser("writer");
        Activity chat = Robolectric.buildActivity(ChattingActivity.class, ChattingActivity.buildIntent(
                RuntimeEnvironment.getApplication(), String.valueOf(reader.uid), reader.name)).setup().get();
        type(chat, R.id.chatting_content_edt, "明天一起练口语吧");
        tap(chat, R.id.chatting_send_btn);
        assertTrue(Screen.until(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(chat.getString(R.string.social_send_message_success, 0), ShadowToast.getTextOfLatestToast());

        Screen.signedInUserAgain(reader);
        Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.recycler);
        assertTrue(Screen.until(() -> list.getAdapter().getItemCount() == 1));
        View row = Screen.firstRow(list);
        assertEquals("明天一起练口语吧", ((TextView) row.findViewById(R.id.text_last_message)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.text_state_info)).getText().toString().startsWith(writer.name));

        row.findViewById(R.id.linear_message_container).performClick();
        Intent open = shadowOf(messages).getNextStartedActivity();
        Activity reply = Robolectric.buildActivity(ChattingActivity.class, open).setup().get();
        RecyclerView history = reply.findViewById(R.id.recycler_chatting_history);
        assertTrue(Screen.until(() -> history.getAdapter().getItemCount() == 1));
        assertEquals("明天一起练口语吧",
                ((TextView) Screen.firstRow(history).findViewById(R.id.chatting_content_itv)).getText().toString());
    }

    /** A letter to a name that no user has is told as not sent. */
    @Test
    public void tellsWhenALetterIsNotSent() {
        Screen.signedInUser("writer");
        Activity chat = Robolectric.buildActivity(ChattingActivity.class, ChattingActivity.buildIntent(
                RuntimeEnvironment.getApplication(), "1", "nobody")).setup().get();
        type(chat, R.id.chatting_content_edt, "在吗");
        tap(chat, R.id.chatting_send_btn);
        assertTrue(Screen.until(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(chat.getString(R.string.social_send_message_failed), ShadowToast.getTextOfLatestToast());
    }
}
