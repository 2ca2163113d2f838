/*
 * Gates the location share on the fine location permission. If it is held, the fragment shares at
 * once; if not, a request is made, and the forwarded result either shares with location or calls
 * the denied path.
 */
package com.zaldenix.voaseries.ui.rank;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings({"WeakerAccess","unused"})
final class RankInfoFragmentPermissionsDispatcher {

  // Request code matched in onRequestPermissionsResult; results with other codes are ignored.
  private static final int REQUEST_SHAREBYLOCATION = 8;

  private static final String[] PERMISSION_SHAREBYLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private RankInfoFragmentPermissionsDispatcher() {
  }

  static void shareByLocationWithPermissionCheck(RankInfoFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SHAREBYLOCATION)) {
      target.shareByLocation();
    } else {
      target.requestPermissions(PERMISSION_SHAREBYLOCATION, REQUEST_SHAREBYLOCATION);
    }
  }

  static void onRequestPermissionsResult(RankInfoFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHAREBYLOCATION:
      // The denied path runs whenever any entry in grantResults is not granted.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.shareByLocation();
      } else {
        target.shareDenied();
      }
      break;
      default:
      break;
    }
  }
}
