/*
 * Drives the sign screen under Robolectric against a local server started once for the class:
 * sign-up by name, sign-out, a wrong and then a right password, sign-up by phone with an SMS code
 * read from the log, a password reset by SMS, and two network-type readers called off the main
 * thread. Each step opens a fresh activity through open, fills fields with Screen.type and
 * Screen.tap, and waits on Screen.until for answers that arrive asynchronously. The AccountManager
 * singleton, the PrivacyInfoHelper approval and the toast record are shared across steps. Approval
 * is set before each test and cleared after it, and signIn resets the toasts before every attempt.
 */
package com.zaldenix.voaseries.ui.sign;

import static com.zaldenix.voaseries.ui.Screen.tap;
import static com.zaldenix.voaseries.ui.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.mob.mobverify.state.NetworkSignal;
import com.mob.secverify.support.NetworkMonitor;
import com.zaldenix.module.privacy.PrivacyInfoHelper;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.Screen;
import com.zaldenix.voaseries.ui.user.info.SimpleInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer;

/** Signing up (by name and by phone), in and out, a wrong password, and a password reset, on the sign screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInUpActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own name. The modulo keeps
     * at most six digits, for example a nanoTime ending in 1234567 gives "reader234567", so the
     * name is at most 12 characters and stays inside the username length the sign-up form accepts.
     */
    private final String mName = "reader" + System.nanoTime() % 1000000;

    @BeforeClass
    public static void startServer() {
        // Runs before any test in the class, so every sign-up and sign-in below has a server to
        // answer it.
        StandInServer.startOnce();
    }

    @Before
    public void allowLocationAndSms() {
        // the user has agreed to the privacy terms at the welcome screen, and answers "allow" to the app's questions
        PrivacyInfoHelper.getInstance().putApproved(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_SMS);
    }

    @After
    public void forgetTheApproval() {
        // the helper outlives the test's application; the next test starts from a fresh install
        PrivacyInfoHelper.getInstance().putApproved(false);
    }

    /**
     * setup() takes the activity through create, start, resume and visible, and the option picks
     * the tab it opens on.
     */
    private static Activity open(int option) {
        return Robolectric.buildActivity(SignInUpActivity.class,
                SignInUpActivity.buildIntent(RuntimeEnvironment.getApplication(), option)).setup().get();
    }

    private static void signIn(String name, String password) {
        // Without this reset the wait below could end at once on a toast from an earlier attempt,
        // and callers would assert on that stale text.
        ShadowToast.reset();
        Activity activity = open(SignInUpActivity.OPTION_SIGN_IN);
        type(activity, R.id.edit_username, name);
        type(activity, R.id.edit_password, password);
        tap(activity, R.id.text_sign_in);
        // The boolean from until is ignored here; callers assert on the toast text themselves.
        Screen.until(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void signsUpByNameThenOutAndInAndIsRefusedAWrongPassword() {
        Activity activity = open(SignInUpActivity.OPTION_SIGN_UP);
        tap(activity, R.id.text_to_email_register);
        type(activity, R.id.edit_username, mName);
        type(activity, R.id.edit_password, "secret1");
        type(activity, R.id.edit_repeat_password, "secret1");
        type(activity, R.id.edit_email, mName + "@mail.example");
        tap(activity, R.id.checkbox_privacy);
        tap(activity, R.id.text_submit);

        // Sign-up finishes off the main thread, and the username in AccountManager is the sign
        // that the server accepted it.
        assertTrue(Screen.until(() -> mName.equals(AccountManager.getInstance().getUsername())));
        // getNextStartedActivity takes the oldest queued start, which after a sign-up is the
        // profile-info screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SimpleInfoActivity.class.getName(), next.getComponent().getClassName());

        // Signing out first proves that the sign-in at the end comes from the form and not from
        // the sign-up session.
        AccountManager.getInstance().logout();
        assertFalse(AccountManager.getInstance().checkUserSignIn());

        signIn(mName, "secret2");
        assertEquals("用户名密码不匹配", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().checkUserSignIn());

        signIn(mName, "secret1");
        assertEquals("欢迎你，" + mName, ShadowToast.getTextOfLatestToast());
        assertEquals(mName, AccountManager.getInstance().getUsername());
    }

    @Test
    public void showsOnlyTheChosenTabAfterTheScreenTurns() {
        ActivityController<SignInUpActivity> controller = Robolectric.buildActivity(SignInUpActivity.class,
                SignInUpActivity.buildIntent(RuntimeEnvironment.getApplication(), SignInUpActivity.OPTION_SIGN_IN));
        // recreate() stands for the screen turning, so the tab switch below runs on the rebuilt
        // activity.
        controller.setup().recreate();
        tap(controller.get(), R.id.tab_sign_up);
        // Screen.shown gives null for a view that is not on screen, so these two asserts check
        // which tab's fields are visible.
        assertNotNull(Screen.shown(controller.get(), R.id.edit_phone_number));
        assertNull(Screen.shown(controller.get(), R.id.forget_pwd_container));
    }

    private static String smsCode(String phone) {
        // The phone is all digits, so it needs no regex escaping. A log line "13912345678:
        // verification code 4821" yields "4821".
        Pattern pattern = Pattern.compile(phone + ": verification code (\\d+)");
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            Matcher matcher = pattern.matcher(item.msg);
            // Every log line is scanned and the last match is kept, so after several sends the
            // newest code wins. With no match the result stays null.
            code = matcher.find() ? matcher.group(1) : code;
        }
        return code;
    }

    @Test
    public void signsUpByPhoneAndResetsThePasswordWithAnSmsCode() {
        // Zero padding always gives eight digits, so the number has 11 digits. For example, 4567
        // becomes "13900004567", which the mainland mobile check accepts.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        Activity activity = open(SignInUpActivity.OPTION_SIGN_UP);
        tap(activity, R.id.checkbox_privacy);
        type(activity, R.id.edit_phone_number, phone);
        tap(activity, R.id.text_get_verify_code);
        // the code is sent off the main thread; the app takes it (and enables next) on the main thread after it
        assertTrue(Screen.until(() -> smsCode(phone) != null && Screen.shown(activity, R.id.text_next).isEnabled()));
        // Read again rather than kept from the wait, since the wait has already shown that a code
        // is there.
        type(activity, R.id.edit_verify_code, smsCode(phone));
        tap(activity, R.id.text_next);
        assertTrue(Screen.until(() -> Screen.shown(activity, R.id.edit_username) != null));
        type(activity, R.id.edit_username, mName);
        type(activity, R.id.edit_password, "secret1");
        tap(activity, R.id.text_submit);
        assertTrue(Screen.until(() -> mName.equals(AccountManager.getInstance().getUsername())));
        AccountManager.getInstance().logout();

        Activity signIn = open(SignInUpActivity.OPTION_SIGN_IN);
        tap(signIn, R.id.forget_pwd_container);
        type(signIn, R.id.edit_phone_number, phone);
        // Clearing the log drops the sign-up's code, so the wait below ends only on the code sent
        // for the reset.
        ShadowLog.clear();
        tap(signIn, R.id.text_get_verify_code);
        // the code is sent off the main thread; the code screen follows on the main thread after it
        assertTrue(Screen.until(() -> smsCode(phone) != null && Screen.shown(signIn, R.id.edit_verify_code) != null));
        type(signIn, R.id.edit_verify_code, smsCode(phone));
        tap(signIn, R.id.text_submit);
        // The repeat-password field appears only after the server has accepted the code.
        assertTrue(Screen.until(() -> Screen.shown(signIn, R.id.edit_password_repeat) != null));
        type(signIn, R.id.edit_password, "secret9");
        type(signIn, R.id.edit_password_repeat, "secret9");
        tap(signIn, R.id.text_submit);
        // the new password is sent off the main thread; the app says it is set once the server has answered
        assertTrue(Screen.until(() -> "重置密码成功!".equals(Screen.dialogMessage())));

        // Signing in with the new password proves that the reset reached the server.
        signIn(mName, "secret9");
        assertEquals(mName, AccountManager.getInstance().getUsername());
    }

    /** What the call returns on a thread of its own, or a failure after 20 s. */
    private static String onItsOwnThread(Callable<String> call) throws Exception {
        // The FutureTask rethrows anything the call throws as an ExecutionException, which fails
        // the test.
        FutureTask<String> task = new FutureTask<>(call);
        Thread thread = new Thread(task);
        // As a daemon, a thread that never returns does not keep the JVM alive after the timeout.
        thread.setDaemon(true);
        thread.start();
        // get throws TimeoutException after 20 seconds, so a call that blocks fails the test
        // instead of hanging it.
        return task.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void theOneClickSignInReadsTheNetworkTypeAndReturns() throws Exception {
        // The expected network type name in this test environment is "UNKNOWN".
        assertEquals("UNKNOWN", onItsOwnThread(() -> new NetworkSignal().getNetworkTypeName()));
    }

    @Test
    public void theOneClickSignInsMonitorReadsTheNetworkTypeAndReturns() throws Exception {
        assertEquals("UNKNOWN", onItsOwnThread(() -> new NetworkMonitor().getNetworkType()));
    }
}
