/*
 * Runs TitleFragment's download after the storage permissions are granted, as the
 * permissions-dispatcher processor would generate it for its @NeedsPermission method.
 */
package com.zaldenix.headlinelibrary.ui.title;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Called by TitleFragment: it calls requestDownloadWithPermissionCheck in place of a direct
 * download, and passes its permission results to onRequestPermissionsResult.
 */
final class TitleFragmentPermissionsDispatcher {

    private static final String[] PERMISSION_REQUESTDOWNLOAD = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private static final int REQUEST_REQUESTDOWNLOAD = 0;

    /**
     * Only one download can wait for permission at a time; a second request made while one is
     * pending replaces the first.
     */
    private static GrantableRequest PENDING_REQUESTDOWNLOAD;

    private TitleFragmentPermissionsDispatcher() {
    }

    static void requestDownloadWithPermissionCheck(TitleFragment target, TitleAdapter.TitleHolder holder) {
        FragmentActivity activity = target.requireActivity();
        // Both permissions must already be held for the download to start at once. Otherwise the
        // holder is kept and the fragment asks the user.
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTDOWNLOAD)) {
            target.requestDownload(holder);
        } else {
            PENDING_REQUESTDOWNLOAD = new RequestDownloadPermissionRequest(target, holder);
            target.requestPermissions(PERMISSION_REQUESTDOWNLOAD, REQUEST_REQUESTDOWNLOAD);
        }
    }

    static void onRequestPermissionsResult(TitleFragment target, int requestCode, int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode == REQUEST_REQUESTDOWNLOAD) {
            // The pending download runs only when the results show the permissions granted;
            // otherwise the fragment is told the request was denied.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                GrantableRequest request = PENDING_REQUESTDOWNLOAD;
                if (request != null) {
                    request.grant();
                }
            } else {
                target.onRequestDenied();
            }
            // Cleared after either outcome, so a stale request cannot run later.
            PENDING_REQUESTDOWNLOAD = null;
        }
    }

    private static final class RequestDownloadPermissionRequest implements GrantableRequest {

        /**
         * Held weakly, so a pending request does not keep a destroyed fragment alive. Each
         * callback does nothing if the fragment is gone.
         */
        private final WeakReference<TitleFragment> weakTarget;
        private final TitleAdapter.TitleHolder holder;

        private RequestDownloadPermissionRequest(TitleFragment target, TitleAdapter.TitleHolder holder) {
            this.weakTarget = new WeakReference<>(target);
            this.holder = holder;
        }

        @Override
        public void proceed() {
            TitleFragment target = weakTarget.get();
            if (target != null) {
                // Asks for the permissions again.
                target.requestPermissions(PERMISSION_REQUESTDOWNLOAD, REQUEST_REQUESTDOWNLOAD);
            }
        }

        @Override
        public void cancel() {
            TitleFragment target = weakTarget.get();
            if (target != null) {
                target.onRequestDenied();
            }
        }

        @Override
        public void grant() {
            TitleFragment target = weakTarget.get();
            if (target != null) {
                target.requestDownload(holder);
            }
        }
    }
}
