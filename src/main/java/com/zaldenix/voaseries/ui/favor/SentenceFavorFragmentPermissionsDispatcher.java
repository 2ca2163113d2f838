/*
 * Runs evaluate and share actions for the favor fragment only after their runtime permissions are
 * held. A check call runs the action at once if all its permissions are granted. Otherwise it
 * stores a pending request in a static field and asks the fragment to request the permissions
 * under a fixed request code. When the fragment forwards the result, the matching pending request
 * is granted, or the denied callback runs, and the field is cleared. Each pending request holds
 * the fragment only weakly, so the static field does not keep it alive; once the fragment is
 * collected, its callbacks do nothing.
 */
package com.zaldenix.voaseries.ui.favor;

import androidx.fragment.app.FragmentActivity;

import com.zaldenix.voaseries.ui.common.evaluate.EvaluateHolder;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class SentenceFavorFragmentPermissionsDispatcher {
    /**
     * Request codes 18 and 19 tell the two flows apart in onRequestPermissionsResult, so they have
     * to stay distinct.
     */
    private static final int REQUEST_REQUESTEVALUATE = 18;

    private static final String[] PERMISSION_REQUESTEVALUATE = new String[] {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Holds at most one evaluate request at a time; a second request before the result arrives
     * replaces the first.
     */
    private static GrantableRequest PENDING_REQUESTEVALUATE;

    private static final int REQUEST_REQUESTSHARE = 19;

    private static final String[] PERMISSION_REQUESTSHARE = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static GrantableRequest PENDING_REQUESTSHARE;

    private SentenceFavorFragmentPermissionsDispatcher() {
    }

    static void requestEvaluateWithPermissionCheck(SentenceFavorFragment target, EvaluateHolder holder) {
        // requireActivity throws if the fragment is not attached, so this is only called from a
        // live fragment.
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTEVALUATE)) {
            target.requestEvaluate(holder);
        } else {
            PENDING_REQUESTEVALUATE = new SentenceFavorFragmentRequestEvaluatePermissionRequest(target, holder);
            target.requestPermissions(PERMISSION_REQUESTEVALUATE, REQUEST_REQUESTEVALUATE);
        }
    }

    static void requestShareWithPermissionCheck(SentenceFavorFragment target, EvaluateHolder holder) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTSHARE)) {
            target.requestShare(holder);
        } else {
            PENDING_REQUESTSHARE = new SentenceFavorFragmentRequestSharePermissionRequest(target, holder);
            target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }
    }

    static void onRequestPermissionsResult(SentenceFavorFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTEVALUATE:
            // A result counts as granted only if every permission in the group was granted; any
            // denial sends the user to the denied toast.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                // The null check covers a result that arrives with no stored request, for example
                // after the field has already been cleared.
                if(PENDING_REQUESTEVALUATE != null) {
                    PENDING_REQUESTEVALUATE.grant();
                }
            } else {
                target.evaluateDenied();
            }
            // Cleared after either outcome, so a stale request cannot be granted by a later
            // result.
            PENDING_REQUESTEVALUATE = null;
                break;
            case REQUEST_REQUESTSHARE:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                if(PENDING_REQUESTSHARE != null) {
                    PENDING_REQUESTSHARE.grant();
                }
            } else {
                target.shareDenied();
            }
            PENDING_REQUESTSHARE = null;
            break;
            default:
            break;
        }
    }

    private static final class SentenceFavorFragmentRequestEvaluatePermissionRequest implements GrantableRequest {
        /**
         * A weak reference lets a pending request outlive the fragment without keeping it in
         * memory.
         */
        private final WeakReference<SentenceFavorFragment> weakTarget;

        /**
         * The holder is kept strongly, so the row that asked is the one resumed on grant.
         */
        private final EvaluateHolder holder;

        private SentenceFavorFragmentRequestEvaluatePermissionRequest(SentenceFavorFragment target, EvaluateHolder holder) {
            this.weakTarget = new WeakReference<>(target);
            this.holder = holder;
        }

        @Override
        public void proceed() {
            SentenceFavorFragment target = weakTarget.get();
            if (target == null) return;
            // Asks again for the same permission group with the same code, so the result flows
            // back through onRequestPermissionsResult.
            target.requestPermissions(PERMISSION_REQUESTEVALUATE, REQUEST_REQUESTEVALUATE);
        }

        @Override
        public void cancel() {
            SentenceFavorFragment target = weakTarget.get();
            if (target == null) return;
            target.evaluateDenied();
        }

        @Override
        public void grant() {
            SentenceFavorFragment target = weakTarget.get();
            if (target == null) return;
            // Resumes the evaluation on the holder that first asked.
            target.requestEvaluate(holder);
        }
    }

    private static final class SentenceFavorFragmentRequestSharePermissionRequest implements GrantableRequest {
        private final WeakReference<SentenceFavorFragment> weakTarget;

        private final EvaluateHolder holder;

        private SentenceFavorFragmentRequestSharePermissionRequest(SentenceFavorFragment target, EvaluateHolder holder) {
            this.weakTarget = new WeakReference<>(target);
            this.holder = holder;
        }

        @Override
        public void proceed() {
            SentenceFavorFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }

        @Override
        public void cancel() {
            SentenceFavorFragment target = weakTarget.get();
            if (target == null) return;
            target.shareDenied();
        }

        @Override
        public void grant() {
            SentenceFavorFragment target = weakTarget.get();
            if (target == null) return;
            // Resumes sharing on the stored holder through the fragment's package-private method.
            target.requestShare(holder);
        }
    }
}
