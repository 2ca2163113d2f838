/*
 * Checks the consent gate around PrivacyCheckUtil.checkThenDo and the app's first start under
 * Robolectric. Each test clears the stored approval, runs checkThenDo with a counter as its
 * action, presses a button on the latest AlertDialog and then idles the main looper so the click's
 * effects land. The test instance subscribes itself to the default EventBus to count
 * PrivacyAgreeEvent posts while it is registered.
 */
package com.zaldenix.module.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.voaseries.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PrivacyCheckUtilTest {

    /**
     * JUnit creates a new instance for each test, so this count starts at zero in every test. Only
     * the first test registers, so only that test sees events.
     */
    private final AtomicInteger agreeEvents = new AtomicInteger();

    @Subscribe
    public void onEvent(PrivacyAgreeEvent event) {
        // Called only while this instance is registered on the default EventBus.
        agreeEvents.incrementAndGet();
    }

    /** The consent store lives as long as the process; each test starts as a fresh install does. */
    @Before
    public void freshInstall() {
        PrivacyInfoHelper.getInstance().putApproved(false);
    }

    /** Without consent the action waits for the dialog; agreeing stores it, tells subscribers, and the next check runs at once. */
    @Test
    public void asksOnceThenRunsTheAction() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicInteger runs = new AtomicInteger();
        // Registered before the dialog opens, so the event the positive button posts is counted.
        EventBus.getDefault().register(this);

        PrivacyCheckUtil.checkThenDo(activity, runs::incrementAndGet);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, runs.get());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work posted by the click has run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(PrivacyInfoHelper.getInstance().getApproved());
        assertEquals(1, agreeEvents.get());

        // Clears the recorded dialogs, so a null latest dialog below means the second check showed
        // none.
        ShadowDialog.reset();
        PrivacyCheckUtil.checkThenDo(activity, runs::incrementAndGet);
        // The count reaching 1 with no new dialog shows the action ran at once now that approval
        // is stored.
        assertEquals(1, runs.get());
        assertNull(ShadowDialog.getLatestDialog());
        EventBus.getDefault().unregister(this);
    }

    /** Refusing runs nothing and keeps no consent, so the next check asks again. */
    @Test
    public void refusingKeepsAsking() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicInteger runs = new AtomicInteger();

        PrivacyCheckUtil.checkThenDo(activity, runs::incrementAndGet);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button refuses consent.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertFalse(PrivacyInfoHelper.getInstance().getApproved());
        assertEquals(0, runs.get());
        ShadowDialog.reset();
        PrivacyCheckUtil.checkThenDo(activity, runs::incrementAndGet);
        // Approval stayed false, so a new dialog shows and the action still has not run.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, runs.get());
    }

    /** The app's first start asks; once agreed, the next start goes on without asking. */
    @Test
    public void theAppAsksAtItsFirstStartOnly() {
        IyuUserManager.getInstance().logout(false); // a user another test of this JVM signed in
        // The dialog can be posted rather than shown at once, so the looper is idled before the
        // latest dialog is read.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyHintDialog && dialog.isShowing());
        // Agreeing stores the approval, so the second start below shows no dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDialog.reset();
        // A second start with the approval stored must leave no dialog after the recorded ones
        // were cleared.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
