/*
 * Gates AlbumFragment's share action behind phone-state, accounts and external-storage
 * permissions. requestShareWithPermissionCheck runs requestShare at once when all of them are
 * held. Otherwise it stores a pending request and asks the fragment to request the permissions
 * under code 0. The fragment must forward its permission results to onRequestPermissionsResult,
 * which grants the pending request or calls requestShareDenied, then clears it.
 */
package personal.iyuba.personalhomelibrary.ui.album;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class AlbumFragmentPermissionsDispatcher {

    private static final int REQUEST_REQUESTSHARE = 0;

    private static final String[] PERMISSION_REQUESTSHARE = {"android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Only one share request can wait at a time. A second call before the result arrives replaces
     * the first one along with its holder.
     */
    private static GrantableRequest PENDING_REQUESTSHARE;

    private AlbumFragmentPermissionsDispatcher() {
    }

    static void requestShareWithPermissionCheck(AlbumFragment target, AlbumFragmentVAdapter.VideoListHolder holder) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTSHARE)) {
            target.requestShare(holder);
        } else {
            PENDING_REQUESTSHARE = new AlbumFragmentRequestSharePermissionRequest(target, holder);
            target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }
    }

    static void onRequestPermissionsResult(AlbumFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTSHARE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTSHARE != null) {
                        PENDING_REQUESTSHARE.grant();
                    }
                } else {
                    target.requestShareDenied();
                }
                // Cleared after both outcomes so that a later result cannot replay an old request.
                PENDING_REQUESTSHARE = null;
                break;
            default:
                break;
        }
    }

    private static final class AlbumFragmentRequestSharePermissionRequest implements GrantableRequest {

        /**
         * Held weakly so a waiting request does not keep the fragment alive. Each callback does
         * nothing once the fragment has been collected.
         */
        private final WeakReference<AlbumFragment> weakTarget;

        private final AlbumFragmentVAdapter.VideoListHolder holder;

        private AlbumFragmentRequestSharePermissionRequest(AlbumFragment target,AlbumFragmentVAdapter.VideoListHolder holder) {
            this.weakTarget = new WeakReference<AlbumFragment>(target);
            this.holder = holder;
        }

        @Override
        public void proceed() {
            AlbumFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }

        @Override
        public void cancel() {
            AlbumFragment target = weakTarget.get();
            if (target == null) return;
            target.requestShareDenied();
        }

        @Override
        public void grant() {
            AlbumFragment target = weakTarget.get();
            if (target == null) return;
            target.requestShare(holder);
        }
    }
}
