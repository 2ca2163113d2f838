package personal.iyuba.personalhomelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.newUser;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.signIn;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.texts;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.until;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.presonalhomelibrary.R;
import personal.zaldenix.personalhomelibrary.data.DataManager;

/** Job 1: another user's home shows the name, counts and doings; following raises the fans count. */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomeTest {

    @Test
    public void showsAUsersHomeAndFollowsThem() throws Exception {
        int me = newUser("reader");
        int other = newUser("writer");
        String otherName = PersonalTestSupport.nameOf(other);
        DataManager.getInstance().sendMood(other, otherName, "今天学了十个单词").blockingGet();
        signIn(me);

        ActivityController<PersonalHomeActivity> controller = Robolectric.buildActivity(PersonalHomeActivity.class,
                PersonalHomeActivity.buildIntent(RuntimeEnvironment.getApplication(), other, otherName, 0)).setup();
        Activity home = controller.get();
        assertTrue(texts(home), until(() -> texts(home).contains("粉丝 0") && texts(home).contains("今天学了十个单词")));
        assertTrue(texts(home).contains(otherName));

        home.findViewById(R.id.publish_doing).performClick();
        assertTrue(texts(home) + ShadowToast.getTextOfLatestToast(), until(() -> texts(home).contains("取消关注")));
        assertEquals(1, DataManager.getInstance().getUserBasicInfo(other).blockingGet().follower);
        controller.pause().stop().destroy();
    }
}
