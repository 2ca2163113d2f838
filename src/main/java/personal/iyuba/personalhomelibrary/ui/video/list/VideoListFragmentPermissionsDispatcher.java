/*
 * Runs the share action only once the three permissions in PERMISSION_REQUESTSHARE are held. If
 * they are already granted, requestShareWithPermissionCheck calls the fragment's requestShare at
 * once. Otherwise it stores a pending request that holds the fragment and the item holder, and
 * asks the fragment to request the permissions. onRequestPermissionsResult then either grants that
 * pending request, which runs requestShare with the same holder, or calls requestShareDenied. The
 * pending request lives in a static field, so only one can wait at a time.
 */
package personal.iyuba.personalhomelibrary.ui.video.list;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class VideoListFragmentPermissionsDispatcher {

    /**
     * Sets the code when permissions are requested and is matched when the result comes back, so
     * the two places must agree.
     */
    private static final int REQUEST_REQUESTSHARE = 17;

    private static final String[] PERMISSION_REQUESTSHARE = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * A second request made before the first result arrives replaces this one, so only the latest
     * holder gets shared.
     */
    private static GrantableRequest PENDING_REQUESTSHARE;

    private VideoListFragmentPermissionsDispatcher() {
    }

    static void requestShareWithPermissionCheck(VideoListFragment target, VideoListAdapter.VideoListHolder holder) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_REQUESTSHARE)) {
            target.requestShare(holder);
        } else {
            // Stored before asking, so the result callback can go on with the same holder.
            PENDING_REQUESTSHARE = new VideoListFragmentRequestSharePermissionRequest(target, holder);
            target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }
    }

    static void onRequestPermissionsResult(VideoListFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTSHARE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // If nothing was stored, a grant does nothing.
                    if (PENDING_REQUESTSHARE != null) {
                        PENDING_REQUESTSHARE.grant();
                    }
                } else {
                    target.requestShareDenied();
                }
                // Cleared on both the grant and the deny path, so a stale holder is never reused.
                PENDING_REQUESTSHARE = null;
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment weakly, so a waiting request does not keep it alive. Each callback does
     * nothing if the fragment has been collected. The holder is held strongly.
     */
    private static final class VideoListFragmentRequestSharePermissionRequest implements GrantableRequest {
        private final WeakReference<VideoListFragment> weakTarget;
        private final VideoListAdapter.VideoListHolder holder;

        private VideoListFragmentRequestSharePermissionRequest(VideoListFragment target, VideoListAdapter.VideoListHolder holder) {
            this.weakTarget = new WeakReference<>(target);
            this.holder = holder;
        }

        @Override
        public void proceed() {
            VideoListFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }

        @Override
        public void cancel() {
            VideoListFragment target = weakTarget.get();
            if (target == null) return;
            target.requestShareDenied();
        }

        @Override
        public void grant() {
            VideoListFragment target = weakTarget.get();
            if (target == null) return;
            target.requestShare(holder);
        }
    }
}
