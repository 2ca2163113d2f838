/*
 * Gates three fragment actions behind Android runtime permissions: evaluating a holder, sharing a
 * holder, and sharing a merged audio response. Each *WithPermissionCheck method runs its action at
 * once when every listed permission is already held. Otherwise it parks a GrantableRequest in a
 * static field and asks the fragment to request the permissions under that flow's request code.
 * The fragment forwards the result to onRequestPermissionsResult, which matches the code, runs the
 * parked request if all were granted or calls the fragment's denied callback, and then clears the
 * parked request.
 */
package com.zaldenix.voaseries.ui.study.evaluate;

import androidx.fragment.app.FragmentActivity;

import com.zaldenix.voaseries.ui.common.evaluate.EvaluateHolder;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ReadEvaluateFragmentPermissionsDispatcher {
    /**
     * Request codes 9, 10 and 11 must stay distinct, because onRequestPermissionsResult tells the
     * three flows apart only by this number.
     */
    private static final int REQUEST_REQUESTEVALUATE = 9;

    /**
     * Static, so all fragment instances share one pending request per flow; a second call before
     * the result arrives replaces the first, and only the latest holder gets the action.
     */
    private static GrantableRequest PENDING_REQUESTEVALUATE;
    private static final String[] PERMISSION_REQUESTEVALUATE = new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_REQUESTSHARE = 10;

    private static GrantableRequest PENDING_REQUESTSHARE;
    private static final String[] PERMISSION_REQUESTSHARE = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_SHAREMERGE = 11;

    private static GrantableRequest PENDING_SHAREMERGE;
    /**
     * Same permissions as the share flow but kept under its own code, so a grant runs shareMerge
     * with the response instead of requestShare with a holder.
     */
    private static final String[] PERMISSION_SHAREMERGE = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Never instantiated; every entry point is static.
     */
    private ReadEvaluateFragmentPermissionsDispatcher() {
    }

    static void requestEvaluateWithPermissionCheck(ReadEvaluateFragment target, EvaluateHolder holder) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so these
        // checks must run while the fragment is added.
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_REQUESTEVALUATE)) {
            target.requestEvaluate(holder);
        } else {
            // The request is stored before requestPermissions is called, so it is in place when
            // the result callback reads it.
            PENDING_REQUESTEVALUATE = new ReadEvaluateFragmentRequestEvaluatePermissionRequest(target, holder);
            target.requestPermissions(PERMISSION_REQUESTEVALUATE, REQUEST_REQUESTEVALUATE);
        }
    }

    static void requestShareWithPermissionCheck(ReadEvaluateFragment target, EvaluateHolder holder) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_REQUESTSHARE)) {
            target.requestShare(holder);
        } else {
            PENDING_REQUESTSHARE = new ReadEvaluateFragmentRequestSharePermissionRequest(target, holder);
            target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }
    }

    static void shareMergeWithPermissionCheck(ReadEvaluateFragment target, MergeAudioResponse response) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SHAREMERGE)) {
            target.shareMerge(response);
        } else {
            PENDING_SHAREMERGE = new ReadEvaluateFragmentShareMergePermissionRequest(target, response);
            target.requestPermissions(PERMISSION_SHAREMERGE, REQUEST_SHAREMERGE);
        }
    }

    /**
     * Called by the fragment with the code it got back; a code matching none of the three cases is
     * ignored and leaves every pending request untouched.
     */
    static void onRequestPermissionsResult(ReadEvaluateFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTEVALUATE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Null when nothing is parked for this code, for example after the static was
                    // already cleared; a grant then does nothing.
                    if (PENDING_REQUESTEVALUATE != null) {
                        PENDING_REQUESTEVALUATE.grant();
                    }
                } else {
                    // Denial goes straight to the fragment passed in, not through the parked
                    // request, so it does not depend on the weak reference.
                    target.requestEvaluateDenied();
                }
                // Cleared on both outcomes so a later result with the same code cannot replay an
                // old holder.
                PENDING_REQUESTEVALUATE = null;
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
            case REQUEST_SHAREMERGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_SHAREMERGE != null) {
                        PENDING_SHAREMERGE.grant();
                    }
                } else {
                    // The merge-share flow reuses the share denial callback.
                    target.requestShareDenied();
                }
                PENDING_SHAREMERGE = null;
                break;
        }
    }

    /**
     * Holds the fragment weakly and the holder strongly, so a parked request does not keep a
     * destroyed fragment alive; each method returns without effect once the fragment has been
     * collected.
     */
    private static final class ReadEvaluateFragmentRequestEvaluatePermissionRequest implements GrantableRequest {
        private final WeakReference<ReadEvaluateFragment> weakTarget;
        private final EvaluateHolder holder;

        private ReadEvaluateFragmentRequestEvaluatePermissionRequest(ReadEvaluateFragment target, EvaluateHolder holder) {
            this.weakTarget = new WeakReference<>(target);
            this.holder = holder;
        }

        @Override
        public void proceed() {
            ReadEvaluateFragment target = weakTarget.get();
            if (target == null) return;
            // Asks for the same permissions again under the same code, so the answer comes back
            // through onRequestPermissionsResult.
            target.requestPermissions(PERMISSION_REQUESTEVALUATE, REQUEST_REQUESTEVALUATE);
        }

        @Override
        public void cancel() {
            ReadEvaluateFragment target = weakTarget.get();
            if (target == null) return;
            target.requestEvaluateDenied();
        }

        @Override
        public void grant() {
            ReadEvaluateFragment target = weakTarget.get();
            if (target == null) return;
            target.requestEvaluate(holder);
        }
    }

    private static final class ReadEvaluateFragmentRequestSharePermissionRequest implements GrantableRequest {
        private final WeakReference<ReadEvaluateFragment> weakTarget;
        private final EvaluateHolder holder;

        private ReadEvaluateFragmentRequestSharePermissionRequest(ReadEvaluateFragment target, EvaluateHolder holder) {
            this.weakTarget = new WeakReference<>(target);
            this.holder = holder;
        }

        @Override
        public void proceed() {
            ReadEvaluateFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }

        @Override
        public void cancel() {
            ReadEvaluateFragment target = weakTarget.get();
            if (target == null) return;
            target.requestShareDenied();
        }

        @Override
        public void grant() {
            ReadEvaluateFragment target = weakTarget.get();
            if (target == null) return;
            target.requestShare(holder);
        }
    }

    /**
     * Carries the MergeAudioResponse in place of a holder and otherwise behaves like the other two
     * request classes.
     */
    private static final class ReadEvaluateFragmentShareMergePermissionRequest implements GrantableRequest {
        private final WeakReference<ReadEvaluateFragment> weakTarget;
        private final MergeAudioResponse response;

        private ReadEvaluateFragmentShareMergePermissionRequest(ReadEvaluateFragment target, MergeAudioResponse response) {
            this.weakTarget = new WeakReference<>(target);
            this.response = response;
        }

        @Override
        public void proceed() {
            ReadEvaluateFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_SHAREMERGE, REQUEST_SHAREMERGE);
        }

        @Override
        public void cancel() {
            ReadEvaluateFragment target = weakTarget.get();
            if (target == null) return;
            target.requestShareDenied();
        }

        @Override
        public void grant() {
            ReadEvaluateFragment target = weakTarget.get();
            if (target == null) return;
            target.shareMerge(response);
        }
    }
}
