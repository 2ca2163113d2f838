/*
 * Runs the permission step before the library pick and the camera capture, then calls back into
 * the activity. Each check does one of three things: it calls the activity's action at once, shows
 * a rationale dialog holding a request object that can resume or abandon the request, or asks the
 * system directly under its own request code. The activity forwards onRequestPermissionsResult
 * here, and the request code decides which action runs or which denial message is shown.
 */
package com.zaldenix.voaseries.ui.user.image;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UploadImageActivityPermissionsDispatcher {
    /**
     * Request codes 25 and 26 keep library and camera results apart in onRequestPermissionsResult.
     */
    private static final int REQUEST_REQUEST = 25;

    /**
     * The library pick needs only read storage; the camera path below also needs the camera.
     */
    private static final String[] PERMISSION_REQUEST = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Holds static helpers only and is never instantiated.
     */
    private UploadImageActivityPermissionsDispatcher() {
    }

    static void requestWithPermissionCheck(UploadImageActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUEST)) {
            target.request();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUEST)) {
                target.showStorageRationale(new UploadImageActivityRequestPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_REQUEST, REQUEST_REQUEST);
            }
        }
    }

    /**
     * Given to showStorageRationale; it holds the activity weakly, so a dialog that outlives the
     * screen does not keep it alive, and it does nothing once the activity is gone.
     */
    private static final class UploadImageActivityRequestPermissionRequest implements PermissionRequest {
        private final WeakReference<UploadImageActivity> weakTarget;

        private UploadImageActivityRequestPermissionRequest(UploadImageActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            UploadImageActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUEST, REQUEST_REQUEST);
        }

        /**
         * Declining the storage rationale ends silently, with no message.
         */
        @Override
        public void cancel() {
        }
    }

    private static final int REQUEST_REQUESTCAMERA = 26;

    private static final String[] PERMISSION_REQUESTCAMERA = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Same three-way choice as the library check, using both permissions and code 26.
     */
    static void requestCameraWithPermissionCheck(UploadImageActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCAMERA)) {
            target.requestCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERA)) {
                target.showCameraRationale(new UploadImageActivityRequestCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERA, REQUEST_REQUESTCAMERA);
            }
        }
    }

    private static final class UploadImageActivityRequestCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<UploadImageActivity> weakTarget;

        private UploadImageActivityRequestCameraPermissionRequest(UploadImageActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            UploadImageActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERA, REQUEST_REQUESTCAMERA);
        }

        /**
         * Unlike the storage request, declining the camera rationale shows the denial message.
         */
        @Override
        public void cancel() {
            UploadImageActivity target = weakTarget.get();
            if (target == null) return;
            target.onRequestDenied();
        }
    }

    static void onRequestPermissionsResult(UploadImageActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUEST:
                // The action runs only when every grant result is a grant; for the library, a
                // refusal shows nothing.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.request();
                }
                break;
            case REQUEST_REQUESTCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestCamera();
                } else {
                    // After a denial, no rationale means the system will no longer ask, so
                    // onNeverAsk points to settings; otherwise the plain denial message is shown.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERA)) {
                        target.onNeverAsk();
                    } else {
                        target.onRequestDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
