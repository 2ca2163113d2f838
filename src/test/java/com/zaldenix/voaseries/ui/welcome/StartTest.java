/*
 * Runs one start-up of the app under Robolectric: it resolves the launcher intent, runs the
 * welcome activity, lets three seconds of main-looper time pass, takes the intent that screen
 * started and runs the main activity from it, then clicks each bottom tab. Each step checks what
 * the step before it produced, so a failure points to the first stage that went wrong.
 */
package com.zaldenix.voaseries.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.main.discover.DiscoveryFragment;
import com.zaldenix.voaseries.ui.main.extra.ExtraFragment;
import com.zaldenix.voaseries.ui.main.me.MainMeFragment;
import com.zaldenix.voaseries.ui.main.news.TheNewsFragment;
import com.zaldenix.voaseries.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The app starts from its launcher, the welcome screen, and goes on to the main screen, whose tabs open. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsThroughWelcomeIntoMainWhoseTabsOpen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry must name the welcome activity; a null intent or component here ends
        // in an exception, not an assertion.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Moving the paused main looper three seconds ahead runs work that was posted with a delay
        // during setup. The next lines require that this work started the main activity and
        // finished the welcome screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        int[] tabs = {R.id.text_tab_news, R.id.text_tab_discover, R.id.text_tab_extra, R.id.text_tab_me};
        Class<?>[] pages = {TheNewsFragment.class, DiscoveryFragment.class, ExtraFragment.class, MainMeFragment.class};
        // Tabs are clicked from last to first, so each tab, the first included, is reached from a
        // tab that was just shown. Index i pairs tabs[i] with pages[i] and the tag "tab" + i; for
        // example, i = 3 checks the me tab under "tab3".
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            // Idling runs any posted fragment transaction before the manager is asked for the tag.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag("tab" + i);
            assertEquals(pages[i], shown.getClass());
            assertTrue(shown.isVisible());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
    }
}
