/*
 * Guards download actions with the external-storage write permission.
 * requestDownloadWithPermissionCheck runs the download at once when the permission is held.
 * Otherwise it stores a pending request in a static field and asks the system, and
 * onRequestPermissionsResult later grants that request or reports denial. Only one request can be
 * pending, so a second request made before the answer replaces the first.
 */
package com.zaldenix.module.headlinesearch.ui;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

 final class SearchTypeActivityPermissionsDispatcher {

  private SearchTypeActivityPermissionsDispatcher() {
  }

  private static final int REQUEST_REQUESTDOWNLOAD = 0;

  /**
   * Cleared after every answer to request code 0, whether the permission was granted or not.
   */
  private static GrantableRequest PENDING_REQUESTDOWNLOAD;

  private static final String[] PERMISSION_REQUESTDOWNLOAD = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  static void requestDownloadWithPermissionCheck(SearchTypeActivity target, com.zaldenix.module.headlinesearch.ui.SearchTypeAdapter.SearchHolder holder) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTDOWNLOAD)) {
      target.requestDownload(holder);
    } else {
      PENDING_REQUESTDOWNLOAD = new SearchTypeActivityRequestDownloadPermissionRequest(target, holder);
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTDOWNLOAD, REQUEST_REQUESTDOWNLOAD);
    }
  }

  static void onRequestPermissionsResult(SearchTypeActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTDOWNLOAD:
      // If any listed permission is refused, the result goes to onDownloadDenied instead.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_REQUESTDOWNLOAD != null) {
          PENDING_REQUESTDOWNLOAD.grant();
        }
      } else {
          target.onDownloadDenied();
      }
        PENDING_REQUESTDOWNLOAD = null;
        break;
      default:
      break;
    }

  }

  private static final class SearchTypeActivityRequestDownloadPermissionRequest implements GrantableRequest {

    /**
     * Held weakly so a pending request does not keep the activity alive; each callback does
     * nothing once the activity is gone.
     */
    private final WeakReference<SearchTypeActivity> weakTarget;

    private final com.zaldenix.module.headlinesearch.ui.SearchTypeAdapter.SearchHolder holder;

    private SearchTypeActivityRequestDownloadPermissionRequest(SearchTypeActivity target, com.zaldenix.module.headlinesearch.ui.SearchTypeAdapter.SearchHolder holder) {
      this.weakTarget = new WeakReference<>(target);
      this.holder = holder;
    }

    @Override
    public void proceed() {
      SearchTypeActivity target = weakTarget.get();
      if (target == null) return;
      // Asks the system again with the same request code.
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTDOWNLOAD, REQUEST_REQUESTDOWNLOAD);
    }

    /**
     * Reports a refusal to the activity as a denial.
     */
    @Override
    public void cancel() {
      SearchTypeActivity target = weakTarget.get();
      if (target == null) return;
      target.onDownloadDenied();
    }

    @Override
    public void grant() {
      SearchTypeActivity target = weakTarget.get();
      if (target == null) return;
      target.requestDownload(holder);
    }
  }
}
