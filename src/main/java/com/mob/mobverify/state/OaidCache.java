/*
 * Supplies the device OAID through a lazily created singleton that keeps the resolved value in
 * memory. Lookup goes first to the value persisted through VerifyPrefs, then to a serialized map
 * in a data cache file, and a value found in the file is persisted for later runs. An empty result
 * is never kept, so each call retries both sources until one yields a value.
 */
package com.mob.mobverify.state;

import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.mobverify.log.VerifyLog;
import com.mob.tools.MobLog;
import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

public class OaidCache {

	private static OaidCache instance;

	private String oaid;

	private OaidCache() {
	}

	public static OaidCache getInstance() {
		if (instance == null) {
			synchronized (OaidCache.class) {
				if (instance == null) {
					instance = new OaidCache();
				}
			}
		}
		return instance;
	}

	public String getOaid() {
		if (TextUtils.isEmpty(oaid)) {
			oaid = loadCachedOaid();
		}
		if (TextUtils.isEmpty(oaid)) {
			oaid = readOaidFromDeviceInfo();
			if (!TextUtils.isEmpty(oaid)) {
				// Only a non-empty value is saved, so this path never writes an empty OAID to the
				// prefs.
				saveOaid(oaid);
			}
		}
		return oaid;
	}

	private String loadCachedOaid() {
		return VerifyPrefs.getDiao();
	}

	private void saveOaid(String oaid) {
		VerifyPrefs.setDiao(oaid);
	}

	@SuppressWarnings("unchecked")
	private String readOaidFromDeviceInfo() {
		String oaid = null;
		try {
			HashMap<String, Object> map = readDeviceInfoMap();
			if (map != null && !map.isEmpty()) {
				// The file map holds a nested "deviceInfo" map; a wrong type at either level
				// throws ClassCastException, which the catch turns into a null result.
				map = (HashMap<String, Object>) map.get("deviceInfo");
				if (map != null && !map.isEmpty()) {
					oaid = (String) map.get("oaid");
				}
			}
		} catch (Throwable t) {
			VerifyLog.getInstance().w(t);
		}
		return oaid;
	}


	/**
	 * 获取设备信息
	 *
	 * @return 设备信息
	 */
	private HashMap<String, Object> readDeviceInfoMap() {
		try {
			// Any failure resolving the cache file is logged and yields null instead of
			// propagating.
			return readMapFromFile(ResHelper.getDataCacheFile(MobSDK.getContext(), "comm/dbs/.duid"));
		} catch (Throwable t) {
			VerifyLog.getInstance().w(t);
		}
		return null;
	}


	/**
	 * 从文件中读取HashMap
	 *
	 * @param f 文件
	 * @return 数据的hashmap，如果没有则返回null
	 */
	@SuppressWarnings({"unchecked"})
	private HashMap<String, Object> readMapFromFile(File f) {
		try {
			// A missing path, a directory, or an exception while checking all yield null before
			// any stream is opened.
			if (!f.exists() || !f.isFile()) {
				return null;
			}
		} catch (Throwable t) {
			return null;
		}

		HashMap<String, Object> map = null;
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			ois = new ObjectInputStream(fis);
			map = (HashMap<String, Object>) ois.readObject();
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		} finally {
			// Closing ois also closes the wrapped stream; close errors are ignored so an already
			// read map is still returned.
			try {
				if (ois != null) {
					ois.close();
				} else if (fis != null) {
					fis.close();
				}
			} catch (Throwable t) {
			}
		}
		return map;
	}
}
