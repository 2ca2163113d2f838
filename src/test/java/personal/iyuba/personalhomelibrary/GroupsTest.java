/*
 * Walks the group features with two fresh users, switching the signed-in user between steps. The
 * host finds the group by name, takes its id from the started page's intent, applies, is shown as
 * holder and writes in the group chat. The second user applies through the same page. The host
 * agrees in the system group message, sees the newcomer among the members, and removes them by a
 * touch on their row's box. Finally, the host sets a group name and turns notices on, and both
 * must hold on a rebuilt page.
 */
package personal.iyuba.personalhomelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.newUser;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.signIn;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.texts;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.until;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo.MemberList.GroupMemberActivity;
import personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo.MemberManageActivity;
import personal.iyuba.personalhomelibrary.ui.groupChat.GroupApplyActivity;
import personal.iyuba.personalhomelibrary.ui.groupChat.GroupChatManageActivity;
import personal.iyuba.personalhomelibrary.ui.message.ChattingActivity;
import personal.iyuba.personalhomelibrary.ui.message.MessageActivity;
import personal.iyuba.personalhomelibrary.ui.message.groupNotice.GroupNoticeListActivity;
import personal.iyuba.personalhomelibrary.ui.search.SearchGroupActivity;
import personal.iyuba.presonalhomelibrary.R;

