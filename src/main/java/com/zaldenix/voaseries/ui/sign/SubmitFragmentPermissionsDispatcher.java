/*
 * Gates the post-registration sign-in on the fine location permission for SubmitFragment.
 * tryLoginWithPermissionCheck signs in at once if the permission is held; otherwise it requests
 * it. The fragment forwards the outcome to onRequestPermissionsResult, which signs in with or
 * without location.
 */
package com.zaldenix.voaseries.ui.sign;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

final class SubmitFragmentPermissionsDispatcher {
    /**
     * Request code matched in onRequestPermissionsResult; any other code is ignored there.
     */
    private static final int REQUEST_TRYLOGIN = 24;

    private static final String[] PERMISSION_TRYLOGIN = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    private SubmitFragmentPermissionsDispatcher() {
    }

    static void tryLoginWithPermissionCheck(@NonNull SubmitFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_TRYLOGIN)) {
            target.tryLogin();
        } else {
            target.requestPermissions(PERMISSION_TRYLOGIN, REQUEST_TRYLOGIN);
        }
    }

    static void onRequestPermissionsResult(@NonNull SubmitFragment target, int requestCode,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_TRYLOGIN:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.tryLogin();
                } else {
                    target.tryLoginDenied();
                }
                break;
            default:
                break;
        }
    }
}
