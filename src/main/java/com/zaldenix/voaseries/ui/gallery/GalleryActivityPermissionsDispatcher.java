/*
 * Runs the gallery save only with write-storage permission. If the permission is held, it calls
 * doSaveJob at once; otherwise it requests the permission with code 2. When the activity forwards
 * the result, it calls doSaveJob or onSaveDenied.
 */
package com.zaldenix.voaseries.ui.gallery;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ConstantConditions")
final class GalleryActivityPermissionsDispatcher {
    private static final String[] PERMISSION_DOSAVEJOB = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_DOSAVEJOB = 2;

    private GalleryActivityPermissionsDispatcher() {
    }

    static void doSaveJobWithPermissionCheck(GalleryActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOSAVEJOB)) {
            target.doSaveJob();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_DOSAVEJOB, REQUEST_DOSAVEJOB);
        }
    }

    static void onRequestPermissionsResult(GalleryActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DOSAVEJOB:
                // The save runs only if the returned grant results confirm the permission.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.doSaveJob();
                } else {
                    target.onSaveDenied();
                }
                break;
            // Results for other request codes are ignored.
            default:
                break;
        }
    }
}
