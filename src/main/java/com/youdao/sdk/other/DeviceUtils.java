/*
 * Stateless static helpers: SHA-1 hex digests, a hardware address lookup, a thread-safe id
 * sequence, package and date checks, and the location ranking LocationResolver uses to choose
 * which fix to keep. The only shared state is idCounter behind nextId.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class DeviceUtils {

    /**
     * Holds the next id to hand out. It starts at 1, so ids are never 0.
     */
    public static final AtomicLong idCounter = new AtomicLong(1L);
    /**
     * Returns 40 lowercase hex characters of the SHA-1 of the UTF-8 bytes. Any exception,
     * including one from a null str, yields an empty string.
     */
    public static String sha1Hex(String str){

        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] textBytes = str.getBytes("UTF-8");
            digest.update(textBytes, 0, textBytes.length);
            byte[] sha1hash = digest.digest();

            for (byte b : sha1hash) {
                sb.append(String.format("%02X", b));
            }
        } catch (Exception e) {
            return "";
        }
        return sb.toString().toLowerCase();
    }

    /**
     * Tries eth1, then wlan0. Returns the default when neither exists, when there is no hardware
     * address, or when a SocketException is thrown.
     */
    public static String getMacAddress() {

        final String DEF_MAC_ADDRESS="02:00:00:00:00:00";
        String address = DEF_MAC_ADDRESS;
        StringBuffer buf = new StringBuffer();
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return DEF_MAC_ADDRESS;
            }

            byte[] mac = networkInterface.getHardwareAddress();
            if(mac==null || mac.length==0){
                return DEF_MAC_ADDRESS;
            }
            for (byte b : mac) {
                // Each byte becomes two uppercase hex digits plus a colon, e.g. {0x0A, 0x1B} gives
                // "0A:1B:", and the trailing colon is then dropped.
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            address = buf.toString();
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return address;
    }

    /**
     * Retries compareAndSet until no other thread changed the counter in between, then returns the
     * value it replaced. Ids run 1, 2, … up to Long.MAX_VALUE - 1, after which the counter wraps
     * to 1.
     */
    public static long nextId() {

        long current = 0;
        do {
            current = idCounter.get();
            long newValue = current + 1;
            if (newValue > Long.MAX_VALUE - 1) {
                newValue = 1;
            }
            if (idCounter.compareAndSet(current, newValue)) {
                return current;
            }
        } while (true);
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns null, not the input, for null or empty input.
     */
    public static String replaceIfNotEmpty(final String input, final String target, final String replaceWith) {
        if (TextUtils.isEmpty(input)) {
            return null;
        } else {
            return input.replace(target, replaceWith);
        }
    }

    /**
     * Compares against midnight in the device's default time zone; a null time throws.
     */
    public static boolean isNotBeforeToday(final Date time) {

        final Date todayDate = startOfDay(new Date());
        return time.getTime() >= todayDate.getTime();
    }

    public static Date startOfDay(final Date currentDate) {

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * E.g. a fix 60 s newer with accuracy 30 against 10 gives accuracyDelta 20. It is not more
     * accurate, so it wins only if both fixes share a provider. A fix 3 min newer wins regardless.
     */
    public static boolean isBetterLocation(final Location location, final Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }

        if (location == null) {
            return false;
        }

        // Fixes more than two minutes apart are decided by age alone
        final long timeDelta = location.getTime() - currentBestLocation.getTime();
        final boolean isSignificantlyNewer = timeDelta > 120000L;
        final boolean isSignificantlyOlder = timeDelta < -120000L;
        final boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // The float difference is truncated to int, so differences under one metre count as equal
        // accuracy.
        final int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        final boolean isLessAccurate = accuracyDelta > 0;
        final boolean isMoreAccurate = accuracyDelta < 0;
        final boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        final boolean isSameProvider = equalsNullSafe(location.getProvider(), currentBestLocation.getProvider());

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isSameProvider) {
            return true;
        }
        return false;
    }

    public static boolean equalsNullSafe(final String a, final String b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    /**
     * True when any bit of mask is set in flags, e.g. 0b101 with mask 0b100.
     */
    public static boolean hasFlag(final int flags, final int mask) {
        return (flags & mask) != 0;
    }
}
