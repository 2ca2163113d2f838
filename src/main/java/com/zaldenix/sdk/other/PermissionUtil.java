package com.zaldenix.sdk.other;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.PermissionChecker;

public class PermissionUtil {

    /**
     * Returns a boolean indicating whether the user has allowed a particular
     * permission. For API < 23 it always returns true.
     *
     * @param permission A valid permission name. See: {@link android.Manifest.permission}
     * @return true if allowed; false if not.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int targetSdk = 0;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(),
                        0);
                targetSdk = info.applicationInfo.targetSdkVersion;
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean isGranted;
            // If the targetSdk is >= 23 then the normal Marshmallow flow for
            // permissions is used. Otherwise PermissionChecker is used.
            if (targetSdk >= 23) {
                isGranted = context.checkSelfPermission(permission) ==
                        PackageManager.PERMISSION_GRANTED;
            } else {
                isGranted = PermissionChecker.checkSelfPermission(context, permission) ==
                        PackageManager.PERMISSION_GRANTED;
            }

            return isGranted;
        }

        return true;
    }
}
