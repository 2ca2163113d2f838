/*
 * Runs LessonPlayActivity.requestAudioSuccess only once RECORD_AUDIO is granted. If the permission
 * is already held it calls through at once; otherwise it asks the system with request code 0. The
 * activity must forward its permission result to onRequestPermissionsResult, which calls
 * requestAudioSuccess or requestAudioFailed.
 */
package com.zaldenix.module.headlinetalk.ui.lesson;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LessonPlayActivityPermissionsDispatcher {
  private static final int REQUEST_REQUESTAUDIOSUCCESS = 0;

  private static final String[] PERMISSION_REQUESTAUDIOSUCCESS = new String[] {"android.permission.RECORD_AUDIO"};

  private LessonPlayActivityPermissionsDispatcher() {
  }

  static void requestAudioSuccessWithPermissionCheck(LessonPlayActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTAUDIOSUCCESS)) {
      target.requestAudioSuccess();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTAUDIOSUCCESS, REQUEST_REQUESTAUDIOSUCCESS);
    }
  }

  static void onRequestPermissionsResult(LessonPlayActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTAUDIOSUCCESS:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.requestAudioSuccess();
      } else {
        target.requestAudioFailed();
      }
      break;
      // Results for other request codes are ignored.
      default:
      break;
    }
  }
}
