/*
 * Runs VideoActivity.playLocalVideo only while external-storage write permission is held. If the
 * permission is already granted, the video plays at once. Otherwise the call is parked in a static
 * pending request and the system asks the user; onRequestPermissionsResult then replays it through
 * grant or calls denied on the activity.
 */
package com.zaldenix.imooclib.ui.av;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class VideoActivityPermissionsDispatcher {
    /**
     * Passed to the system and matched in onRequestPermissionsResult; results with any other code
     * are ignored.
     */
    private static final int REQUEST_PLAYLOCALVIDEO = 4;

    private static final String[] PERMISSION_PLAYLOCALVIDEO = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Static, so only one request can be pending: a second call before the result arrives replaces
     * the first, whose path is then never played.
     */
    private static GrantableRequest PENDING_PLAYLOCALVIDEO;

    private VideoActivityPermissionsDispatcher() {
    }

    static void playLocalVideoWithPermissionCheck(VideoActivity target, String url) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PLAYLOCALVIDEO)) {
            target.playLocalVideo(url);
        } else {
            PENDING_PLAYLOCALVIDEO = new VideoActivityPlayLocalVideoPermissionRequest(target, url);
            ActivityCompat.requestPermissions(target, PERMISSION_PLAYLOCALVIDEO, REQUEST_PLAYLOCALVIDEO);
        }
    }


    static void onRequestPermissionsResult(VideoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PLAYLOCALVIDEO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_PLAYLOCALVIDEO != null) {
                        PENDING_PLAYLOCALVIDEO.grant();
                    }
                } else {
                    target.denied();
                }
                // Cleared on both outcomes so a later result cannot replay a stale path.
                PENDING_PLAYLOCALVIDEO = null;
                break;
            default:
                break;
        }
    }

    private static final class VideoActivityPlayLocalVideoPermissionRequest implements GrantableRequest {

        /**
         * Weak so the parked request does not keep a finished activity alive; each callback
         * returns quietly once the activity is gone.
         */
        private final WeakReference<VideoActivity> weakTarget;

        private final String videoPath;

        private VideoActivityPlayLocalVideoPermissionRequest(VideoActivity target, String videoPath) {
            this.weakTarget = new WeakReference<>(target);
            this.videoPath = videoPath;
        }

        @Override
        public void proceed() {
            VideoActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Uses the same request code, so the outcome comes back through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_PLAYLOCALVIDEO, REQUEST_PLAYLOCALVIDEO);
        }

        @Override
        public void cancel() {
            VideoActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.denied();
        }

        @Override
        public void grant() {
            VideoActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.playLocalVideo(videoPath);
        }
    }
}
