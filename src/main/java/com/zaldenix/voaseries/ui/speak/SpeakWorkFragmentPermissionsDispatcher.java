/*
 * Gates the share action of a SpeakWorkFragment behind three runtime permissions.
 * requestShareWithPermissionCheck either shares at once or stores a pending request and asks the
 * system. The fragment forwards its permission results here, where the pending request is granted
 * or the denial is shown, and the pending slot is then cleared. The pending request is a single
 * static slot, so a second request made before the result arrives replaces the first.
 */
package com.zaldenix.voaseries.ui.speak;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class SpeakWorkFragmentPermissionsDispatcher {
  /**
   * This request code ties results back to the share request, and any other code is ignored.
   */
  private static final int REQUEST_REQUESTSHARE = 21;

  private static final String[] PERMISSION_REQUESTSHARE = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Null when no request is waiting. It is set just before the permission dialog is requested.
   */
  private static GrantableRequest PENDING_REQUESTSHARE;

  private SpeakWorkFragmentPermissionsDispatcher() {
  }

  static void requestShareWithPermissionCheck(@NonNull SpeakWorkFragment target,
      WorkAdapter.WorkViewHolder holder) {
    FragmentActivity activity = target.requireActivity();
    String[] permissions = PERMISSION_REQUESTSHARE;
    if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
      target.requestShare(holder);
    } else {
      PENDING_REQUESTSHARE = new SpeakWorkFragmentRequestSharePermissionRequest(target, holder);
      target.requestPermissions(permissions, REQUEST_REQUESTSHARE);
    }
  }

  static void onRequestPermissionsResult(@NonNull SpeakWorkFragment target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTSHARE:
      // verifyPermissions passes only if every result is granted, so one refusal leads to
      // requestShareDenied.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_REQUESTSHARE != null) {
          PENDING_REQUESTSHARE.grant();
        }
      } else {
                target.requestShareDenied();
      }
      // The slot is cleared whatever the outcome, so a later result cannot replay an old share.
      PENDING_REQUESTSHARE = null;
      break;
      default:
      break;
    }
  }

  private static final class SpeakWorkFragmentRequestSharePermissionRequest implements GrantableRequest {
    /**
     * The weak reference keeps a waiting request from holding the fragment alive, and each method
     * below returns silently if the fragment is gone.
     */
    private final WeakReference<SpeakWorkFragment> weakTarget;

    private final WorkAdapter.WorkViewHolder holder;

    private SpeakWorkFragmentRequestSharePermissionRequest(@NonNull SpeakWorkFragment target,
        WorkAdapter.WorkViewHolder holder) {
      this.weakTarget = new WeakReference<>(target);
      this.holder = holder;
    }

    @Override
    public void proceed() {
      SpeakWorkFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(SpeakWorkFragmentPermissionsDispatcher.PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
    }

    @Override
    public void cancel() {
      SpeakWorkFragment target = weakTarget.get();
      if (target == null) return;
      target.requestShareDenied();
    }

    @Override
    public void grant() {
      SpeakWorkFragment target = weakTarget.get();
      if (target == null) return;
      target.requestShare(holder);
    }
  }
}
