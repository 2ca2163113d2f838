/*
 * Formats the current offset of the default time zone as a signed string such as "+0800". The
 * static methods go through sInstance, which is public and not final and can therefore be replaced
 * to change the zone or date used.
 */
package com.youdao.sdk.other;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeZoneUtil {

	public static TimeZoneUtil sInstance = new TimeZoneUtil();

	public static String getTimezoneOffset() {
		final SimpleDateFormat sdf = new SimpleDateFormat("Z");
		sdf.setTimeZone(getTimeZone());
		return sdf.format(getCurrentDate());
	}

	public static TimeZone getTimeZone() {
		return sInstance.getDefaultTimeZone();
	}

	public TimeZone getDefaultTimeZone() {
		return TimeZone.getDefault();
	}

	public static Date getCurrentDate() {
		return sInstance.createDate();
	}

	public Date createDate() {
		return new Date();
	}

}
