/*
 * Drives the phone-number step through SmsProvider backed by MobSmsProvider against StandInServer.
 * It reads the sent code back from the SMSSDK log, then checks that a wrong code and another
 * number fail while the sent code passes.
 */
package com.zaldenix.module.sms;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zaldenix.module.sms.mob.MobSmsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer;

/** Sign-up's phone step: the number is checked, a code is sent, and only that code passes for that number. */
@RunWith(RobolectricTestRunner.class)
public class SmsProviderTest {

    @Test
    public void onlyTheSentCodePasses() {
        StandInServer.startOnce();
        SmsProvider sms = SmsProvider.getInstance().setRealSmsProvider(new MobSmsProvider());
        // The last four digits of the clock vary the number between runs; for example, a clock
        // ending in 4321 gives 13800004321.
        String phone = "1380000" + (System.currentTimeMillis() % 10000);

        assertNull(sms.checkThenSendVerifyCode(phone).blockingGet());
        String code = null;
        // When several log lines match, the loop keeps the code of the last one.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            Matcher m = Pattern.compile(phone + ": verification code (\\d{4})").matcher(item.msg);
            if (m.find()) {
                code = m.group(1);
            }
        }
        assertNotNull(code);

        // Adding one modulo 10000 always gives a different four-digit code, so 9999 becomes 0000.
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        assertNotNull(sms.submitVerifyCode(phone, wrong).blockingGet());
        assertNotNull(sms.submitVerifyCode("13900000000", code).blockingGet());
        assertNull(sms.submitVerifyCode(phone, code).blockingGet());
    }
}
