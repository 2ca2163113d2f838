/*
 * Guards two StudyActivity2 actions, download and share, behind runtime permission checks. If
 * every permission in the action's set is already granted, the action runs at once. Otherwise the
 * system prompt is opened with that action's request code. onRequestPermissionsResult uses the
 * code to pick the action, and then runs either the action or its denied handler.
 */
package com.zaldenix.voaseries.ui.study;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StudyActivity2PermissionsDispatcher {
  /**
   * Separate codes, 22 for download and 23 for share, let onRequestPermissionsResult route a
   * result back to the right action.
   */
  private static final int REQUEST_REQUESTDOWNLOAD = 22;

  private static final int REQUEST_REQUESTSHARE = 23;

  private static final String[] PERMISSION_REQUESTDOWNLOAD = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Share needs all three permissions, so a grant of only some of them still counts as a denial.
   */
  private static final String[] PERMISSION_REQUESTSHARE = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private StudyActivity2PermissionsDispatcher() {
  }

  static void requestDownloadWithPermissionCheck(StudyActivity2 target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTDOWNLOAD)) {
      target.requestDownload();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTDOWNLOAD, REQUEST_REQUESTDOWNLOAD);
    }
  }

  static void requestShareWithPermissionCheck(StudyActivity2 target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSHARE)) {
      target.requestShare();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
    }
  }

  /**
   * Results are checked with PermissionUtils.verifyPermissions. A request code other than the two
   * above is ignored and calls nothing on the target.
   */
  static void onRequestPermissionsResult(StudyActivity2 target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTDOWNLOAD:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestDownload();
        } else {
          target.requestDownloadDenied();
        }
        break;
      case REQUEST_REQUESTSHARE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestShare();
        } else {
          target.requestShareDenied();
        }
        break;
      default:
        break;
    }
  }
}
