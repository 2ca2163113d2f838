/*
 * Formats timestamps for display and compares calendar days, both in the device's default time
 * zone.
 */
package personal.iyuba.personalhomelibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    public static String getTime(long dateline) {
        SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        long nowMillis = (new Date()).getTime();
        String nowTime = sdf0.format(nowMillis);
        // dateline comes in seconds; a value on today's date shows as "今天" plus HH:mm, any other
        // as MM-dd HH:mm with no year.
        dateline = dateline * 1000;
        String time = sdf0.format(dateline);
        if (time.equals(nowTime)) {
            return "今天 " + sdf1.format(dateline);
        } else
            return sdf.format(dateline);
    }

    public static boolean isSameDay(Date one, Date other) {
        // Compares year, month and day only, so two times on one calendar day match whatever the
        // hour.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        return day.format(one).equals(day.format(other));
    }
}
