/*
 * Gates two ReplyActivity actions behind Android runtime permissions: a write action that takes a
 * URL, and a share action. Each check method runs its action at once when every permission in its
 * array is already held. Otherwise it asks the system using its own request code. When the
 * activity passes the system's answer to onRequestPermissionsResult, the code selects the branch
 * that runs the action or the matching denied callback. For writes, the URL is parked in a static
 * pending request, because the result carries only the code and grant flags.
 */
package personal.iyuba.personalhomelibrary.ui.my.comment.reply;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ReplyActivityPermissionsDispatcher {
    /**
     * Request codes 14 and 15 are how results are routed back to the right case below, so they
     * must stay distinct from each other and from any other code the activity uses.
     */
    private static final int REQUEST_REQUESTSHARE = 14;

    private static final String[] PERMISSION_REQUESTSHARE = {"android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_REQUESTWRITE = 15;

    private static final String[] PERMISSION_REQUESTWRITE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Set only when write permissions were missing, and cleared after every write result, so its
     * URL lives exactly from the request until the answer.
     */
    private static GrantableRequest PENDING_REQUESTWRITE;

    private ReplyActivityPermissionsDispatcher() {
    }

    static void requestWriteWithPermissionCheck(ReplyActivity target, String url) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTWRITE)) {
            target.requestWrite(url);
        } else {
            // Replaces any earlier pending write, so if two writes are requested before an answer
            // arrives, only the last URL is used.
            PENDING_REQUESTWRITE = new ReplyActivityRequestWritePermissionRequest(target, url);
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTWRITE, REQUEST_REQUESTWRITE);
        }
    }

    static void requestShareWithPermissionCheck(ReplyActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSHARE)) {
            target.requestShare();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }
    }

    static void onRequestPermissionsResult(ReplyActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTSHARE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestShare();
                } else {
                    target.requestShareDenied();
                }
                break;
            case REQUEST_REQUESTWRITE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // The pending request can be absent when a write result arrives that no stored
                    // request matches; the grant is then dropped without running anything.
                    if (PENDING_REQUESTWRITE != null) {
                        PENDING_REQUESTWRITE.grant();
                    }
                } else {
                    target.requestWriteDenied();
                }
                // Cleared on both grant and denial, so a later result cannot replay an old URL.
                PENDING_REQUESTWRITE = null;
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so the static pending field does not keep a finished activity in
     * memory. Each callback does nothing once the activity has been collected.
     */
    private static final class ReplyActivityRequestWritePermissionRequest implements GrantableRequest {
        private final WeakReference<ReplyActivity> weakTarget;

        private final String url;

        private ReplyActivityRequestWritePermissionRequest(ReplyActivity target, String url) {
            this.weakTarget = new WeakReference<>(target);
            this.url = url;
        }

        @Override
        public void proceed() {
            ReplyActivity target = weakTarget.get();
            if (target == null) return;
            // Issues the same permission request again, reusing the write request code so the
            // answer lands in the same case.
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTWRITE, REQUEST_REQUESTWRITE);
        }

        @Override
        public void cancel() {
            ReplyActivity target = weakTarget.get();
            if (target == null) return;
            target.requestWriteDenied();
        }

        @Override
        public void grant() {
            ReplyActivity target = weakTarget.get();
            if (target == null) return;
            target.requestWrite(url);
        }
    }
}
