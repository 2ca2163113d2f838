/*
 * Gates EditGroupTextActivity's readPermission behind a runtime check of three permissions: phone
 * state, external storage write and camera. readPermissionWithPermissionCheck runs the action at
 * once when all three are already held, and otherwise asks the system for them. The activity must
 * forward its permission result to onRequestPermissionsResult, which then runs either the action
 * or the denied handler.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo.editText;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class EditGroupTextActivityPermissionsDispatcher {
    /**
     * Request code 4 ties the system's answer back to this request; any other code is ignored in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_READPERMISSION = 4;

    private static final String[] PERMISSION_READPERMISSION = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    private EditGroupTextActivityPermissionsDispatcher() {
    }

    static void readPermissionWithPermissionCheck(EditGroupTextActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_READPERMISSION)) {
            target.readPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_READPERMISSION, REQUEST_READPERMISSION);
        }
    }

    static void onRequestPermissionsResult(EditGroupTextActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.readPermission();
                } else {
                    target.readPermissionDenied();
                }
                break;
            default:
                break;
        }
    }
}
