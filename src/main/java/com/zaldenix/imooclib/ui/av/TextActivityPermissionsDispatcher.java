/*
 * Gates TextActivity.play behind the external storage write permission. playWithPermissionCheck
 * plays at once if the permission is held; otherwise it requests it with code 3. TextActivity
 * forwards the answer to onRequestPermissionsResult, which plays on grant and otherwise calls
 * denied. The request code 3 must match in both places.
 */
package com.zaldenix.imooclib.ui.av;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class TextActivityPermissionsDispatcher {
    private static final String[] PERMISSION_PLAY = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_PLAY = 3;

    private TextActivityPermissionsDispatcher() {
    }

    static void playWithPermissionCheck(TextActivity target) {
        String[] permissions = PERMISSION_PLAY;
        if (PermissionUtils.hasSelfPermissions(target, permissions)) {
            target.play();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PLAY, 3);
        }

    }

    static void onRequestPermissionsResult(TextActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 3:
                // An empty or partly denied result goes to denied.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.play();
                } else {
                    target.denied();
                }
            default:
        }
    }
}
