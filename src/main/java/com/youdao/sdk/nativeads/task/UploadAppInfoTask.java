/*
 * Runs the app info upload on a background thread with the SDK's application context and returns
 * no result.
 */
package com.youdao.sdk.nativeads.task;

import android.os.AsyncTask;

import com.youdao.sdk.common.YoudaoSDK;
import com.youdao.sdk.other.AppInfoUploader;

public class UploadAppInfoTask extends AsyncTask<Void, Void, Void> {

    @Override
    public Void doInBackground(Void... params) {
        AppInfoUploader.getInstance().tryPost(YoudaoSDK.getApplicationContext());
        return null;
    }
}
