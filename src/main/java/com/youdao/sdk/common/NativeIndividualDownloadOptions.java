/*
 * Download settings of one ad's app, with the app's own title.
 */
package com.youdao.sdk.common;

public class NativeIndividualDownloadOptions extends NativeDownloadOptions {
    private final String appTitle;

    public NativeIndividualDownloadOptions(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppTitle() {
        return appTitle;
    }
}
