/*
 * Gates entering delete mode on the external storage write permission. When the permission is
 * already held, the fragment enters check mode at once. Otherwise the system is asked, and
 * onRequestPermissionsResult, forwarded by the fragment, resolves the request code to enterDelete
 * or denied.
 */
package com.zaldenix.imooclib.ui.download;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class DownloadFragmentPermissionsDispatcher {
  private static final int REQUEST_ENTERDELETE = 1;

  private static final String[] PERMISSION_ENTERDELETE = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  private DownloadFragmentPermissionsDispatcher() {
  }

  static void enterDeleteWithPermissionCheck(@NonNull DownloadFragment target) {
    FragmentActivity activity = target.requireActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ENTERDELETE)) {
      target.enterDelete();
    } else {
      target.requestPermissions(PERMISSION_ENTERDELETE, REQUEST_ENTERDELETE);
    }
  }

  static void onRequestPermissionsResult(@NonNull DownloadFragment target, int requestCode,
      @NonNull int[] grantResults) {
    // Results for any other request code are ignored.
    switch (requestCode) {
      case REQUEST_ENTERDELETE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.enterDelete();
      } else {
        target.denied();
      }
      break;
      default:
      break;
    }
  }
}
