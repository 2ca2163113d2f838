/*
 * Holds process-wide location cache settings, defaulting to normal caching with a limit of 6, read
 * through static getters.
 */
package com.youdao.sdk.other;

public class LocationCriteria {
	public static enum CacheMode {
		NORMAL,
		TRUNCATED,
		DISABLED
	}

	public static volatile CacheMode mode = CacheMode.NORMAL;
	public static volatile int limit = 6;

	public static CacheMode getMode() {
		return mode;
	}

	public static int getLimit() {
		return limit;
	}
}
