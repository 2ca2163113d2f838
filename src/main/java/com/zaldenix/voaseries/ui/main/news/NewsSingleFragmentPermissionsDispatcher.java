/*
 * Makes sure WRITE_EXTERNAL_STORAGE is held before a download starts. If it is already held, the
 * download starts through requestDownload right away. Otherwise a pending request, holding the
 * fragment weakly plus the popup holder, is stored and the system is asked.
 * onRequestPermissionsResult, forwarded from the fragment, grants that request or reports denial,
 * then clears it. The pending request is one static slot, so a newer request replaces an older
 * one.
 */
package com.zaldenix.voaseries.ui.main.news;

import androidx.fragment.app.FragmentActivity;

import com.zaldenix.voaseries.ui.common.news.NewsPopupWithVDM;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class NewsSingleFragmentPermissionsDispatcher {
    /**
     * Identifies this request in onRequestPermissionsResult; results with other codes are ignored.
     */
    private static final int REQUEST_REQUESTDOWNLOAD = 5;

    private static final String[] PERMISSION_REQUESTDOWNLOAD = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private static GrantableRequest PENDING_REQUESTDOWNLOAD;

    private NewsSingleFragmentPermissionsDispatcher() {
    }

    static void requestDownloadWithPermissionCheck(NewsSingleFragment target, NewsPopupWithVDM holder) {
        FragmentActivity targetActivity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(targetActivity, PERMISSION_REQUESTDOWNLOAD)) {
            target.requestDownload(holder);
        } else {
            PENDING_REQUESTDOWNLOAD = new NewsSingleFragmentRequestDownloadPermissionRequest(target, holder);
            target.requestPermissions(PERMISSION_REQUESTDOWNLOAD, REQUEST_REQUESTDOWNLOAD);
        }
    }

    static void onRequestPermissionsResult(NewsSingleFragment target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTDOWNLOAD:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTDOWNLOAD != null) {
                        PENDING_REQUESTDOWNLOAD.grant();
                    }
                } else {
                    target.requestDownloadDenied();
                }
                // Cleared on both grant and denial so a stale request cannot be granted later.
                PENDING_REQUESTDOWNLOAD = null;
                break;
            default:
                break;
        }
    }

    private static final class NewsSingleFragmentRequestDownloadPermissionRequest implements GrantableRequest {
        /**
         * A weak reference keeps the static pending request from holding the fragment; each
         * callback silently does nothing once the fragment is collected.
         */
        private final WeakReference<NewsSingleFragment> weakTarget;

        private final NewsPopupWithVDM holder;

        private NewsSingleFragmentRequestDownloadPermissionRequest(NewsSingleFragment target, NewsPopupWithVDM holder) {
            this.weakTarget = new WeakReference<>(target);
            this.holder = holder;
        }

        @Override
        public void proceed() {
            NewsSingleFragment target = weakTarget.get();
            if (target == null) return;
            // Asks the system again with the same permission and request code.
            target.requestPermissions(PERMISSION_REQUESTDOWNLOAD, REQUEST_REQUESTDOWNLOAD);
        }

        @Override
        public void cancel() {
            NewsSingleFragment target = weakTarget.get();
            if (target == null) return;
            target.requestDownloadDenied();
        }

        @Override
        public void grant() {
            NewsSingleFragment target = weakTarget.get();
            if (target == null) return;
            target.requestDownload(holder);
        }
    }
}
