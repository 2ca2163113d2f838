/*
 * Finds the device OAID by trying, in order, the in-memory field, OaidStorage, and a serialized
 * map in the SDK data cache file comm/dbs/.duid. A value found in the file is saved through
 * OaidStorage, so later lookups stop at the storage step. getInstance creates one shared instance
 * lazily.
 */
package com.mob.secverify.support;

import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.secverify.log.VerifyLog;
import com.mob.tools.MobLog;
import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

public class DeviceIdCache {

    private static DeviceIdCache instance;

    private String oaid;

    private DeviceIdCache() {
    }


    /**
     * The outer null test skips locking once the instance exists, and the inner test stops two
     * threads that both saw null from each building an instance.
     */
    public static DeviceIdCache getInstance() {
        if (instance == null) {
            synchronized (DeviceIdCache.class) {
                if (instance == null) {
                    instance = new DeviceIdCache();
                }
            }
        }
        return instance;
    }

    /**
     * A non-empty field is returned at once. If neither storage nor the file holds a value, the
     * result stays null or empty, and the next call tries both again.
     */
    public String getOaid() {

        if (TextUtils.isEmpty(oaid)) {
            oaid = loadCachedOaid();
        } else {
            return oaid;
        }

        if (TextUtils.isEmpty(oaid)) {
            oaid = readOaidFromDeviceInfo();
            if (!TextUtils.isEmpty(oaid)) {
                saveOaid(oaid);
            }
        }

        return oaid;

    }

    private String loadCachedOaid() {
        return OaidStorage.getOaid();
    }

    private void saveOaid(String oaid) {
        OaidStorage.saveOaid(oaid);
    }

    private String readOaidFromDeviceInfo() {
        String ret = null;
        try {
            HashMap<String, Object> hashMap = readDeviceInfoMap();
            if (hashMap != null && !hashMap.isEmpty()) {
                // In the file map, device details sit under deviceInfo and the value under oaid; a
                // wrong type there throws ClassCastException, which is logged and gives null.
                HashMap<String, String> dhm = (HashMap<String, String>) hashMap.get("deviceInfo");
                if (dhm != null && !dhm.isEmpty()) {
                    ret = dhm.get("oaid");
                }
            }
        } catch (Throwable t) {
            VerifyLog.getInstance().w(t);
        }
        return ret;
    }

    private HashMap<String, Object> readDeviceInfoMap() {
        HashMap<String, Object> result = null;
        try {
            result = readMapFromFile(ResHelper.getDataCacheFile(MobSDK.getContext(), "comm/dbs/.duid"));
        } catch (Throwable t) {
            VerifyLog.getInstance().w(t);
        }
        return result;
    }

    /**
     * 试图从指定的文件中读出映表
     *
     * @param file 目标文件
     * @return 文件映表
     */
    private HashMap<String, Object> readMapFromFile(File file) {
        try {
            if (!file.exists()) {
                return null;
            }
            if (!file.isFile()) {
                return null;
            }
        } catch (Throwable t) {
            return null;
        }
        ObjectInputStream oins = null;
        FileInputStream fins = null;
        try {
            fins = new FileInputStream(file);
            oins = new ObjectInputStream(fins);
            return (HashMap<String, Object>) oins.readObject();
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        } finally {
            // Closing the ObjectInputStream also closes the file stream under it, so the file
            // stream is closed directly only when the ObjectInputStream constructor failed.
            if (oins != null) {
                try {
                    oins.close();
                } catch (Throwable e) {
                }
            } else if (fins != null) {
                try {
                    fins.close();
                } catch (Throwable e) {
                }
            }
        }
        return null;
    }


}
