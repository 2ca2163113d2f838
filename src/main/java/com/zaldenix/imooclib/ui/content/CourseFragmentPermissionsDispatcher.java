/*
 * Runs a CourseFragment's request action for a course row only while write-external-storage
 * permission is held, and asks for the permission otherwise. requestWithPermissionCheck either
 * calls target.request at once, or stores a pending request in a static field and asks the
 * fragment for the permission. The fragment must pass its permission result to
 * onRequestPermissionsResult, which grants the pending request or calls onDenied, then clears it.
 * The pending request holds the fragment only weakly, so a fragment that has been collected is
 * skipped without any call.
 */
package com.zaldenix.imooclib.ui.content;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class CourseFragmentPermissionsDispatcher {
    private static final int REQUEST_REQUEST = 0;

    private static final String[] PERMISSION_REQUEST =
            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Only one request can be pending; a second call before the result replaces it, so only the
     * latest holder is acted on.
     */
    private static GrantableRequest PENDING_REQUEST;

    private CourseFragmentPermissionsDispatcher() {}

    static void requestWithPermissionCheck(CourseFragment target, CourseAdapter.CourseHolder holder) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUEST)) {
            target.request(holder);
        } else {
            PENDING_REQUEST = new CourseFragmentRequestPermissionRequest(target, holder);
            target.requestPermissions(PERMISSION_REQUEST, REQUEST_REQUEST);
        }
    }

    static void onRequestPermissionsResult(CourseFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUEST:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUEST != null) PENDING_REQUEST.grant();
                } else {
                    target.onDenied();
                }
                // Cleared after either outcome so a later result cannot replay a stale holder.
                PENDING_REQUEST = null;
                break;
        }
    }

    private static final class CourseFragmentRequestPermissionRequest implements GrantableRequest {
        /**
         * Weak so a pending request does not keep a destroyed fragment alive.
         */
        private final WeakReference<CourseFragment> weakTarget;

        private final CourseAdapter.CourseHolder holder;

        private CourseFragmentRequestPermissionRequest(CourseFragment target, CourseAdapter.CourseHolder holder) {
            this.weakTarget = new WeakReference<>(target);
            this.holder = holder;
        }

        @Override
        public void proceed() {
            CourseFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_REQUEST, REQUEST_REQUEST);
        }

        @Override
        public void cancel() {
            CourseFragment target = weakTarget.get();
            if (target == null) return;
            target.onDenied();
        }

        @Override
        public void grant() {
            CourseFragment target = weakTarget.get();
            if (target == null) return;
            target.request(holder);
        }
    }
}
