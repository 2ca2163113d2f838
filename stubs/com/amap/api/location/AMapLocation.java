/*
 * Stand-in for the AMap location SDK: a location result. The stand-in client only hands out
 * results with an error code, latitude and longitude 0 and no address.
 */
package com.amap.api.location;

public class AMapLocation {
    /** no location service on this device */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public String getAddress() {
        return "";
    }
}
