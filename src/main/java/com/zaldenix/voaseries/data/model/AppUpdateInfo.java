/*
 * Result of an update check: whether a newer version exists, its version name, and the url to
 * fetch it from.
 */
package com.zaldenix.voaseries.data.model;

public class AppUpdateInfo {
    public String url;
    public boolean newVersionExist;
    public String versionName;

    public AppUpdateInfo(boolean newVersionExist, String versionName, String url) {
        this.newVersionExist = newVersionExist;
        this.versionName = versionName;
        this.url = url;
    }
}
