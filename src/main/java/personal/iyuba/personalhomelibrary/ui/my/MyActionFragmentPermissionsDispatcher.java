/*
 * Guards a row's save or share action with a runtime-permission check. If the activity already
 * holds every permission in the group, the fragment method runs at once. Otherwise the holders are
 * kept in a static pending request and the fragment asks the system for the permissions.
 * onRequestPermissionsResult, forwarded by the fragment, matches the request code and runs either
 * the pending grant or the denial toast, then clears that pending slot.
 */
package personal.iyuba.personalhomelibrary.ui.my;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import personal.iyuba.personalhomelibrary.ui.my.doing.DoingAdapter;
import personal.iyuba.personalhomelibrary.ui.my.doing.DoingNewAdapter;

final class MyActionFragmentPermissionsDispatcher {
    /**
     * The two request codes tell the save and share results apart in onRequestPermissionsResult.
     */
    private static final int REQUEST_REQUESTWRITE = 9;
    private static final int REQUEST_REQUESTSHARE = 8;
    /**
     * Saving needs both read and write storage; sharing needs phone state, accounts and write
     * storage.
     */
    private static final String[] PERMISSION_REQUESTWRITE = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] PERMISSION_REQUESTSHARE = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * One pending slot per action, so a second request before the result arrives replaces the
     * first one's holders.
     */
    private static GrantableRequest PENDING_REQUESTWRITE;
    private static GrantableRequest PENDING_REQUESTSHARE;

    private MyActionFragmentPermissionsDispatcher() {
    }

    static void requestWriteWithPermissionCheck(MyActionFragment target, DoingAdapter.DoingHolder holder, DoingNewAdapter.DoingHolder holder2) {
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTWRITE)) {
            target.requestWrite(holder, holder2);
        } else {
            PENDING_REQUESTWRITE = new MyActionFragmentRequestWritePermissionRequest(target, holder, holder2);
            target.requestPermissions(PERMISSION_REQUESTWRITE, REQUEST_REQUESTWRITE);
        }
    }

    static void requestShareWithPermissionCheck(MyActionFragment target, DoingAdapter.DoingHolder holder, DoingNewAdapter.DoingHolder holder2) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTSHARE)) {
            target.requestShare(holder, holder2);
        } else {
            PENDING_REQUESTSHARE = new MyActionFragmentRequestSharePermissionRequest(target, holder, holder2);
            target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }
    }

    static void onRequestPermissionsResult(MyActionFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTWRITE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // The grant only runs if a pending request was recorded; otherwise a granted
                    // result does nothing.
                    if (PENDING_REQUESTWRITE != null) {
                        PENDING_REQUESTWRITE.grant();
                    }
                } else {
                    target.requestWriteDenied();
                }

                // The slot is cleared on both grant and denial, so stale holders are not reused by
                // a later result.
                PENDING_REQUESTWRITE = null;
                break;
            case REQUEST_REQUESTSHARE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTSHARE != null) {
                        PENDING_REQUESTSHARE.grant();
                    }
                } else {
                    target.requestShareDenied();
                }

                PENDING_REQUESTSHARE = null;
                break;
            // Request codes other than these two are ignored.
            default:
                break;
        }
    }

    private static final class MyActionFragmentRequestSharePermissionRequest implements GrantableRequest {
        private final DoingAdapter.DoingHolder holder;
        private final DoingNewAdapter.DoingHolder newHolder;
        /**
         * Held weakly so the static pending slot does not keep the fragment alive; if it has been
         * collected, each method below returns without acting.
         */
        private final WeakReference<MyActionFragment> weakTarget;

        private MyActionFragmentRequestSharePermissionRequest(MyActionFragment target, DoingAdapter.DoingHolder holder, DoingNewAdapter.DoingHolder holder2) {
            this.weakTarget = new WeakReference<>(target);
            this.holder = holder;
            this.newHolder = holder2;
        }

        @Override
        public void proceed() {
            MyActionFragment target = weakTarget.get();
            if (target == null)
                return;
            target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }

        @Override
        public void cancel() {
            MyActionFragment target = weakTarget.get();
            if (target == null)
                return;
            target.requestShareDenied();
        }

        @Override
        public void grant() {
            MyActionFragment target = weakTarget.get();
            if (target == null)
                return;
            target.requestShare(holder, newHolder);

        }
    }

    private static final class MyActionFragmentRequestWritePermissionRequest implements GrantableRequest {
        private final DoingAdapter.DoingHolder holder;
        private final DoingNewAdapter.DoingHolder newHolder;
        private final WeakReference<MyActionFragment> weakTarget;

        private MyActionFragmentRequestWritePermissionRequest(MyActionFragment target, DoingAdapter.DoingHolder holder, DoingNewAdapter.DoingHolder newHolder) {
            this.weakTarget = new WeakReference<>(target);
            this.holder = holder;
            this.newHolder = newHolder;
        }

        @Override
        public void proceed() {
            MyActionFragment target = weakTarget.get();
            if (target == null)
                return;
            target.requestPermissions(PERMISSION_REQUESTWRITE, REQUEST_REQUESTWRITE);
        }

        @Override
        public void cancel() {
            MyActionFragment target = weakTarget.get();
            if (target == null)
                return;
            target.requestWriteDenied();
        }

        @Override
        public void grant() {
            MyActionFragment target = weakTarget.get();
            if (target == null)
                return;
            target.requestWrite(holder, newHolder);
        }
    }
}
