/*
 * A ContentObserver whose callbacks are posted to the main looper. On each change it reads the
 * body of the first inbox row in the default sort order, extracts the first standalone run of four
 * to six digits, and passes that code to the listener if one is set. Read failures are only logged
 * and produce no callback. The owner must register the observer on a ContentResolver for onChange
 * to be called.
 */
package com.zaldenix.voaseries.ui.sign;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * 监听短信收件箱：收到新短信时取最新一条中的验证码（4到6位数字）交给监听者.
 */
public class VerifyCodeSmsObserver extends ContentObserver {

    /**
     * The lookarounds reject digits that are part of a longer number. In "code 1234567" nothing
     * matches, while "code 4821, valid 5 min" yields 4821.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    private final ContentResolver mResolver;
    private OnReceiveVerifyCodeSMSListener mListener;

    public VerifyCodeSmsObserver(ContentResolver resolver) {
        super(new Handler(Looper.getMainLooper()));
        mResolver = resolver;
    }

    public void setOnReceiveVerifyCodeSMSListener(OnReceiveVerifyCodeSMSListener listener) {
        mListener = listener;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        String code = null;
        try (Cursor cursor = mResolver.query(Telephony.Sms.Inbox.CONTENT_URI,
                new String[]{Telephony.Sms.BODY}, null, null, Telephony.Sms.DEFAULT_SORT_ORDER)) {
            // A null cursor or an empty inbox leaves code null, so no callback is made.
            if (cursor != null && cursor.moveToFirst()) {
                code = findCode(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // Query failures, such as a SecurityException when SMS read permission is missing, are
            // logged and swallowed.
            Timber.w(e, "read sms inbox failed");
        }
        // Runs on the main thread, because the observer's handler uses the main looper.
        if (code != null && mListener != null) {
            mListener.onReceive(code);
        }
    }

    static String findCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher matcher = CODE_PATTERN.matcher(body);
        return matcher.find() ? matcher.group(1) : null;
    }

    public interface OnReceiveVerifyCodeSMSListener {
        void onReceive(String vcodeContent);
    }
}
