/*
 * Asks for READ_SMS on behalf of PhoneFragment. If the permission is already held it calls
 * requestSMS at once; otherwise it requests it under its own request code.
 * onRequestPermissionsResult then routes that code to requestSMS or requestSMSDenied and ignores
 * every other code.
 */
package com.zaldenix.voaseries.ui.sign;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class PhoneFragmentPermissionsDispatcher {
  private static final int REQUEST_REQUESTSMS = 6;

  private static final String[] PERMISSION_REQUESTSMS = new String[]{"android.permission.READ_SMS"};

  private PhoneFragmentPermissionsDispatcher() {
  }

  static void requestSMSWithPermissionCheck(PhoneFragment target) {
    FragmentActivity activity = target.requireActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTSMS)) {
      target.requestSMS();
    } else {
      // The result comes back through PhoneFragment.onRequestPermissionsResult, which must forward
      // it here.
      target.requestPermissions(PERMISSION_REQUESTSMS, REQUEST_REQUESTSMS);
    }
  }

  static void onRequestPermissionsResult(PhoneFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTSMS:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestSMS();
        } else {
          target.requestSMSDenied();
        }
        break;
      default:
        break;
    }
  }
}
