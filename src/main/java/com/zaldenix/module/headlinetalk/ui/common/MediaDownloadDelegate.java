/*
 * Supplies the loading views, context and headline a media download needs, and receives its error
 * and completion callbacks.
 */
package com.zaldenix.module.headlinetalk.ui.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaldenix.headlinelibrary.data.model.Headline;

public interface MediaDownloadDelegate {

    TextView getLoadingTv();

    View getLoadingView();

    Context getContext();

    Headline getHeadline();

    void showDownloadError(String message);

    void finishDownload();
}
