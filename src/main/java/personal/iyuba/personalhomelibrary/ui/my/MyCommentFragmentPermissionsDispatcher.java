/*
 * Gates the share action on three runtime permissions. If all are already held, the fragment's
 * requestShare runs at once. Otherwise a pending request is stored in a static field and the
 * fragment asks for the permissions with request code 10. onRequestPermissionsResult then grants
 * that pending request or reports denial, and clears the field in both cases. Only one request can
 * be pending, so a second share before the answer replaces the first holder.
 */
package personal.iyuba.personalhomelibrary.ui.my;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import personal.iyuba.personalhomelibrary.ui.my.comment.CommentListAdapter;

final class MyCommentFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_REQUESTSHARE = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Must match the case label in onRequestPermissionsResult, or the result is ignored.
     */
    private static final int REQUEST_REQUESTSHARE = 10;

    /**
     * Static, so it is shared by every fragment instance, and it survives until a result with this
     * request code arrives.
     */
    private static GrantableRequest PENDING_REQUESTSHARE;

    private MyCommentFragmentPermissionsDispatcher() {
    }

    static void requestShareWithPermissionCheck(MyCommentFragment target, CommentListAdapter.CommentHolder holder) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTSHARE)) {
            target.requestShare(holder);
        } else {
            PENDING_REQUESTSHARE = new MyCommentFragmentRequestSharePermissionRequest(target, holder);
            target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }
    }

    static void onRequestPermissionsResult(MyCommentFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
        case REQUEST_REQUESTSHARE:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                if (PENDING_REQUESTSHARE != null) {
                    PENDING_REQUESTSHARE.grant();
                }
            } else {
                target.requestShareDenied();
            }
            // Cleared after either outcome so a later result cannot replay a stale holder.
            PENDING_REQUESTSHARE = null;
            break;
        // Results for other request codes leave any pending share untouched.
        default:
            break;
        }
    }

    private static final class MyCommentFragmentRequestSharePermissionRequest implements GrantableRequest {
        /**
         * Weak, so a pending request does not keep a destroyed fragment alive; each callback
         * returns silently once the fragment is gone.
         */
        private final WeakReference<MyCommentFragment> weakTarget;

        private final CommentListAdapter.CommentHolder holder;

        private MyCommentFragmentRequestSharePermissionRequest(MyCommentFragment target, CommentListAdapter.CommentHolder holder) {
            this.weakTarget = new WeakReference<>(target);
            this.holder = holder;
        }

        @Override
        public void proceed() {
            MyCommentFragment target = weakTarget.get();
            if (target == null) return;
            // Asks again for the same permissions with the same code, so the answer comes back
            // through onRequestPermissionsResult.
            target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }

        @Override
        public void cancel() {
            MyCommentFragment target = weakTarget.get();
            if (target == null) return;
            target.requestShareDenied();
        }

        @Override
        public void grant() {
            MyCommentFragment target = weakTarget.get();
            if (target == null) return;
            target.requestShare(holder);
        }
    }
}
