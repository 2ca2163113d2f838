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
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.ui.Screen;
import com.zaldenix.voaseries.ui.holder.FragmentHolderActivity;
import com.zaldenix.voaseries.ui.user.person.PersonalHomeActivity;
import com.zaldenix.voaseries.ui.user.search.SearchUserActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** A user finds another by name, opens the other's page, follows and sees the other among the follows, unfollows. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.startOnce();
    }

    private static RecyclerView follows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentHolderActivity.class)
                .putExtra("fragmentname", "attentionlist");
        Activity holder = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
        return holder.findViewById(R.id.recycler);
    }

    @Test
    public void findsAUserFollowsAndUnfollows() {
        User other = Screen.signedInUser("other");
        Screen.signedInUser("finder");
        Activity search = Robolectric.buildActivity(SearchUserActivity.class,
                SearchUserActivity.buildIntent(RuntimeEnvironment.getApplication())).setup().get();
        type(search, R.id.edit_search, other.name);
        tap(search, R.id.text_search);
        RecyclerView results = search.findViewById(R.id.recycler_search_result);
        assertTrue(Screen.until(() -> results.getAdapter().getItemCount() == 1));
        Screen.firstRow(results).findViewById(R.id.linear_container).performClick();

        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(PersonalHomeActivity.class.getName(), open.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PersonalHomeActivity.class, open).setup().get();
        assertTrue(Screen.until(() -> other.name.equals(
                ((TextView) page.findViewById(R.id.text_name)).getText().toString())));
        tap(page, R.id.text_follow);
        assertTrue(Screen.until(() -> page.findViewById(R.id.text_unfollow).isShown()));

        RecyclerView list = follows();
        assertTrue(Screen.until(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(other.name, ((TextView) Screen.firstRow(list).findViewById(R.id.text_username)).getText().toString());

        tap(page, R.id.text_unfollow);
        assertTrue(Screen.until(() -> page.findViewById(R.id.text_follow).isShown()));
        assertTrue(Screen.until(() -> list.getAdapter().getItemCount() == 0)); // the open list refreshes to none
        RecyclerView after = follows();
        Screen.until(() -> false, 6000); // the list's load has had its time
        assertEquals(0, after.getAdapter() == null ? 0 : after.getAdapter().getItemCount());
    }

    /** An up-vote on the comments tab of another's page is recorded as the signed-in user's. */
    @Test
    public void upVotesACommentOnTheOthersPage() {
        User other = Screen.signedInUser("author");
        DataManager.getInstance().sendTextComment(other.uid, 0, "Good morning").blockingGet();
        User voter = Screen.signedInUser("voter");
        Activity page = Robolectric.buildActivity(PersonalHomeActivity.class, PersonalHomeActivity.buildIntent(
                RuntimeEnvironment.getApplication(), other.uid, other.name)).setup().get();
        tap(page, R.id.comment_container);
        RecyclerView comments = page.findViewById(R.id.recycler);
        assertTrue(Screen.until(() -> comments.getAdapter().getItemCount() > 0));
        TextView count = Screen.firstRow(comments).findViewById(R.id.text_up_vote_counts);
        count.performClick();
        assertTrue(Screen.until(() -> "1".equals(count.getText().toString())));
        String id = DataManager.getInstance().getComment("217", "0", 1, 1, other.uid, 1).blockingGet().second.get(0).id;
        assertTrue(DBManager.getInstance().findUpVoteRecord(id, voter.uid));
        Activity again = Robolectric.buildActivity(PersonalHomeActivity.class, PersonalHomeActivity.buildIntent(
                RuntimeEnvironment.getApplication(), other.uid, other.name)).setup().get();
        tap(again, R.id.comment_container);
        RecyclerView shown = again.findViewById(R.id.recycler);
        assertTrue(Screen.until(() -> shown.getAdapter().getItemCount() > 0));
        assertTrue(Screen.firstRow(shown).findViewById(R.id.image_upvote).isSelected());
    }
}
