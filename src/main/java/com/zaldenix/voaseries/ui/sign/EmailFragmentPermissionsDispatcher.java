/*
 * Runs EmailFragment's sign-in behind the fine location permission. If the permission is already
 * granted it calls tryLogin at once; otherwise it asks through the fragment and, when the answer
 * returns, calls tryLogin on grant or tryLoginDenied on refusal.
 */
package com.zaldenix.voaseries.ui.sign;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.M)
final class EmailFragmentPermissionsDispatcher {
  /**
   * The request code matched in onRequestPermissionsResult; results with any other code are
   * ignored.
   */
  private static final int REQUEST_TRYLOGIN = 1;

  private static final String[] PERMISSION_TRYLOGIN = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private EmailFragmentPermissionsDispatcher() {
  }

  static void tryLoginWithPermissionCheck(@NonNull EmailFragment target) {
    FragmentActivity activity = target.requireActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_TRYLOGIN)) {
      target.tryLogin();
    } else {
      // Requested through the fragment so the answer reaches the fragment's
      // onRequestPermissionsResult, which forwards it here.
      target.requestPermissions(PERMISSION_TRYLOGIN, REQUEST_TRYLOGIN);
    }
  }

  static void onRequestPermissionsResult(@NonNull EmailFragment target, int requestCode,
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
