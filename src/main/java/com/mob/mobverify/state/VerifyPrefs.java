/*
 * Persists verification state in one preference store opened in the static initializer, which
 * every accessor relies on. String setters remove their key on null or empty input, and string
 * getters return "" instead of null.
 */
package com.mob.mobverify.state;

import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.tools.utils.SharePrefrenceHelper;

import java.util.HashMap;

public class VerifyPrefs {

	/**
	 * Built from MobSDK.getContext() when the class first loads.
	 */
	private static final SharePrefrenceHelper prefs = new SharePrefrenceHelper(MobSDK.getContext());
	static {
		prefs.open("MobVerify_SPDB", 1);
	}

	public static void setToken(String token) {
		if (TextUtils.isEmpty(token)) {
			prefs.remove("key_token");
		} else {
			prefs.putString("key_token", token);
		}
	}

	public static String getToken() {
		String ret = prefs.getString("key_token");
		if (ret == null) {
			ret = "";
		}
		return ret;
	}

	public static void setConfig(HashMap config) {
		if (config == null) {
			prefs.remove("key_config");
		} else {
			// Stored as an object; getConfig casts it back to HashMap and returns null when the
			// key is absent.
			prefs.put("key_config", config);
		}
	}

	public static HashMap getConfig() {
		HashMap config = null;
		Object hash = prefs.get("key_config");
		if (hash != null) {
			config = (HashMap) hash;
		}
		return config;
	}

	public static String getDiao() {
		String ret = prefs.getString("key_diao");
		if (ret == null) {
			ret = "";
		}
		return ret;
	}

	public static void setDiao(String token) {
		if (TextUtils.isEmpty(token)) {
			prefs.remove("key_diao");
		} else {
			prefs.putString("key_diao", token);
		}
	}



	public static String getCacheLog() {
		String ret = prefs.getString("cache_log");
		if (ret == null) {
			ret = "";
		}
		return ret;
	}

	public static void setCacheLog(String token) {
		if (TextUtils.isEmpty(token)) {
			prefs.remove("cache_log");
		} else {
			prefs.putString("cache_log", token);
		}
	}



	/**
	 * Non-positive timeouts are stored as 4000 ms, so 0 or -5 stores 4000 while 2500 stores 2500.
	 */
	public static void setVerifyTimeout(long timeout) {
		if (timeout <= 0) {
			timeout = 1000 * 4;
		}
		prefs.putLong("verify_timeout", timeout);
	}

	public static void setPreTimeout(long timeout) {
		if (timeout <= 0) {
			timeout = 4 * 1000;
		}
		prefs.putLong("pre_timeout", timeout);
	}

	/**
	 * A stored 0 is returned as the same 4000 ms default the setter uses.
	 */
	public static long getPreTimeout() {
		long timeout = prefs.getLong("pre_timeout");
		if (timeout == 0) {
			timeout = 4 * 1000;
		}
		return timeout;
	}


	/**
	 * Returns false until setPreVerifySuccess has stored a value.
	 */
	public static boolean isPreVerifySuccess() {
		return prefs.getBoolean("key_preverify_success", false);
	}

	public static void setPreVerifySuccess(boolean success) {
		prefs.putBoolean("key_preverify_success", success);
	}
}
