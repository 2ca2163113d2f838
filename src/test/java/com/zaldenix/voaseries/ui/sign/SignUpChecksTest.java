/*
 * Checks sign-up validation without sending anything. For each case, submit builds a fresh
 * activity, fills the e-mail form, submits it and reports the first field that shows an error, as
 * "entryName: message", or null when no field does. One test bounds the name, password, repeat and
 * e-mail checks. The other tests PhoneNumberChecker directly and then through the phone form.
 */
package com.zaldenix.voaseries.ui.sign;

import static com.zaldenix.voaseries.ui.Screen.tap;
import static com.zaldenix.voaseries.ui.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.Screen;
import com.zaldenix.voaseries.util.PhoneNumberChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-up form's checks, each refusing before anything is sent, and the phone number's check. */
@RunWith(RobolectricTestRunner.class)
public class SignUpChecksTest {

    /** Fills the e-mail sign-up form, submits it, and says which field shows an error and what it says. */
    private static String submit(String name, String password, String repeat, String email) {
        // A new activity per call keeps errors from an earlier case from lingering on its fields.
        Activity activity = Robolectric.buildActivity(SignInUpActivity.class, SignInUpActivity.buildIntent(
                RuntimeEnvironment.getApplication(), SignInUpActivity.OPTION_SIGN_UP)).setup().get();
        // Switches from the phone form to the e-mail form, which holds the four fields checked
        // below.
        tap(activity, R.id.text_to_email_register);
        type(activity, R.id.edit_username, name);
        type(activity, R.id.edit_password, password);
        type(activity, R.id.edit_repeat_password, repeat);
        type(activity, R.id.edit_email, email);
        // Ticking the privacy box means any refusal comes from the field checks.
        tap(activity, R.id.checkbox_privacy);
        tap(activity, R.id.text_submit);
        // The fields are checked in form order and the first one with an error wins, so a case
        // with several bad fields reports the earliest.
        for (int id : new int[]{R.id.edit_username, R.id.edit_password, R.id.edit_repeat_password, R.id.edit_email}) {
            EditText field = Screen.shown(activity, id);
            if (field.getError() != null) {
                // getResourceEntryName turns the id into its name, such as edit_username, which
                // the expected strings begin with.
                return activity.getResources().getResourceEntryName(id) + ": " + field.getError();
            }
        }
        return null;
    }

    @Test
    public void refusesAShortOrLongNameAShortPasswordAMismatchAndABadEmail() {
        // "ab" has 2 characters, one under the lower bound.
        assertEquals("edit_username: 用户名为3-15个字符", submit("ab", "secret1", "secret1", "ab@mail.example"));
        // "a234567890123456" has 16 characters, one over the upper bound.
        assertEquals("edit_username: 用户名为3-15个字符",
                submit("a234567890123456", "secret1", "secret1", "ab@mail.example"));
        // "12345" has 5 characters, one too few for a password.
        assertEquals("edit_password: 密码为6-20个字符", submit("reader", "12345", "12345", "ab@mail.example"));
        assertEquals("edit_repeat_password: 两次输入的密码不一致", submit("reader", "secret1", "secret2", "ab@mail.example"));
        // Refused in turn: a domain with no dot, a doubled @ and an empty address.
        assertEquals("edit_email: 邮箱格式不正确", submit("reader", "secret1", "secret1", "reader@mail"));
        assertEquals("edit_email: 邮箱格式不正确", submit("reader", "secret1", "secret1", "reader@@mail.example"));
        assertEquals("edit_email: 邮箱格式不正确", submit("reader", "secret1", "secret1", ""));
        // A dot in the local part is allowed, and with every field valid no error shows, so submit
        // returns null.
        assertNull(submit("reader", "secret1", "secret1", "reader.one@mail.example"));
    }

    @Test
    public void takesElevenDigitMainlandMobileNumbersOnly() {
        // Numbers pass with 13x and 19x prefixes. They fail with a second digit of 2, with 10
        // digits, with a +86 prefix, and when empty.
        assertTrue(PhoneNumberChecker.isPhonenumberLegal("13800001111"));
        assertTrue(PhoneNumberChecker.isPhonenumberLegal("19912345678"));
        assertFalse(PhoneNumberChecker.isPhonenumberLegal("12800001111"));
        assertFalse(PhoneNumberChecker.isPhonenumberLegal("1380000111"));
        assertFalse(PhoneNumberChecker.isPhonenumberLegal("+8613800001111"));
        assertFalse(PhoneNumberChecker.isPhonenumberLegal(""));

        Activity activity = Robolectric.buildActivity(SignInUpActivity.class, SignInUpActivity.buildIntent(
                RuntimeEnvironment.getApplication(), SignInUpActivity.OPTION_SIGN_UP)).setup().get();
        tap(activity, R.id.checkbox_privacy);
        // This number has 10 digits, so the error is set on the field as soon as a code is
        // requested.
        type(activity, R.id.edit_phone_number, "1380000111");
        tap(activity, R.id.text_get_verify_code);
        assertEquals("手机号输入错误", ((EditText) Screen.shown(activity, R.id.edit_phone_number)).getError().toString());
    }
}
