/*
 * Process-wide holder for screen width, height, density, carrier and OS version, created lazily by
 * the synchronized getInstance.
 */
package com.youdao.sdk.other;

import android.content.Context;

public class ScreenInfo {

	public int width;

	public int height;

	public float density;

	public String osVersion = "";

	public String carrier = "";

	public static ScreenInfo instance = null;

	public static synchronized ScreenInfo getInstance() {
		if (instance == null) {
			instance = new ScreenInfo();
		}
		return instance;
	}

	public void reset() {
	}

	public void init(Context context) {
	}

	/**
	 * Order is width, height, density, carrier, then OS version, with the numbers turned into text
	 * by String.valueOf.
	 */
	public String[] toStringArray() {
		return new String[] { String.valueOf(width), String.valueOf(height),
				String.valueOf(density), carrier, osVersion };
	}

}
