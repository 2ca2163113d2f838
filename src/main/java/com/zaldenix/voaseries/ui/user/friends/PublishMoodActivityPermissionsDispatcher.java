/*
 * Gates the gallery picker behind READ_EXTERNAL_STORAGE for PublishMoodActivity.
 * requestWithPermissionCheck either calls request() at once, shows the activity's rationale
 * dialog, or asks the system. onRequestPermissionsResult, forwarded from the activity, then opens
 * the picker or reports a denial.
 */
package com.zaldenix.voaseries.ui.user.friends;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PublishMoodActivityPermissionsDispatcher {
  private static final String[] PERMISSION_REQUEST =
      new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
  /**
   * Request code that the activity's onRequestPermissionsResult must forward here; other codes are
   * ignored.
   */
  private static final int REQUEST_REQUEST = 7;
  private PublishMoodActivityPermissionsDispatcher() {}

  static void requestWithPermissionCheck(PublishMoodActivity target) {
    String[] PERMISSION_REQUEST = PublishMoodActivityPermissionsDispatcher.PERMISSION_REQUEST;
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUEST)) {
      target.request();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUEST)) {
        target.showRationale(new PublishMoodActivityRequestPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_REQUEST, REQUEST_REQUEST);
      }
    }
  }

  static void onRequestPermissionsResult(PublishMoodActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUEST:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.request();
        } else {
          // After a denial, no rationale being due means the user chose not to be asked again, so
          // the settings hint is shown instead of the plain denial toast.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUEST)) {
            target.onNeverAskAgain();
          } else {
            target.onReadPermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Holds the activity weakly so a pending rationale dialog does not keep it alive; if it has been
   * collected, proceed and cancel do nothing.
   */
  private static final class PublishMoodActivityRequestPermissionRequest implements PermissionRequest {
    private final WeakReference<PublishMoodActivity> weakTarget;

    private PublishMoodActivityRequestPermissionRequest(PublishMoodActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      final PublishMoodActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_REQUEST,
          REQUEST_REQUEST);
    }

    @Override
    public void cancel() {
      final PublishMoodActivity target = weakTarget.get();
      if (target == null) return;
      target.onReadPermissionDenied();
    }
  }
}
