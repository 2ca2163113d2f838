/*
 * Runs GalleryActivity's save only after both storage permissions are granted; otherwise it asks
 * the system and holds the request until the result arrives. requestWriteWithPermissionCheck
 * either calls requestWrite at once or stores a pending request and shows the prompt.
 * onRequestPermissionsResult, forwarded by the activity, then grants that request or reports
 * denial, and clears it in both cases. The pending request lives in a static field, so only one
 * save can wait at a time, and a newer request replaces an older one.
 */
package personal.iyuba.personalhomelibrary.ui.gallery;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

// @formatter:off
final class GalleryActivityPermissionsDispatcher {
    private static final String[] PERMISSION_REQUESTWRITE = { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };


    /**
     * The activity's result callback is matched against this code, and any other code is ignored.
     */
    private static final int REQUEST_REQUESTWRITE = 5;

    private static GrantableRequest PENDING_REQUESTWRITE;

    private GalleryActivityPermissionsDispatcher() { }

    static void requestWriteWithPermissionCheck(GalleryActivity target, String url) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTWRITE)) {
            target.requestWrite(url);
        } else {
            PENDING_REQUESTWRITE = new GalleryActivityRequestWritePermissionRequest(target, url);
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTWRITE, REQUEST_REQUESTWRITE);
        }
    }

    static void onRequestPermissionsResult(GalleryActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTWRITE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTWRITE != null) {
                        PENDING_REQUESTWRITE.grant();
                    }
                } else {
                    target.requestWriteDenied();
                }
                // Cleared on both outcomes so that a later result cannot replay an old URL.
                PENDING_REQUESTWRITE = null;
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so a request waiting in the static field does not keep a destroyed
     * activity alive; each callback does nothing once the activity has been collected.
     */
    private static final class GalleryActivityRequestWritePermissionRequest implements GrantableRequest {
        private final WeakReference<GalleryActivity> weakTarget;

        private final String url;

        private GalleryActivityRequestWritePermissionRequest(GalleryActivity target, String url) {
            this.weakTarget = new WeakReference<GalleryActivity>(target);
            this.url = url;
        }

        @Override
        public void proceed() {
            GalleryActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTWRITE, REQUEST_REQUESTWRITE);
        }

        @Override
        public void cancel() {
            GalleryActivity target = weakTarget.get();
            if (target == null) return;
            target.requestWriteDenied();
        }

        @Override
        public void grant() {
            GalleryActivity target = weakTarget.get();
            if (target == null) return;
            target.requestWrite(url);
        }
    }
}
