/*
 * Gates SearchActivity's download, evaluate and share actions behind runtime permissions. Each
 * ...WithPermissionCheck method calls the activity at once when every permission in its array is
 * held; otherwise it stores a pending request in a static field and asks the system using a
 * request code for that action. onRequestPermissionsResult, which the activity must forward,
 * matches the code, calls the pending request's grant() when all results are granted or the
 * activity's denied method otherwise, and then clears that pending field. Pending requests hold
 * the activity weakly and the row holder strongly.
 */
package com.zaldenix.voaseries.ui.search;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.zaldenix.voaseries.ui.common.evaluate.EvaluateHolder;
import com.zaldenix.voaseries.ui.common.news.NewsPopupWithVDM;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class SearchActivityPermissionsDispatcher {

  /**
   * Download needs only storage; evaluate adds audio recording, and share adds phone state and
   * accounts.
   */
  private static final String[] PERMISSION_REQUESTDOWNLOAD = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * The distinct request codes 12, 13 and 14 are the only way results get routed back to the right
   * action.
   */
  private static final int REQUEST_REQUESTDOWNLOAD = 12;

  /**
   * One pending slot per action: a second request made before the first result arrives replaces
   * the earlier holder.
   */
  private static GrantableRequest PENDING_REQUESTDOWNLOAD;

  private static final String[] PERMISSION_REQUESTEVALUATE = new String[] {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_REQUESTEVALUATE = 13;

  private static GrantableRequest PENDING_REQUESTEVALUATE;

  private static final String[] PERMISSION_REQUESTSHARE = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_REQUESTSHARE = 14;

  private static GrantableRequest PENDING_REQUESTSHARE;

  private SearchActivityPermissionsDispatcher() {
  }

  /**
   * Calls back on the activity synchronously when allowed; otherwise the holder waits in the
   * pending request until the result comes in.
   */
  static void requestDownloadWithPermissionCheck(@NonNull SearchActivity target, NewsPopupWithVDM holder) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTDOWNLOAD)) {
      target.requestDownload(holder);
    } else {
      PENDING_REQUESTDOWNLOAD = new SearchActivityRequestDownloadPermissionRequest(target, holder);
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTDOWNLOAD, REQUEST_REQUESTDOWNLOAD);
    }
  }

  static void requestEvaluateWithPermissionCheck(@NonNull SearchActivity target, EvaluateHolder holder) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTEVALUATE)) {
      target.requestEvaluate(holder);
    } else {
      PENDING_REQUESTEVALUATE = new SearchActivityRequestEvaluatePermissionRequest(target, holder);
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTEVALUATE, REQUEST_REQUESTEVALUATE);
    }
  }

  static void requestShareWithPermissionCheck(@NonNull SearchActivity target, EvaluateHolder holder) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSHARE)) {
      target.requestShare(holder);
    } else {
      PENDING_REQUESTSHARE = new SearchActivityRequestSharePermissionRequest(target, holder);
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
    }
  }

  /**
   * Codes not listed here are ignored, leaving all pending requests untouched.
   */
  static void onRequestPermissionsResult(@NonNull SearchActivity target, int requestCode, @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTDOWNLOAD:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_REQUESTDOWNLOAD != null) {
            PENDING_REQUESTDOWNLOAD.grant();
          }
        } else {
          target.downloadDenied();
        }
        // Cleared on both outcomes so a later result cannot replay an old holder.
        PENDING_REQUESTDOWNLOAD = null;
        break;
      case REQUEST_REQUESTEVALUATE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_REQUESTEVALUATE != null) {
            PENDING_REQUESTEVALUATE.grant();
          }
        } else {
          target.evaluateDenied();
        }
        PENDING_REQUESTEVALUATE = null;
        break;
      case REQUEST_REQUESTSHARE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_REQUESTSHARE != null) {
            PENDING_REQUESTSHARE.grant();
          }
        } else {
          target.shareDenied();
        }
        PENDING_REQUESTSHARE = null;
        break;
      default:
        break;
    }
  }

  /**
   * proceed re-asks for the same permissions, cancel reports a denial, and grant runs the action
   * on the stored holder.
   */
  private static final class SearchActivityRequestDownloadPermissionRequest implements GrantableRequest {
    private final WeakReference<SearchActivity> weakTarget;

    private final NewsPopupWithVDM holder;

    private SearchActivityRequestDownloadPermissionRequest(SearchActivity target, NewsPopupWithVDM holder) {
      this.weakTarget = new WeakReference<>(target);
      this.holder = holder;
    }

    @Override
    public void proceed() {
      // If the activity has been collected, the request does nothing.
      SearchActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTDOWNLOAD, REQUEST_REQUESTDOWNLOAD);
    }

    @Override
    public void cancel() {
      SearchActivity target = weakTarget.get();
      if (target == null) return;
      target.downloadDenied();
    }

    @Override
    public void grant() {
      SearchActivity target = weakTarget.get();
      if (target == null) return;
      target.requestDownload(holder);
    }
  }

  /**
   * Same pattern as the download request, using the evaluate permissions, code and callbacks.
   */
  private static final class SearchActivityRequestEvaluatePermissionRequest implements GrantableRequest {
    private final WeakReference<SearchActivity> weakTarget;

    private final EvaluateHolder holder;

    private SearchActivityRequestEvaluatePermissionRequest(SearchActivity target, EvaluateHolder holder) {
      this.weakTarget = new WeakReference<>(target);
      this.holder = holder;
    }

    @Override
    public void proceed() {
      SearchActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTEVALUATE, REQUEST_REQUESTEVALUATE);
    }

    @Override
    public void cancel() {
      SearchActivity target = weakTarget.get();
      if (target == null) return;
      target.evaluateDenied();
    }

    @Override
    public void grant() {
      SearchActivity target = weakTarget.get();
      if (target == null) return;
      target.requestEvaluate(holder);
    }
  }

  /**
   * Same pattern, using the share permissions, code and callbacks.
   */
  private static final class SearchActivityRequestSharePermissionRequest implements GrantableRequest {
    private final WeakReference<SearchActivity> weakTarget;

    private final EvaluateHolder holder;

    private SearchActivityRequestSharePermissionRequest(SearchActivity target, EvaluateHolder holder) {
      this.weakTarget = new WeakReference<>(target);
      this.holder = holder;
    }

    @Override
    public void proceed() {
      SearchActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
    }

    @Override
    public void cancel() {
      SearchActivity target = weakTarget.get();
      if (target == null) return;
      target.shareDenied();
    }

    @Override
    public void grant() {
      // A grant arriving after the activity is gone is dropped silently, so the holder is never
      // told.
      SearchActivity target = weakTarget.get();
      if (target == null) return;
      target.requestShare(holder);
    }
  }
}
