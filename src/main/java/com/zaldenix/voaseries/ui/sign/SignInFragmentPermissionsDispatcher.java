/*
 * Links SignInFragment's sign-in to the fine location permission: a granted permission leads to
 * requestLocation, and a refused one leads to requestLocationDenied.
 */
package com.zaldenix.voaseries.ui.sign;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class SignInFragmentPermissionsDispatcher {
    /**
     * Request code that ties the permission answer back to this flow; other codes are ignored.
     */
    private static final int REQUEST_REQUESTLOCATION = 20;

    private static final String[] PERMISSION_REQUESTLOCATION = {"android.permission.ACCESS_FINE_LOCATION"};

private SignInFragmentPermissionsDispatcher() {
}

    static void requestLocationWithPermissionCheck(SignInFragment target) {
        FragmentActivity activity = target.requireActivity();
        // If the permission is already granted, sign-in proceeds at once with no prompt.
        if ((PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTLOCATION))) {
            target.requestLocation();
        } else {
            target.requestPermissions(PERMISSION_REQUESTLOCATION, REQUEST_REQUESTLOCATION);
        }
    }

    static void onRequestPermissionsResult(SignInFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTLOCATION:
            // Uses the grant results the fragment forwards; a result that is not granted takes the
            // zero-coordinate path.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.requestLocation();
            } else {
                target.requestLocationDenied();
            }
            break;
            default:
                break;
        }
    }
}
