/*
 * Hooks to the host screen: the context and voa to download, button enabling, and a completed task
 * whose file is gone.
 */
package com.zaldenix.voaseries.ui.common.download;

import android.content.Context;

import com.zaldenix.voaseries.data.model.Voa;

public interface VoaDownloadDelegate {

    Context getContext();

    Voa getVoa();

    void setDownloadBtn(boolean enable);

    void onCompletedTaskFileMissed();

}
