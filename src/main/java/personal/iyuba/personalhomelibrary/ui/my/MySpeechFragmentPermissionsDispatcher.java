/*
 * Lets a share run only after three runtime permissions are held, and asks the user for them when
 * needed. requestShareWithPermissionCheck either calls the fragment's requestShare at once, or
 * stores a pending request and asks for the permissions with request code 11. The fragment's
 * onRequestPermissionsResult then routes here, so the pending request is granted or the fragment
 * is told of the denial. The pending request is kept in one static field shared by all fragments.
 */
package personal.iyuba.personalhomelibrary.ui.my;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import personal.iyuba.personalhomelibrary.ui.my.speechList.SpeechListAdapter;

final class MySpeechFragmentPermissionsDispatcher {
  /**
   * Request code that links the permission result back to the share flow.
   */
  private static final int REQUEST_REQUESTSHARE = 11;

  private static final String[] PERMISSION_REQUESTSHARE = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Holds the latest pending request; it is replaced by each new request and cleared after every
   * result for this code.
   */
  private static GrantableRequest PENDING_REQUESTSHARE;

  private MySpeechFragmentPermissionsDispatcher() {
  }

  static void requestShareWithPermissionCheck(MySpeechFragment target,
      SpeechListAdapter.SpeechHolder holder) {
    FragmentActivity activity = target.requireActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTSHARE)) {
      target.requestShare(holder);
    } else {
      // Overwrites any earlier pending request, so only the most recent holder is shared when
      // permissions are granted.
      PENDING_REQUESTSHARE = new MySpeechFragmentRequestSharePermissionRequest(target, holder);
      target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
    }
  }

  static void onRequestPermissionsResult(MySpeechFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTSHARE:
        // Grants only if every requested permission was allowed; any refusal takes the denial
        // path.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_REQUESTSHARE != null) {
            PENDING_REQUESTSHARE.grant();
          }
        } else {
          target.requestShareDenied();
        }
        // Cleared on both outcomes, so a later result cannot replay an old share.
        PENDING_REQUESTSHARE = null;
        break;
      default:
        break;
    }
  }

  private static final class MySpeechFragmentRequestSharePermissionRequest implements GrantableRequest {
    /**
     * Holds the fragment weakly so it can be collected while the permission dialog is open; each
     * callback then does nothing if it is gone.
     */
    private final WeakReference<MySpeechFragment> weakTarget;

    private final SpeechListAdapter.SpeechHolder holder;

    private MySpeechFragmentRequestSharePermissionRequest(MySpeechFragment target,
      SpeechListAdapter.SpeechHolder holder) {
      this.weakTarget = new WeakReference<MySpeechFragment>(target);
      this.holder = holder;
    }

    @Override
    public void proceed() {
      MySpeechFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_REQUESTSHARE, REQUEST_REQUESTSHARE);
    }

    @Override
    public void cancel() {
      MySpeechFragment target = weakTarget.get();
      if (target == null) return;
      target.requestShareDenied();
    }

    @Override
    public void grant() {
      MySpeechFragment target = weakTarget.get();
      if (target == null) return;
      // Resumes the share on the holder captured when the request was made.
      target.requestShare(holder);
    }
  }
}
