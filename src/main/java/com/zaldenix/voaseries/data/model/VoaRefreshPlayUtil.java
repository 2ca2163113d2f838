/*
 * Picks the address a Voa should play from, preferring a completed download that still exists on
 * disk.
 */
package com.zaldenix.voaseries.data.model;

import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.voaseries.manager.account.AccountManager;

class VoaRefreshPlayUtil {
    public static String refresh(Voa voa) {
        String path;
        String tag = voa.getDownloadTag();
        DLManager manager = DLManager.getInstance();
        // The lookup uses the same tag that Voa.getDownloadTag builds, so download tasks and
        // lessons are matched by voaid.
        DLTaskInfo info = manager.getDLTaskInfo(tag);

        // prefer the downloaded local file, otherwise fall back to the online url
        if (info != null && info.isCompleted() && info.isFileExist()) {
            path = info.getDownloadFile().getAbsolutePath();
        } else {
            // The online URL is the VIP or non-VIP one, chosen by the current account's status.
            boolean isvip = AccountManager.getInstance().isVip();
            path = voa.getAudioUrl(isvip);
        }

        return path;
    }
}
