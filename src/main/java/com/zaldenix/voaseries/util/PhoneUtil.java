/*
 * Reports whether a package is installed by scanning the package manager's list of installed
 * packages. The three wrappers only pass fixed package names.
 */
package com.zaldenix.voaseries.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class PhoneUtil {
    public static final String WEIXIN = "com.tencent.mm";
    public static final String QQ = "com.tencent.mobileqq";
    public static final String QZONE = "com.qzone";

    public static boolean isAppExist(Context context, String appPackgName) {
        // Flag 0 asks for no extra PackageInfo details. The match on packageName is exact and
        // case-sensitive, and a null list counts as not installed.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (PackageInfo pi : pinfo) {
                if (pi.packageName.equals(appPackgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWeixinAvilible(Context context) {
        return isAppExist(context, WEIXIN);
    }

    public static boolean isQQClientAvailable(Context context) {
        return isAppExist(context, QQ);
    }

    public static boolean isQZoneAvailable(Context context) {
        return isAppExist(context, QZONE);
    }
}
