/*
 * Argument, null and main-thread checks that either throw or log and return false, depending on
 * the test flag. The public entry points funnel into verifyCondition, verifyNotNull and
 * checkMainThread, which format the message only on failure. DebugPreconditions passes its
 * volatile debugEnabled flag, so its checks throw while the flag is set and only log otherwise.
 */
package com.youdao.sdk.other;

import android.os.Looper;

import com.youdao.sdk.common.logging.YouDaoLog;

import java.util.IllegalFormatException;

public final class Preconditions {
    public static final class DebugPreconditions {
        public static volatile boolean debugEnabled;

        public static boolean checkArgument(final boolean condition) {
            // The single empty-string argument is ignored by String.format unless the message
            // contains a specifier.
            return Preconditions.checkCondition(condition, debugEnabled, "Illegal argument", new Object[]{""});
        }

        public static boolean checkArgumentWithMessage(final boolean condition, final String message) {
            return Preconditions.checkCondition(condition, debugEnabled, message, new Object[]{""});
        }

        public static boolean checkNotNull(final Object object) {
            return Preconditions.checkObject(object, debugEnabled, "Object can not be null.", new Object[]{""});
        }

        public static boolean checkNotNullWithMessage(final Object object, final String message) {
            return Preconditions.checkObject(object, debugEnabled, message, new Object[]{""});
        }
    }

    public static boolean checkCondition(final boolean condition, final boolean test, final String message, final Object[] object) {
        return verifyCondition(condition, test, message, object);
    }

    public static boolean checkObject(final Object object, final boolean test, final String message, final Object[] args) {
        return verifyNotNull(object, test, message, args);
    }

    /**
     * Always throws NullPointerException on null, whatever debugEnabled is.
     */
    public static void checkNotNull(final Object obj, final String message) {
        verifyNotNull(obj, true, message, "");
    }

    /**
     * Throws IllegalStateException when called from any thread other than the main looper's.
     */
    public static void ensureMainThread(final String message) {
        checkMainThread(true, message, "");
    }

    public static boolean verifyCondition(final boolean condition, final boolean test, final String format, final Object... args) {
        if (condition) {
            return true;
        }
        final String message = formatMessage(format, args);
        if (test) {
            throw new IllegalArgumentException(message);
        }
        YouDaoLog.e(message);
        return false;
    }

    public static boolean checkMainThread(final boolean test, final String format, final Object... args) {
        // Compares loopers, so a background thread without a Looper (myLooper null) fails the
        // check.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            return true;
        }
        final String message = formatMessage(format, args);
        if (test) {
            throw new IllegalStateException(message);
        }
        YouDaoLog.e(message);
        return false;
    }

    public static boolean verifyNotNull(final Object object, final boolean test, final String format, final Object... args) {
        if (object != null) {
            return true;
        }
        final String message = formatMessage(format, args);
        if (test) {
            throw new NullPointerException(message);
        }
        YouDaoLog.e(message);
        return false;
    }

    public static String formatMessage(final String format, final Object... args) {
        // String.valueOf turns a null format into "null", so String.format never sees null. A
        // malformed specifier makes the raw text come back unformatted.
        final String message = String.valueOf(format);
        try {
            return String.format(message, args);
        }
        catch (IllegalFormatException e) {
            YouDaoLog.e("Acme preconditions had a format exception: " + e.getMessage());
            return message;
        }
    }
}
