/*
 * Gates three fragment actions, download, evaluate and share, behind Android runtime permissions.
 * Each check method runs the fragment action at once if every listed permission is held. Otherwise
 * it stores a pending request in a static field and has the fragment ask the system, using a
 * request code unique to that action. The fragment forwards the result to
 * onRequestPermissionsResult. That method picks the action by code, grants the stored request or
 * calls the fragment's denied method, and then clears the stored request.
 */
package com.zaldenix.voaseries.ui.search;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zaldenix.voaseries.ui.common.evaluate.EvaluateHolder;
import com.zaldenix.voaseries.ui.common.news.NewsPopupWithVDM;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class SearchMoreFragmentPermissionsDispatcher {
    /**
     * Request codes 15, 16 and 17 keep the three results apart. Each code pairs with one pending
     * field and one permission array.
     */
    private static final int REQUEST_REQUESTDOWNLOAD = 15;
    /**
     * Static, so it is shared by all fragment instances. A second request of the same kind before
     * the result arrives replaces the first holder.
     */
    private static GrantableRequest PENDING_REQUESTDOWNLOAD;
    private static final String[] PERMISSION_REQUESTDOWNLOAD = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_REQUESTEVALUATE = 16;
    private static GrantableRequest PENDING_REQUESTEVALUATE;
    /**
     * Evaluation needs both the audio and the storage permission.
     */
    private static final String[] PERMISSION_REQUESTEVALUATE = new String[] {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_REQUESTSHARE = 17;
    private static GrantableRequest PENDING_REQUESTSHARE;
    /**
     * Sharing needs all three permissions, and hasSelfPermissions checks them together.
     */
    private static final String[] PERMISSION_REQUESTSHARE = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private SearchMoreFragmentPermissionsDispatcher() {
    }

    static void requestDownloadWithPermissionCheck(@NonNull SearchMoreFragment target, NewsPopupWithVDM holder) {
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        FragmentActivity requireActivity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(requireActivity, PERMISSION_REQUESTDOWNLOAD)) {
            target.requestDownload(holder);
        } else {
            PENDING_REQUESTDOWNLOAD = new SearchMoreFragmentRequestDownloadPermissionRequest(target, holder);
            target.requestPermissions(PERMISSION_REQUESTDOWNLOAD, REQUEST_REQUESTDOWNLOAD);
        }
    }

    static void requestEvaluateWithPermissionCheck(@NonNull SearchMoreFragment target, EvaluateHolder holder) {
        FragmentActivity requireActivity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(requireActivity, PERMISSION_REQUESTEVALUATE)) {
            target.requestEvaluate(holder);
        } else {
            PENDING_REQUESTEVALUATE = new SearchMoreFragmentRequestEvaluatePermissionRequest(target, holder);
            target.requestPermissions(PERMISSION_REQUESTEVALUATE, REQUEST_REQUESTEVALUATE);
        }
    }

    static void requestShareWithPermissionCheck(@NonNull SearchMoreFragment target, EvaluateHolder holder) {
        FragmentActivity requireActivity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(requireActivity, PERMISSION_REQUESTSHARE)) {
            target.requestShare(holder);
        } else {
            PENDING_REQUESTSHARE = new SearchMoreFragmentRequestSharePermissionRequest(target, holder);
            target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }
    }

    static void onRequestPermissionsResult(@NonNull SearchMoreFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTDOWNLOAD:
                // verifyPermissions is true only when every result is granted, so one refusal in a
                // set counts as a denial.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // If no request is stored, a grant does nothing.
                    if (PENDING_REQUESTDOWNLOAD != null) {
                        PENDING_REQUESTDOWNLOAD.grant();
                    }
                } else {
                    target.downloadDenied();
                }
                // Cleared on both grant and denial, so a later result cannot reuse a stale holder.
                PENDING_REQUESTDOWNLOAD = null;
                break;
            case REQUEST_REQUESTEVALUATE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTEVALUATE != null) {
                        PENDING_REQUESTEVALUATE.grant();
                    }
                } else {
                    target.evaluateDenied();
                }
                PENDING_REQUESTEVALUATE = null;
                break;
            case REQUEST_REQUESTSHARE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTSHARE != null) {
                        PENDING_REQUESTSHARE.grant();
                    }
                } else {
                    target.shareDenied();
                }
                PENDING_REQUESTSHARE = null;
                break;
            // Other request codes are ignored, which leaves the fragment's other permission
            // requests unaffected.
            default:
                break;
        }
    }

    /**
     * Keeps the fragment only through a weak reference, so the static pending field does not keep
     * it alive. Each method returns quietly once the fragment has been collected.
     */
    private static final class SearchMoreFragmentRequestDownloadPermissionRequest implements GrantableRequest {
        private final WeakReference<SearchMoreFragment> weakTarget;
        private final NewsPopupWithVDM holder;
        private SearchMoreFragmentRequestDownloadPermissionRequest(@NonNull SearchMoreFragment target, NewsPopupWithVDM holder) {
            this.weakTarget = new WeakReference<>(target);
            this.holder = holder;
        }

        @Override
        public void proceed() {
            SearchMoreFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_REQUESTDOWNLOAD, REQUEST_REQUESTDOWNLOAD);
        }

        @Override
        public void cancel() {
            SearchMoreFragment target = weakTarget.get();
            if (target == null) return;
            target.downloadDenied();
        }

        @Override
        public void grant() {
            SearchMoreFragment target = weakTarget.get();
            if (target == null) return;
            target.requestDownload(holder);
        }
    }

    /**
     * Same weak-reference pattern as the download request, carrying an evaluation holder and code
     * 16.
     */
    private static final class SearchMoreFragmentRequestEvaluatePermissionRequest implements GrantableRequest {
        private final WeakReference<SearchMoreFragment> weakTarget;
        private final EvaluateHolder holder;
        private SearchMoreFragmentRequestEvaluatePermissionRequest(@NonNull SearchMoreFragment target, EvaluateHolder holder) {
            this.weakTarget = new WeakReference<>(target);
            this.holder = holder;
        }

        @Override
        public void proceed() {
            SearchMoreFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_REQUESTEVALUATE, REQUEST_REQUESTEVALUATE);
        }

        @Override
        public void cancel() {
            SearchMoreFragment target = weakTarget.get();
            if (target == null) return;
            target.evaluateDenied();
        }

        @Override
        public void grant() {
            SearchMoreFragment target = weakTarget.get();
            if (target == null) return;
            target.requestEvaluate(holder);
        }
    }

    /**
     * Same pattern again for sharing, with code 17 and the three-permission set.
     */
    private static final class SearchMoreFragmentRequestSharePermissionRequest implements GrantableRequest {
        private final WeakReference<SearchMoreFragment> weakTarget;
        private final EvaluateHolder holder;
        private SearchMoreFragmentRequestSharePermissionRequest(@NonNull SearchMoreFragment target, EvaluateHolder holder) {
            this.weakTarget = new WeakReference<>(target);
            this.holder = holder;
        }

        @Override
        public void proceed() {
            SearchMoreFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
        }

        @Override
        public void cancel() {
            SearchMoreFragment target = weakTarget.get();
            if (target == null) return;
            target.shareDenied();
        }

        @Override
        public void grant() {
            SearchMoreFragment target = weakTarget.get();
            if (target == null) return;
            target.requestShare(holder);
        }
    }
}
