/*
 * Guards GalleryHandlerActivity's share and save actions behind runtime permission checks; each
 * action has its own permission set, request code and pending slot. A ...WithPermissionCheck call
 * runs the action at once when all of its permissions are held. Otherwise it stores a pending
 * request and asks the system. onRequestPermissionsResult, forwarded by the activity, matches the
 * request code, grants the pending action or reports denial, and then clears that slot. Pending
 * requests sit in static fields and hold the activity weakly, so one share and one save can wait
 * at the same time, and a newer request of the same kind replaces the older one.
 */
package personal.iyuba.personalhomelibrary.ui.gallery;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import personal.zaldenix.personalhomelibrary.data.model.AlbumPictureBean;

// @formatter:off
final class GalleryHandlerActivityPermissionsDispatcher {
    /**
     * Sharing needs all three of these permissions (phone state, accounts and storage write)
     * before showShare runs.
     */
    private static final String[] PERMISSION_REQUESTSHARE = { "android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE" };
    private static final String[] PERMISSION_REQUESTWRITE = { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };


    /**
     * Codes 6 and 7 differ so that each result is routed back to the matching pending slot.
     */
    private static final int REQUEST_REQUESTSHARE = 6;

    private static GrantableRequest PENDING_REQUESTSHARE;

    private static final int REQUEST_REQUESTWRITE = 7;

    private static GrantableRequest PENDING_REQUESTWRITE;

    private GalleryHandlerActivityPermissionsDispatcher() { }

    static void requestShareWithPermissionCheck(GalleryHandlerActivity target, AlbumPictureBean bean) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSHARE)) {
            target.requestShare(bean);
        } else {
            // Replaces any earlier pending share, so only the latest bean is shared after
            // approval.
            PENDING_REQUESTSHARE = new GalleryHandlerActivityRequestSharePermissionRequest(target, bean);
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }
    }

    static void requestWriteWithPermissionCheck(GalleryHandlerActivity target, String url) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTWRITE)) {
            target.requestWrite(url);
        } else {
            PENDING_REQUESTWRITE = new GalleryHandlerActivityRequestWritePermissionRequest(target, url);
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTWRITE, REQUEST_REQUESTWRITE);
        }
    }

    static void onRequestPermissionsResult(GalleryHandlerActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTSHARE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTSHARE != null) {
                        PENDING_REQUESTSHARE.grant();
                    }
                } else {
                    target.requestShareDenied();
                }
                // Cleared whatever the outcome, so a later result cannot fire an old share.
                PENDING_REQUESTSHARE = null;
                break;
            // Saving follows the same flow and ends in requestWrite with the stored URL, or in
            // requestWriteDenied.
            case REQUEST_REQUESTWRITE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTWRITE != null) {
                        PENDING_REQUESTWRITE.grant();
                    }
                } else {
                    target.requestWriteDenied();
                }
                PENDING_REQUESTWRITE = null;
                break;
            default:
                break;
        }
    }

    /**
     * Captures the bean to share and holds the activity weakly; each callback returns quietly if
     * the activity has been collected.
     */
    private static final class GalleryHandlerActivityRequestSharePermissionRequest implements GrantableRequest {
        private final WeakReference<GalleryHandlerActivity> weakTarget;

        private final AlbumPictureBean bean;

        private GalleryHandlerActivityRequestSharePermissionRequest(GalleryHandlerActivity target, AlbumPictureBean bean) {
            this.weakTarget = new WeakReference<GalleryHandlerActivity>(target);
            this.bean = bean;
        }

        /**
         * Asks again with the same permissions and code, so the result comes back through
         * onRequestPermissionsResult to the share branch.
         */
        @Override
        public void proceed() {
            GalleryHandlerActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }

        @Override
        public void cancel() {
            GalleryHandlerActivity target = weakTarget.get();
            if (target == null) return;
            target.requestShareDenied();
        }

        @Override
        public void grant() {
            GalleryHandlerActivity target = weakTarget.get();
            if (target == null) return;
            target.requestShare(bean);
        }
    }

    /**
     * The save counterpart of the share request: it carries the URL and reports through
     * requestWrite or requestWriteDenied.
     */
    private static final class GalleryHandlerActivityRequestWritePermissionRequest implements GrantableRequest {
        private final WeakReference<GalleryHandlerActivity> weakTarget;

        private final String url;

        private GalleryHandlerActivityRequestWritePermissionRequest(GalleryHandlerActivity target, String url) {
            this.weakTarget = new WeakReference<GalleryHandlerActivity>(target);
            this.url = url;
        }

        @Override
        public void proceed() {
            GalleryHandlerActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTWRITE, REQUEST_REQUESTWRITE);
        }

        @Override
        public void cancel() {
            GalleryHandlerActivity target = weakTarget.get();
            if (target == null) return;
            target.requestWriteDenied();
        }

        @Override
        public void grant() {
            GalleryHandlerActivity target = weakTarget.get();
            if (target == null) return;
            target.requestWrite(url);
        }
    }
}
