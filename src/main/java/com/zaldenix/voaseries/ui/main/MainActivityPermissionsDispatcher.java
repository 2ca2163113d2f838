/*
 * Gates two MainActivity actions behind runtime permissions: getExternal needs
 * WRITE_EXTERNAL_STORAGE, and requestPush needs that plus READ_PHONE_STATE. Each
 * *WithPermissionCheck call runs its action at once when already granted; otherwise it requests
 * the permissions under its own request code. MainActivity has to forward its permission results
 * to onRequestPermissionsResult, which matches the code and runs the action when the grant results
 * verify.
 */
package com.zaldenix.voaseries.ui.main;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    private static final int REQUEST_GETEXTERNAL = 3;

    private static final int REQUEST_REQUESTPUSH = 4;

    private static final String[] PERMISSION_GETEXTERNAL = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_REQUESTPUSH = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private MainActivityPermissionsDispatcher() {
    }

    static void getExternalWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETEXTERNAL)) {
            target.getExternal();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GETEXTERNAL, REQUEST_GETEXTERNAL);
        }
    }

    static void requestPushWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTPUSH)) {
            target.requestPush();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTPUSH, REQUEST_REQUESTPUSH);
        }
    }

    /**
     * A denied storage request calls getExternalDenied, while a denied push request does nothing.
     * Unknown request codes are ignored.
     */
    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETEXTERNAL:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getExternal();
                } else {
                    target.getExternalDenied();
                }
                break;
            case REQUEST_REQUESTPUSH:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestPush();
                }
                break;
        default:
            break;
        }
    }
}
