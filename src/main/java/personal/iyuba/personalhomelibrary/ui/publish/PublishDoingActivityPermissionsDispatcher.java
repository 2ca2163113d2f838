/*
 * Gates the publish screen's media action behind storage and camera permissions, and its location
 * action behind both location permissions, in the PermissionsDispatcher style. The activity calls
 * one of the two check methods. If all permissions in the group are granted, the check calls the
 * activity method at once. Otherwise it asks the system, and the activity must forward its
 * permission result to onRequestPermissionsResult, which uses request code 12 or 13 to pick the
 * group. For the media group, a static pending request carries the caller's flag from the ask to
 * the result.
 */
package personal.iyuba.personalhomelibrary.ui.publish;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PublishDoingActivityPermissionsDispatcher {
    /**
     * Request code that sends the storage-and-camera result to the first case of
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_REQUEST = 12;

    private static final int REQUEST_REQUESTLOCAL = 13;

    /**
     * Static, so only one media request can be pending at a time. It is set when permissions are
     * missing and cleared after every result for code 12.
     */
    private static GrantableRequest PENDING_REQUEST;

    private static final String[] PERMISSION_REQUEST = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    private PublishDoingActivityPermissionsDispatcher() {
    }

    /**
     * The flag reaches target.request either directly or, after a grant, through the pending
     * request's grant.
     */
    static void requestWithPermissionCheck(@NonNull PublishDoingActivity target, int flag) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUEST)) {
            target.request(flag);
        } else {
            PENDING_REQUEST = new PublishDoingActivityRequestPermissionRequest(target, flag);
            // A rationale is shown only when the system reports an earlier denial. The activity
            // gets the pending request so its UI can call proceed or cancel.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUEST)) {
                target.showRationale(PENDING_REQUEST);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_REQUEST, REQUEST_REQUEST);
            }
        }
    }

    private static final String[] PERMISSION_REQUESTLOCAL = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * The location group has no rationale step and no pending request, so nothing needs to be kept
     * between the ask and the result.
     */
    static void requestLocalWithPermissionCheck(@NonNull PublishDoingActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCAL)) {
            target.requestLocal();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCAL, REQUEST_REQUESTLOCAL);
        }
    }

    static void onRequestPermissionsResult(@NonNull PublishDoingActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUEST:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // A grant replays the stored flag through grant(), which calls
                    // target.request(flag).
                    if (PENDING_REQUEST != null)
                        PENDING_REQUEST.grant();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUEST)) {
                    target.onNeverAskAgain();
                } else {
                    target.onWritePermissionDenied();
                }
                // Cleared after every outcome, so a later result cannot replay an old flag.
                PENDING_REQUEST = null;
                break;

            case REQUEST_REQUESTLOCAL:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocal();
                } else {
                    target.requestLocalDenied();
                }
                break;
        }
    }

    /**
     * Holds one media request between the permission prompt and its outcome, as passed to
     * showRationale.
     */
    private static final class PublishDoingActivityRequestPermissionRequest implements GrantableRequest {
        /**
         * A weak reference, so a pending request does not keep a closed activity alive. Each
         * callback returns quietly if the activity has been collected.
         */
        private final WeakReference<PublishDoingActivity> weakTarget;

        /**
         * Despite its name, this holds the caller's flag for target.request, not the permission
         * request code.
         */
        private final int requestCode;

        private PublishDoingActivityRequestPermissionRequest(@NonNull PublishDoingActivity target, int requestCode) {
            this.weakTarget = new WeakReference<>(target);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            final PublishDoingActivity target = weakTarget.get();
            if (target == null) return;
            // Uses the same code 12, so the result lands in the first case of
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_REQUEST, REQUEST_REQUEST);
        }

        @Override
        public void cancel() {
            final PublishDoingActivity target = weakTarget.get();
            if (target == null) return;
            target.onWritePermissionDenied();
        }

        @Override
        public void grant() {
            final PublishDoingActivity target = weakTarget.get();
            if (target == null) return;
            target.request(requestCode);
        }
    }
}
