/*
 * Lets three ChattingActivity actions run only once their runtime permissions are granted. Each
 * *WithPermissionCheck method calls the activity method at once if every permission in its group
 * is held. Otherwise it stores a pending request that keeps the call's argument, then asks the
 * system for the whole group under that group's request code. The activity has to forward its
 * permission result to onRequestPermissionsResult. That method matches the code, replays the
 * stored call if all results are granted or calls the matching *Denied method if not, and then
 * clears the pending slot.
 */
package personal.iyuba.personalhomelibrary.ui.message;

import android.view.View;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/** Generated helper class to handle Android Runtime Permission checks with Permissions Dispatcher. */
final class ChattingActivityPermissionsDispatcher {

    /**
     * Each group has its own request code, which is how onRequestPermissionsResult tells which
     * result has arrived, so the three values must stay distinct.
     */
    private static final int REQUEST_READPERMISSION = 1;

    private static final int REQUEST_REQUESTAUDIO = 2;

    private static final int REQUEST_REQUESTLOCAL = 3;

    /**
     * Every entry in a group must be granted, both for the direct call and for the replay after
     * the dialog.
     */
    private static final String[] PERMISSION_READPERMISSION = new String[] {android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};

    private static final String[] PERMISSION_REQUESTAUDIO = new String[] {android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String[] PERMISSION_REQUESTLOCAL = new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Static slots shared by all activity instances hold one pending request per group; a second
     * request made before the result arrives overwrites the first.
     */
    private static GrantableRequest PENDING_READPERMISSION;

    private static GrantableRequest PENDING_REQUESTAUDIO;

    private static GrantableRequest PENDING_REQUESTLOCAL;

    private ChattingActivityPermissionsDispatcher() {
    }

    /**
     * The type argument is either passed straight to readPermission or kept in the pending
     * request, so the activity gets the same value on either path.
     */
    static void readPermissionWithPermissionCheck(ChattingActivity target, int type) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_READPERMISSION)) {
            target.readPermission(type);
        } else {
            // The request is stored before asking because the result comes back later through a
            // separate callback.
            PENDING_READPERMISSION = new ChattingActivityReadPermissionPermissionRequest(target, type);
            ActivityCompat.requestPermissions(target, PERMISSION_READPERMISSION, REQUEST_READPERMISSION);
        }
    }

    static void requestAudioWithPermissionCheck(ChattingActivity target, View v) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTAUDIO)) {
            target.requestAudio(v);
        } else {
            PENDING_REQUESTAUDIO = new ChattingActivityRequestAudioPermissionRequest(target, v);
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTAUDIO, REQUEST_REQUESTAUDIO);
        }
    }

    static void requestLocalWithPermissionCheck(ChattingActivity target, boolean isOnCreat) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCAL)) {
            target.requestLocal(isOnCreat);
        } else {
            PENDING_REQUESTLOCAL = new ChattingActivityRequestLocalPermissionRequest(target, isOnCreat);
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCAL, REQUEST_REQUESTLOCAL);
        }
    }

    /**
     * grant() replays the original call only if the pending slot is still set; when it is null, a
     * granted result does nothing.
     */
    static void onRequestPermissionsResult(ChattingActivity target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_READPERMISSION != null) {
                        PENDING_READPERMISSION.grant();
                    }
                } else {
                    target.readPermissionDenied();
                }
                // The slot is cleared on both outcomes so that a later result cannot replay an old
                // request.
                PENDING_READPERMISSION = null;
                break;
            case REQUEST_REQUESTAUDIO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTAUDIO != null) {
                        PENDING_REQUESTAUDIO.grant();
                    }
                } else {
                    target.requestAudioDenied();
                }
                PENDING_REQUESTAUDIO = null;
                break;
            case REQUEST_REQUESTLOCAL:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTLOCAL != null) {
                        PENDING_REQUESTLOCAL.grant();
                    }
                } else {
                    target.requestLocalDenied();
                }
                PENDING_REQUESTLOCAL = null;
                break;
            // Unknown request codes are ignored, so the activity can forward every permission
            // result here.
            default:
                break;
        }
    }

    /**
     * Holds one postponed readPermission(type) call. proceed asks again under the same code, so
     * its result comes back through onRequestPermissionsResult, cancel reports a denial, and grant
     * replays the call.
     */
    private static final class ChattingActivityReadPermissionPermissionRequest implements GrantableRequest {
        private final WeakReference<ChattingActivity> weakTarget;

        private final int type;

        private ChattingActivityReadPermissionPermissionRequest(ChattingActivity target, int type) {
            this.weakTarget = new WeakReference<>(target);
            this.type = type;
        }

        @Override
        public void proceed() {
            // The activity is held weakly, so a request that outlives it does nothing instead of
            // keeping it alive.
            ChattingActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_READPERMISSION, REQUEST_READPERMISSION);
        }

        @Override
        public void cancel() {
            ChattingActivity target = weakTarget.get();
            if (target == null) return;
            target.readPermissionDenied();
        }

        @Override
        public void grant() {
            ChattingActivity target = weakTarget.get();
            if (target == null) return;
            target.readPermission(type);
        }
    }

    /**
     * Same pattern as the read request, but it keeps the View that is passed back to requestAudio.
     */
    private static final class ChattingActivityRequestAudioPermissionRequest implements GrantableRequest {
        private final WeakReference<ChattingActivity> weakTarget;

        private final View v;

        private ChattingActivityRequestAudioPermissionRequest(ChattingActivity target, View v) {
            this.weakTarget = new WeakReference<>(target);
            this.v = v;
        }

        @Override
        public void proceed() {
            ChattingActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTAUDIO, REQUEST_REQUESTAUDIO);
        }

        @Override
        public void cancel() {
            ChattingActivity target = weakTarget.get();
            if (target == null) return;
            target.requestAudioDenied();
        }

        @Override
        public void grant() {
            ChattingActivity target = weakTarget.get();
            if (target == null) return;
            target.requestAudio(v);
        }
    }

    /**
     * Same pattern, but it keeps the isOnCreat flag that is passed back to requestLocal.
     */
    private static final class ChattingActivityRequestLocalPermissionRequest implements GrantableRequest {
        private final WeakReference<ChattingActivity> weakTarget;

        private final boolean isOnCreat;

        private ChattingActivityRequestLocalPermissionRequest(ChattingActivity target,
                boolean isOnCreat) {
            this.weakTarget = new WeakReference<>(target);
            this.isOnCreat = isOnCreat;
        }

        @Override
        public void proceed() {
            ChattingActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCAL, REQUEST_REQUESTLOCAL);
        }

        @Override
        public void cancel() {
            ChattingActivity target = weakTarget.get();
            if (target == null) return;
            target.requestLocalDenied();
        }

        @Override
        public void grant() {
            ChattingActivity target = weakTarget.get();
            if (target == null) return;
            target.requestLocal(isOnCreat);
        }
    }
}
