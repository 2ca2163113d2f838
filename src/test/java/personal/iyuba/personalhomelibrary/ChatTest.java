/*
 * Drives a direct chat between two fresh users. As the first user, it sends text with an emotion
 * from the emotion panel and a picture fed through the screen's result callback. It then pauses
 * and resumes the screen and cancels a camera result. After a switch of the signed-in user, a
 * second chat screen sends a reply, which must appear in the first screen, still alive and not
 * rebuilt. That screen must then hold three messages, and the friend's message centre must list
 * the first user.
 */
package personal.iyuba.personalhomelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.newUser;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.signIn;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.texts;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.until;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import personal.iyuba.personalhomelibrary.ui.message.ChattingActivity;
import personal.iyuba.personalhomelibrary.ui.message.MessageActivity;
import personal.iyuba.presonalhomelibrary.R;

/** Job 4: a chat with a user: text with an emotion and a picture; the other user's chat list shows it. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void chatsWithAnEmotionAndAPictureAndTheFriendSeesIt() throws Exception {
        int me = newUser("talker");
        int friend = newUser("listener");
        signIn(me);
        Application app = RuntimeEnvironment.getApplication();

        // The controller is kept, not just the activity, so the same screen can later be paused
        // and resumed in place.
        ActivityController<ChattingActivity> screen = Robolectric.buildActivity(ChattingActivity.class,
                ChattingActivity.buildIntent(app, friend, 0, PersonalTestSupport.nameOf(friend), "", "two")).setup();
        Activity chat = screen.get();
        EditText editor = chat.findViewById(R.id.chatting_content_edt);
        assertEquals("输入消息", editor.getHint().toString());
        editor.setText("Hello there ");
        // The cursor is moved to the end, so the emotion chosen next follows the typed words, as
        // the expected "Hello there [微笑]" requires.
        editor.setSelection(editor.length());
        chat.findViewById(R.id.chatting_showemotion_btn).performClick();
        // Robolectric's window has no focused view, so the button's keyboard step falls back to a click on the
        // editor, which closes the panel again; it stays open on a phone
        chat.findViewById(R.id.rl_emotion).setVisibility(View.VISIBLE);
        ViewGroup pager = chat.findViewById(R.id.viewpager_emotion);
        // Waits until the pager has a page that holds at least one child, since only then is there
        // an emotion view to click.
        assertTrue(until(() -> pager.getChildCount() > 0 && ((ViewGroup) pager.getChildAt(0)).getChildCount() > 0));
        View firstPage = ((ViewPager) pager).getChildAt(0);
        // findViewById clicks the first view with the emotion image id on the first page.
        firstPage.findViewById(R.id.image_emotion).performClick();
        chat.findViewById(R.id.chatting_send_btn).performClick();
        assertTrue(texts(chat), until(() -> texts(chat).contains("Hello there [微笑]")));

        File picture = new File(app.getCacheDir(), "chat.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[1024]);
        }
        Method onResult = ChattingActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        // The local-picture answer points at a 1024-byte file of zeros, and the chat must then
        // show the "[图片]" line.
        onResult.invoke(chat, ChattingActivity.REQUEST_LOCAL, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(texts(chat), until(() -> texts(chat).contains("[图片]")));

        // The user leaves the chat for a moment and comes back, then opens the camera and cancels it while the
        // earlier photo is still there: nothing is sent, and the friend's answer shows up
        screen.pause().resume();
        // temp.jpg is written to external storage before the cancelled camera answer, so the
        // cancel is checked with that file already in place.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"))) {
            out.write(new byte[1024]);
        }
        // The cancelled answer carries no intent at all.
        onResult.invoke(chat, ChattingActivity.REQUEST_CAMERA, Activity.RESULT_CANCELED, null);
        // With the friend signed in, the answer screen's send comes from the friend, while the
        // first screen keeps running.
        signIn(friend);
        Activity answer = Robolectric.buildActivity(ChattingActivity.class, ChattingActivity.buildIntent(app, me, 0,
                PersonalTestSupport.nameOf(me), "", "two")).setup().get();
        ((EditText) answer.findViewById(R.id.chatting_content_edt)).setText("Nice picture");
        answer.findViewById(R.id.chatting_send_btn).performClick();
        assertTrue(texts(answer), until(() -> texts(answer).contains("Nice picture")));
        signIn(me);
        // Signed in as the first user again, the original screen must pick up the reply without
        // being rebuilt.
        assertTrue(texts(chat), until(() -> texts(chat).contains("Nice picture")));
        RecyclerView messages = chat.findViewById(R.id.recycler_chatting_history);
        // Three items means the emotion text, the picture and the reply, with nothing added for
        // the cancelled camera.
        assertEquals(texts(chat), 3, messages.getAdapter().getItemCount());

        signIn(friend);
        Activity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The friend's list is matched on the first user's numeric id as text.
        assertTrue(texts(list), until(() -> texts(list).contains(String.valueOf(me))));
    }
}
