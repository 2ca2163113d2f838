/*
 * Drives the personal home library against the local test server in two flows. The first makes two
 * users and posts a mood for one. It signs the other in, opens the first user's home and waits for
 * the counts and the mood. It then follows, checks the follower count on the server, and repeats
 * the mood through the reply screen's share dialog into PublishRepeatActivity, waiting until the
 * reader's own doings hold one entry. The second flow edits the own nickname, writes the intro and
 * sex through DataManager, checks the home page, then edits the intro from the photos tab. The
 * @After resets the privacy approval that the first flow sets.
 */
package personal.iyuba.personalhomelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.newUser;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.signIn;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.texts;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.until;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaldenix.module.privacy.PrivacyInfoHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.personalhomelibrary.ui.info.InfoFullFillActivity;
import personal.iyuba.personalhomelibrary.ui.my.comment.reply.ReplyActivity;
import personal.iyuba.personalhomelibrary.ui.publish.PublishRepeatActivity;
import personal.iyuba.presonalhomelibrary.R;
import personal.zaldenix.personalhomelibrary.data.DataManager;

/** Job 1: another user's home shows the name, counts and doings; following raises the fans count; a doing is repeated. */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomeTest {

    @Test
    public void showsAUsersHomeAndFollowsThem() throws Exception {
        // newUser registers each user on the server and returns its uid; names get a time-based
        // suffix.
        int me = newUser("reader");
        int other = newUser("writer");
        String otherName = PersonalTestSupport.nameOf(other);
        // blockingGet waits until the mood is saved, so the home's first load can already show it.
        DataManager.getInstance().sendMood(other, otherName, "今天学了十个单词").blockingGet();
        // The reader, not the writer, is the signed-in user, so the home opened below belongs to
        // another user.
        signIn(me);

        // setup runs the activity through create, start and resume and makes it visible; the
        // controller is kept so the activity can be torn down at the end.
        ActivityController<PersonalHomeActivity> controller = Robolectric.buildActivity(PersonalHomeActivity.class,
                PersonalHomeActivity.buildIntent(RuntimeEnvironment.getApplication(), other, otherName, 0)).setup();
        Activity home = controller.get();
        // The page loads asynchronously, so the test polls; the fans count must read 0 before the
        // follow click.
        assertTrue(texts(home), until(() -> texts(home).contains("粉丝 0") && texts(home).contains("今天学了十个单词")));
        assertTrue(texts(home).contains(otherName));

        // one back arrow: the action bar's, which the page drives
        assertTrue(((Toolbar) home.findViewById(R.id.toolbarDetail)).getNavigationIcon() != null
                && !home.findViewById(R.id.iv_back).isShown());

        // Clicking this view follows the writer: the wait below expects the label 取消关注, and the
        // server's follower count must then be 1.
        home.findViewById(R.id.publish_doing).performClick();
        // The latest toast text is added to the failure message, so an error toast from the follow
        // shows up if the wait times out.
        assertTrue(texts(home) + ShadowToast.getTextOfLatestToast(), until(() -> texts(home).contains("取消关注")));
        assertEquals(1, DataManager.getInstance().getUserBasicInfo(other).blockingGet().follower);

        // the doing's share repeats it through 爱语圈 (the last platform) into the own doings
        Application app = RuntimeEnvironment.getApplication();
        // The approval is set here and reset by forgetTheApproval after the test, because the
        // helper keeps its state between tests.
        PrivacyInfoHelper.getInstance().putApproved(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The click queues the reply screen's intent; Robolectric does not launch it, so the test
        // takes it from the application's queue and builds the activity by hand.
        home.findViewById(R.id.tv_comment).performClick();
        Activity detail = Robolectric.buildActivity(ReplyActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        detail.findViewById(R.id.tv_share).performClick();
        // The platform rows fill in after the dialog shows, so the test waits for at least one row
        // before clicking the last.
        RecyclerView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        assertTrue(until(() -> platforms.getChildCount() > 0));
        platforms.getChildAt(platforms.getChildCount() - 1).performClick();
        Activity repeat = Robolectric.buildActivity(PublishRepeatActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        ((EditText) repeat.findViewById(R.id.et_input)).setText("Worth a read");
        repeat.findViewById(R.id.iv_submit).performClick();
        // The own doings are read straight from the server with me as both uids; exactly one must
        // be there, and that one is the repeat.
        assertTrue(until(() -> DataManager.getInstance().getNewDoings(me, me, 1, "2", "").blockingGet().size() == 1));
        // Tears the home activity down so it does not outlive this test.
        controller.pause().stop().destroy();
    }

    @After
    public void forgetTheApproval() {
        // the helper outlives the test's application; the next test starts from a fresh install
        PrivacyInfoHelper.getInstance().putApproved(false);
    }

    /**
     * The own info: the nickname row's dialog saves a nickname, and the screen reads it back from the server; the home
     * page shows it with the intro and the sex written.
     */
    @Test
    public void editsTheOwnNickname() throws Exception {
        int me = newUser("editor");
        signIn(me);
        Activity info = Robolectric.buildActivity(InfoFullFillActivity.class, InfoFullFillActivity.buildIntent(
                RuntimeEnvironment.getApplication(), me, PersonalTestSupport.nameOf(me))).setup().get();
        TextView nickname = info.findViewById(R.id.text_nickname);
        // A new user has no nickname, so the row first shows the placeholder 暂无昵称; waiting for it
        // also ensures the first load is done before the edit.
        assertTrue(until(() -> "暂无昵称".equals(nickname.getText().toString())));
        info.findViewById(R.id.relative_nickname_container).performClick();
        // The nickname dialog is the latest one shown; it uses the same et_input and tv_agree ids
        // as the intro dialog below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("Ally");
        dialog.findViewById(R.id.tv_agree).performClick();
        // Passes only once the screen has saved the name and read it back.
        assertTrue(texts(info), until(() -> "Ally".equals(nickname.getText().toString())));

        // These two edits go straight to the server, not through a screen; gender "0" is what the
        // girl icon check below expects.
        DataManager.getInstance().editUserDetail(me, "bio", "I read every day").blockingGet();
        DataManager.getInstance().editUserDetail(me, "gender", "0").blockingGet();
        Activity home = Robolectric.buildActivity(PersonalHomeActivity.class, PersonalHomeActivity.buildIntent(
                RuntimeEnvironment.getApplication(), me, PersonalTestSupport.nameOf(me), 0)).setup().get();
        assertTrue(texts(home), until(() -> texts(home).contains("Ally")
                && texts(home).contains("简介：I read every day")));
        // getCreatedFromResId tells which drawable resource the icon was made from, since the
        // drawables cannot be compared directly.
        assertEquals(R.drawable.ic_sex_gril_personal,
                shadowOf(((ImageView) home.findViewById(R.id.name_sex)).getDrawable()).getCreatedFromResId());

        // the intro edited from the photos tab: the page reloads and stays on that tab
        ViewPager pager = home.findViewById(R.id.vp_personal);
        // The tab is chosen before the edit so the final check can tell that the reload did not
        // reset the pager to its first page.
        pager.setCurrentItem(2);
        home.findViewById(R.id.iv_edit_text).performClick();
        Dialog intro = ShadowDialog.getLatestDialog();
        ((EditText) intro.findViewById(R.id.et_input)).setText("I read at night");
        intro.findViewById(R.id.tv_agree).performClick();
        assertTrue(texts(home), until(() -> texts(home).contains("简介：I read at night")));
        assertEquals(2, pager.getCurrentItem());
    }
}
