/*
 * Gates three fragment actions (evaluating, sharing, and sharing a merged recording) behind
 * runtime permission checks. Each *WithPermissionCheck method runs its action at once when every
 * listed permission is already held. Otherwise it stores a pending request in a static slot and
 * asks the fragment to request the permissions under that flow's own request code. The fragment
 * must forward its permission result to onRequestPermissionsResult, which matches the code, then
 * either grants the stored request or reports the denial, and clears the slot. Pending requests
 * hold the fragment weakly and keep the action's argument, so the action can be replayed later.
 */
package com.zaldenix.headlinelibrary.ui.content.eval;

import androidx.fragment.app.FragmentActivity;

import com.zaldenix.headlinelibrary.ui.common.evaluate.EvaluateHolder;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ReadEvaluateFragmentPermissionsDispatcher {

    /**
     * hasSelfPermissions checks the whole array, so both permissions must be held before the
     * evaluate action runs directly.
     */
    private static final String[] PERMISSION_REQUESTEVALUATE = new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The share and merged-share flows ask for the same three permissions but keep separate arrays
     * and request codes, so their results are routed apart.
     */
    private static final String[] PERMISSION_REQUESTSHARE = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_SHAREMERGE = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Codes 0, 1 and 2 are how onRequestPermissionsResult tells the three flows apart, so they
     * must stay distinct.
     */
    private static final int REQUEST_REQUESTEVALUATE = 0;

    private static final int REQUEST_REQUESTSHARE = 1;

    private static final int REQUEST_SHAREMERGE = 2;

    /**
     * There is one pending slot per flow, and because it is static it is shared by every fragment
     * instance. A second call before the result arrives replaces the first call's stored argument.
     */
    private static GrantableRequest PENDING_REQUESTEVALUATE;

    private static GrantableRequest PENDING_REQUESTSHARE;

    private static GrantableRequest PENDING_SHAREMERGE;

    private ReadEvaluateFragmentPermissionsDispatcher() {
    }

    static void requestEvaluateWithPermissionCheck(
            ReadEvaluateFragment target, EvaluateHolder holder) {
        // requireActivity throws if the fragment is not attached, so these entry points must only
        // be called while it is.
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTEVALUATE)) {
            target.requestEvaluate(holder);
        } else {
            // The request is stored before asking so that a later grant can replay requestEvaluate
            // with this same holder.
            PENDING_REQUESTEVALUATE = new ReadEvaluateFragmentRequestEvaluatePermissionRequest(target, holder);
            target.requestPermissions(PERMISSION_REQUESTEVALUATE, REQUEST_REQUESTEVALUATE);
        }
    }

    static void requestShareWithPermissionCheck(
            ReadEvaluateFragment target, EvaluateHolder holder) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTSHARE)) {
            target.requestShare(holder);
        } else {
            PENDING_REQUESTSHARE = new ReadEvaluateFragmentRequestSharePermissionRequest(target, holder);
            target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }
    }

    static void shareMergeWithPermissionCheck(
            ReadEvaluateFragment target, MergeAudioResponse response) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_SHAREMERGE)) {
            target.shareMerge(response);
        } else {
            PENDING_SHAREMERGE = new ReadEvaluateFragmentShareMergePermissionRequest(target, response);
            target.requestPermissions(PERMISSION_SHAREMERGE, REQUEST_SHAREMERGE);
        }
    }

    /**
     * Unknown request codes are ignored. Example: code 1 with every result granted runs
     * requestShare on the stored holder, while any denied result calls requestShareDenied instead.
     */
    static void onRequestPermissionsResult(ReadEvaluateFragment target,
                                           int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTEVALUATE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    GrantableRequest request = PENDING_REQUESTEVALUATE;
                    // The slot may already be empty, so grant is only called when a request is
                    // stored.
                    if (request != null) {
                        request.grant();
                    }
                } else {
                    target.requestEvaluateDenied();
                }
                // The slot is cleared on both outcomes, so a stale holder is never granted by a
                // later result.
                PENDING_REQUESTEVALUATE = null;
                break;
            case REQUEST_REQUESTSHARE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    GrantableRequest request = PENDING_REQUESTSHARE;
                    if (request != null) {
                        request.grant();
                    }
                } else {
                    target.requestShareDenied();
                }
                PENDING_REQUESTSHARE = null;
                break;
            case REQUEST_SHAREMERGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    GrantableRequest request = PENDING_SHAREMERGE;
                    if (request != null) {
                        request.grant();
                    }
                } else {
                    // Denial of the merged share is reported through the same requestShareDenied
                    // callback as the plain share.
                    target.requestShareDenied();
                }
                PENDING_SHAREMERGE = null;
                break;
            default:
                break;
        }
    }

    /**
     * Holds the merge response so shareMerge can run after the permissions are granted. proceed
     * asks for the permissions again and cancel reports the share denial.
     */
    private static final class ReadEvaluateFragmentShareMergePermissionRequest implements GrantableRequest {

        /**
         * The reference is weak so a pending request does not keep a destroyed fragment alive.
         * Each callback returns quietly once the fragment has been collected.
         */
        private final WeakReference<ReadEvaluateFragment> weakTarget;

        private final MergeAudioResponse response;

        private ReadEvaluateFragmentShareMergePermissionRequest(ReadEvaluateFragment target, MergeAudioResponse response) {
            this.weakTarget = new WeakReference<>(target);
            this.response = response;
        }

        @Override
        public void proceed() {
            ReadEvaluateFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestPermissions(PERMISSION_SHAREMERGE, REQUEST_SHAREMERGE);
        }

        @Override
        public void cancel() {
            ReadEvaluateFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestShareDenied();
        }

        @Override
        public void grant() {
            ReadEvaluateFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.shareMerge(response);
        }
    }

    /**
     * Follows the same pattern as the merged-share request, but replays requestShare with the
     * stored holder.
     */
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
            if (target == null) {
                return;
            }
            target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }

        @Override
        public void cancel() {
            ReadEvaluateFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestShareDenied();
        }

        @Override
        public void grant() {
            ReadEvaluateFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestShare(holder);
        }
    }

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
            if (target == null) {
                return;
            }
            target.requestPermissions(PERMISSION_REQUESTEVALUATE, REQUEST_REQUESTEVALUATE);
        }

        @Override
        public void cancel() {
            ReadEvaluateFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestEvaluateDenied();
        }

        @Override
        public void grant() {
            ReadEvaluateFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestEvaluate(holder);
        }
    }
}