/**
 * Job 5: find a group and join it (the first in holds it) and write in it; a second user applies, the holder finds the
 * request in the message centre and lets them in, then removes them from the group (a touch on their row's box); the
 * holder names themself in the group and turns its notices on.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * Shared by the test and by next, which reads the started-activity queue from this
     * application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void searchesJoinsLetsAnApplicantInAndRemovesThem() throws Exception {
        int host = newUser("host");
        int applicant = newUser("newcomer");
        signIn(host);

        Activity search = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
        // The search range spinner must start on "群名称", so the typed text is searched as a group
        // name.
        assertEquals("群名称", ((Spinner) search.findViewById(R.id.spinner_search_range)).getSelectedItem());
        ((EditText) search.findViewById(R.id.edit_search)).setText("TED学习群");
        search.findViewById(R.id.button_submit).performClick();
        RecyclerView results = search.findViewById(R.id.recycler_search_user);
        // Exactly one result row is required, so the name must match a single group.
        assertTrue(until(() -> results.getChildCount() == 1));
        results.getChildAt(0).findViewById(R.id.text_username).performClick();
        Intent groupPage = next(GroupChatManageActivity.class);
        // The group id comes from the started intent, with 0 as fallback, and is reused for the
        // chat, member list and member manager screens.
        int groupId = groupPage.getIntExtra("group_id", 0);

        // The host applies first, and the next check shows them as holder: apply view hidden, name
        // loaded and member management shown.
        apply(groupPage, "I host it");
        Activity asHost = Robolectric.buildActivity(GroupChatManageActivity.class, groupPage).setup().get();
        assertTrue(texts(asHost), until(() -> ((TextView) asHost.findViewById(R.id.tv_group_name)).getText().toString()
                .equals("TED学习群") && asHost.findViewById(R.id.tv_apply_login).getVisibility() != android.view.View.VISIBLE
                && asHost.findViewById(R.id.rl_member_manage).isShown()));
        // The group chat is opened with 0 for the user id and the group's id and name.
        Activity chat = Robolectric.buildActivity(ChattingActivity.class,
                ChattingActivity.buildIntent(app, 0, groupId, "", "TED学习群", "special")).setup().get();
        ((EditText) chat.findViewById(R.id.chatting_content_edt)).setText("Hello group");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        assertTrue(texts(chat), until(() -> texts(chat).contains("Hello group")));

        signIn(applicant);
        apply(groupPage, "I like TED talks");

        signIn(host);
        Activity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The centre's group row joins the writer's name and text with a full-width colon, for
        // example name + "：Hello group".
        String written = PersonalTestSupport.nameOf(host) + "：Hello group";
        assertTrue(texts(centre), until(() -> texts(centre).contains(written) && texts(centre).contains("系统群消息")));
        RecyclerView rows = centre.findViewById(R.id.recycler);
        // Checks only the rows now attached as children, and clicks each one whose title is
        // "系统群消息".
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.text_state_info);
            if ("系统群消息".equals(title.getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        Activity notices = Robolectric.buildActivity(GroupNoticeListActivity.class,
                next(GroupNoticeListActivity.class)).setup().get();
        assertTrue(texts(notices), until(() -> texts(notices).contains("I like TED talks")));
        // The button must read "同意" before the click and switch to "已同意" after it.
        assertEquals("同意", ((TextView) notices.findViewById(R.id.tv_agree)).getText().toString());
        notices.findViewById(R.id.tv_agree).performClick();
        assertTrue(texts(notices), until(() -> texts(notices).contains("已同意")));

        Activity members = Robolectric.buildActivity(GroupMemberActivity.class,
                GroupMemberActivity.getIntent(app, true, groupId)).setup().get();
        String applicantName = PersonalTestSupport.nameOf(applicant);
        assertTrue(texts(members), until(() -> texts(members).contains(applicantName)));

        Activity manage = Robolectric.buildActivity(MemberManageActivity.class,
                MemberManageActivity.getIntent(app, groupId)).setup().get();
        RecyclerView list = manage.findViewById(R.id.recycler);
        // Two rows are required: host and applicant. Row 1 is taken as the applicant, which the
        // name check below confirms.
        assertTrue(texts(manage), until(() -> list.getChildCount() == 2));
        // The delete icon shows the selection boxes. The wait needs row 1's box shown and laid out
        // with a height, because the touch below aims at its centre.
        manage.findViewById(R.id.iv_delete).performClick();
        assertTrue(until(() -> list.getChildAt(1).findViewById(R.id.check_box).isShown()
                && list.getChildAt(1).findViewById(R.id.check_box).getHeight() > 0));
        CheckBox box = list.getChildAt(1).findViewById(R.id.check_box);
        assertEquals(applicantName, ((TextView) list.getChildAt(1).findViewById(R.id.user_name)).getText().toString());
        // Takes the box centre in window coordinates and dispatches a down, then an up 50 ms
        // later, through the activity, so the tap goes through the touch path. For example, a 48
        // by 48 box at (40, 300) gives (64, 324).
        int[] at = new int[2];
        box.getLocationInWindow(at);
        float x = at[0] + box.getWidth() / 2f;
        float y = at[1] + box.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        manage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        manage.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(until(box::isChecked));
        // Completing removes the checked member; the name must leave this list and must not appear
        // in a newly built member list.
        manage.findViewById(R.id.tv_accomplish).performClick();
        assertTrue(texts(manage), until(() -> !texts(manage).contains(applicantName)));
        Activity left = Robolectric.buildActivity(GroupMemberActivity.class,
                GroupMemberActivity.getIntent(app, true, groupId)).setup().get();
        String hostName = PersonalTestSupport.nameOf(host);
        assertTrue(texts(left), until(() -> texts(left).contains(hostName) && !texts(left).contains(applicantName)));

        Activity settings = Robolectric.buildActivity(GroupChatManageActivity.class, groupPage).setup().get();
        // Waits until the edit-name row is shown before clicking it.
        assertTrue(texts(settings), until(() -> settings.findViewById(R.id.rl_edit_my_name).isShown()));
        // The host gives themself a name in the group, then turns the group's notices on: the name stays
        settings.findViewById(R.id.rl_edit_my_name).performClick();
        AlertDialog naming = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) naming.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Chief");
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView myName = settings.findViewById(R.id.tv_group_my_name);
        assertTrue(until(() -> myName.getText().toString().equals("Chief")));
        CheckBox notify = settings.findViewById(R.id.check_box);
        // Turning notices on is confirmed by the latest toast reading "已开启群通知!".
        notify.performClick();
        assertTrue(until(() -> "已开启群通知!".equals(ShadowToast.getTextOfLatestToast())));
        // A rebuilt page must show both the name and the checked box.
        Activity again = Robolectric.buildActivity(GroupChatManageActivity.class, groupPage).setup().get();
        TextView nameAgain = again.findViewById(R.id.tv_group_my_name);
        assertTrue(texts(again), until(() -> nameAgain.getText().toString().equals("Chief")
                && ((CheckBox) again.findViewById(R.id.check_box)).isChecked()));
    }

    /** The signed-in user opens the group's page, taps to apply and sends the reason. */
    private void apply(Intent groupPage, String reason) {
        // Builds a fresh page for whoever is signed in. Before the tap, the apply view must
        // contain "申请" and member management must be hidden.
        Activity page = Robolectric.buildActivity(GroupChatManageActivity.class, groupPage).setup().get();
        assertTrue(until(() -> ((TextView) page.findViewById(R.id.tv_apply_login)).getText().toString().contains("申请")));
        assertFalse(page.findViewById(R.id.rl_member_manage).isShown());
        page.findViewById(R.id.tv_apply_login).performClick();
        // The tap must start the apply form as the very next activity, and sending the reason must
        // finish the form.
        Activity form = Robolectric.buildActivity(GroupApplyActivity.class, next(GroupApplyActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.et_answer)).setText(reason);
        form.findViewById(R.id.tv_send).performClick();
        assertTrue(until(form::isFinishing));
    }

    /**
     * Takes only the next started intent and requires it to name the wanted class, so any other
     * start in between fails the test. If nothing was started, the intent is null and the call
     * ends in a NullPointerException.
     */
    private Intent next(Class<?> activity) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
