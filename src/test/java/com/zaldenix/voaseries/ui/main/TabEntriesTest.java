/*
 * A single test walks MainActivity's discover and me tabs. tap clicks a view, drains the main
 * looper and expects the next started activity to be the given class; posted does the same for an
 * event on the default EventBus; result wraps a Headline of a given type and id in a
 * HeadlineSearchItemEvent. Order matters: the user is logged out first, so the dictionary event
 * and the learning-goal row lead to sign-in. Only after a current user is set do the me tab's rows
 * open their own screens.
 */
package com.zaldenix.voaseries.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.ui.content.AudioContentActivityNew;
import com.zaldenix.headlinelibrary.ui.content.TextContentActivity;
import com.zaldenix.headlinelibrary.ui.content.VideoContentActivityNew;
import com.zaldenix.imooclib.ui.content.ContentActivity;
import com.zaldenix.imooclib.ui.mobclass.MobClassActivity;
import com.zaldenix.module.dictionary.event.DicSignInEvent;
import com.zaldenix.module.dictionary.ui.DictionaryActivity;
import com.zaldenix.module.headlinesearch.event.HeadlineSearchItemEvent;
import com.zaldenix.module.headlinesearch.ui.MSearchActivity;
import com.zaldenix.module.intelligence.ui.LearnResultActivity;
import com.zaldenix.module.intelligence.ui.LearningGoalActivity;
import com.zaldenix.module.intelligence.ui.TestResultActivity;
import com.zaldenix.module.intelligence.ui.WordResultActivity;
import com.zaldenix.module.sayings.SayingsActivity;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The headline, course, dictionary, search, sayings and learning-goal screens are reached from the main screen's
 * discover and me tabs; a tapped search result opens the screen of its type.
 */
@RunWith(RobolectricTestRunner.class)
public class TabEntriesTest {

    /**
     * The application whose queue of started activities every check reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set by the test before any helper runs; tap finds its views here.
     */
    private MainActivity main;

    private void tap(int id, Class<?> opened) {
        main.findViewById(id).performClick();
        // Idling the main looper runs anything the click posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each consecutive
        // check sees one new start in order.
        assertEquals(opened.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void result(String type, String id, Class<?> opened) {
        Headline headline = new Headline();
        headline.type = type;
        headline.id = id;
        posted(new HeadlineSearchItemEvent(headline), opened);
    }

    private void posted(Object event, Class<?> opened) {
        EventBus.getDefault().post(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(opened.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void discoverAndMeTabsOpenTheirScreens() {
        IyuUserManager.getInstance().logout(false); // a user another test of this JVM signed in
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starts made while MainActivity was being built are dropped, so the first tap's check
        // reads its own intent.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.text_tab_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.learning_container, MobClassActivity.class);
        tap(R.id.query_container, DictionaryActivity.class);
        tap(R.id.search_container, MSearchActivity.class);
        tap(R.id.classic_container, SayingsActivity.class);
        result("news", "1001", TextContentActivity.class);
        result("voa", "1001", AudioContentActivityNew.class);
        result("ted", "1001", VideoContentActivityNew.class);
        result("class", "3", ContentActivity.class);
        posted(new DicSignInEvent(), SignInUpActivity.class); // a signed-out user's + in the dictionary

        main.findViewById(R.id.text_tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still signed out at this point, so the learning-goal row leads to SignInUpActivity.
        tap(R.id.mi_learn_goal, SignInUpActivity.class);
        User user = new User();
        user.uid = 9901;
        user.name = "goal";
        // Once a current user is set, the same row opens its own screen and the three rows after
        // it are reachable.
        IyuUserManager.getInstance().setCurrentUser(user, false);
        tap(R.id.mi_learn_goal, LearningGoalActivity.class);
        tap(R.id.mi_learn_result, LearnResultActivity.class);
        tap(R.id.mi_test_result, TestResultActivity.class);
        tap(R.id.mi_word_data, WordResultActivity.class);
    }
}
