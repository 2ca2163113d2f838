/*
 * Stand-in for the AMap location SDK (a device location service that isn't served here): only the
 * members the app calls. The client never gets a fix; it reports an error, so the app's own
 * "no location" path runs.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
