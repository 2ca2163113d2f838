/*
 * Favours article 1001 for a signed-in user directly through TheCollectHelper, then builds
 * FavorActivity and waits until a shown TextView carries the title. Next it opens MainActivity and
 * waits for 1001 to be in the local database before switching to the me tab. It then taps the
 * favourite's row and checks that StudyActivity2 is the next started activity. Finally it cancels
 * the favour, builds a fresh FavorActivity, waits a fixed span and checks that the title no longer
 * shows.
 */
package com.zaldenix.voaseries.ui.favor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldenix.module.favor.data.model.BasicFavorPart;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.ui.Screen;
import com.zaldenix.voaseries.ui.main.MainActivity;
import com.zaldenix.voaseries.ui.study.StudyActivity2;
import com.zaldenix.voaseries.util.TheCollectHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Job 8: an article favoured as the study screen's menu does it shows in the favourites, and leaves them when
 * removed. */
@RunWith(RobolectricTestRunner.class)
public class FavorJobTest {

    private static final String TITLE = "Solar Lamps Light Village Homes";

    @Test
    public void favouredArticleIsListedThenRemoved() {
        StandInServer.startOnce();
        User user = Screen.signedInUser("fv");
        Voa voa = new Voa();
        voa.voaid = 1001;
        voa.title = TITLE;
        BasicFavorPart part = TheCollectHelper.from(voa, user.uid);
        TheCollectHelper.add(part);
        // The part is looked up again by id and uid, so the check runs against what the helper
        // stored rather than the object passed to add.
        assertTrue(TheCollectHelper.isCollected(TheCollectHelper.getCollectPart(1001, user.uid)));

        Activity favor = Robolectric.buildActivity(FavorActivity.class).setup().get();
        assertTrue(Screen.until(() -> byText(favor.getWindow().getDecorView()) != null));
        // tapped, it opens its article (kept as the news list showed it), as the me tab that opened them does
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until article 1001 is in the database before the tap, so the row has a stored
        // article to open.
        assertTrue(Screen.until(() -> DBManager.getInstance().findDataById(1001) != null));
        main.findViewById(R.id.text_tab_me).performClick();
        // Cleared so that the next started activity read below is the one the row tap starts, not
        // one queued while the screens were built.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Screen.tap(favor, R.id.linear_container);
        assertEquals(StudyActivity2.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        TheCollectHelper.cancel(part);
        Activity again = Robolectric.buildActivity(FavorActivity.class).setup().get();
        // A condition that is never true makes Screen.until run its whole 6000 wait, giving the
        // new screen time to load before the title's absence is checked; its result is ignored on
        // purpose.
        Screen.until(() -> false, 6000);
        assertFalse(TheCollectHelper.isCollected(TheCollectHelper.getCollectPart(1001, user.uid)));
        assertTrue(byText(again.getWindow().getDecorView()) == null);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals TITLE and which
     * isShown, meaning it and all its ancestors are visible; it returns null when no such view
     * exists.
     */
    private static View byText(View view) {
        if (view instanceof TextView && TITLE.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
