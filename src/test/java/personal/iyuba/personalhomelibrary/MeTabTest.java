/*
 * Signs a user in through the app's main screen, clicks the me tab, and checks that the tab handed
 * that user's uid and name to PersonalManager, the singleton the library reads its user from. It
 * then asks AppGroupInfo for the user's two group titles through callbacks and waits for both
 * answers. Next it taps six menu entries and checks which activity each tap starts. The intent
 * from the last tap builds the home screen, which must show the user's name and a zero follow
 * count. Every step shares one MainActivity and the application's queue of started activities, so
 * the order of the steps matters.
 */
package personal.iyuba.personalhomelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.texts;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.until;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.Screen;
import com.zaldenix.voaseries.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.groupChat.GroupChatManageActivity;
import personal.iyuba.personalhomelibrary.ui.groupChat.getGroupInfo.AppGroupInfo;
import personal.iyuba.personalhomelibrary.ui.groupChat.getGroupInfo.GetGroupCallBack;
import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.personalhomelibrary.ui.message.MessageActivity;
import personal.iyuba.personalhomelibrary.ui.my.MyCommentsActivity;
import personal.iyuba.personalhomelibrary.ui.my.MySpeechActivity;
import personal.iyuba.personalhomelibrary.ui.search.SearchGroupActivity;
import personal.zaldenix.personalhomelibrary.data.model.GetGroup;
import standin.server.StandInServer;

/** The me tab hands the signed-in user to the library and opens its screens; the user's home shows that user. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Test
    public void meTabOpensThePersonalScreensForTheSignedInUser() {
        StandInServer.startOnce();
        User user = Screen.signedInUser("metab");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.text_tab_me).performClick();
        // Drains the main looper so the work the click posted has run before PersonalManager is
        // read; without it, the uid and name checks could still see the values from before the tab
        // was opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(user.uid, PersonalManager.getInstance().getUserId());
        assertEquals(user.name, PersonalManager.getInstance().getUsername());
        // Each callback writes into its own slot of this array; a null slot means that answer has
        // not arrived, which is what the wait below polls for.
        String[] groups = new String[2];
        for (int i = 0; i < 2; i++) {
            // A copy of i that the anonymous callback can capture, because the loop variable is
            // not effectively final.
            int at = i;
            AppGroupInfo.Instance().getGroupInfo(new GetGroupCallBack() {
                @Override public void getSuccess(GetGroup group) { groups[at] = group.gptitle; }
                // A failed call stores "error", so the wait still ends, but the title check then
                // fails.
                @Override public void getError() { groups[at] = "error"; }
            }, user.uid, i == 0 ? "voa" : "bbc");
        }
        // until returns false after a minute, and assertTrue turns a missing answer into a
        // failure.
        assertTrue(until(() -> groups[0] != null && groups[1] != null));
        assertEquals("VOA学习群 BBC学习群", groups[0] + " " + groups[1]);

        // The two arrays are paired by index: the entry at i must start the screen at i, so both
        // arrays must keep the same length and order.
        int[] entries = {R.id.mi_message_center, R.id.mi_search_group, R.id.mi_group, R.id.speaking_container,
                R.id.comment_container, R.id.relative_container};
        Class<?>[] screens = {MessageActivity.class, SearchGroupActivity.class, GroupChatManageActivity.class,
                MySpeechActivity.class, MyCommentsActivity.class, PersonalHomeActivity.class};
        // Drops any activity started earlier, so the first getNextStartedActivity below returns
        // the intent from the first tap.
        shadowOf(app).clearNextStartedActivities();
        Intent next = null;
        for (int i = 0; i < entries.length; i++) {
            Screen.tap(main, entries[i]);
            // Intents come off the queue one at a time; if a tap started none, next is null and
            // the line below throws.
            next = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }

        // next holds the intent from the last entry, so the home is built with whatever extras
        // that entry put on it.
        Activity home = Robolectric.buildActivity(PersonalHomeActivity.class, next).setup().get();
        // The screen's texts are the failure message, so a timeout shows what the page displayed.
        assertTrue(texts(home), until(() -> texts(home).contains(user.name) && texts(home).contains("关注 0")));
    }
}
