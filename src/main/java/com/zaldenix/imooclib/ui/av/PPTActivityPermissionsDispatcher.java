/*
 * Gates playback on the WRITE_EXTERNAL_STORAGE permission. It plays at once if the permission is
 * held and otherwise requests it with code 2. When PPTActivity forwards the answer, a grant plays
 * and a refusal shows the denial dialog; other request codes are ignored.
 */
package com.zaldenix.imooclib.ui.av;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PPTActivityPermissionsDispatcher {
  private static final String[] PERMISSION_PLAYPPT = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_PLAYPPT = 2;

  private PPTActivityPermissionsDispatcher() {
  }

  static void playPPTWithPermissionCheck(PPTActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PLAYPPT)) {
      target.playPPT();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_PLAYPPT, REQUEST_PLAYPPT);
    }
  }

  static void onRequestPermissionsResult(PPTActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PLAYPPT:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.playPPT();
      } else {
        target.denied();
      }
      break;
      default:
      break;
    }
  }
}
