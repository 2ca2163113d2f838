/*
 * Uploads the brand tracker's cached data on a background thread through the shared manager,
 * returning nothing.
 */
package com.youdao.sdk.nativeads.task;

import android.os.AsyncTask;

import com.youdao.sdk.nativeads.BrandTrackerMgr;

public class UploadBrandCachedInfoTask extends AsyncTask<Void, Void, Void> {

    @Override
    public Void doInBackground(Void... params) {
        BrandTrackerMgr.getInstance().uploadBrandCache();
        return null;
    }
}
