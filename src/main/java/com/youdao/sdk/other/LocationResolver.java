/*
 * Keeps the best known device location in static state and hands it out as a two-element array
 * holding the location (or null) and an error code (or null). getLocation reads the last known GPS
 * and network fixes, ranks them with DeviceUtils.isBetterLocation, and weighs the winner against
 * the cached lastLocation. At most every 30 seconds it also registers both listeners, which
 * refresh lastLocation and record disabled providers, and a Handler removes them 220 ms later. All
 * state is static and shared by every caller.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.NativeErrorCode;

import java.math.BigDecimal;

public class LocationResolver {
    /**
     * Best fix seen so far, written by the listeners and by callers of setLastLocation; it starts
     * null, which any incoming fix beats.
     */
    public static Location lastLocation;
    /**
     * Wall-clock millis of the last call allowed to register listeners; it starts at zero, so the
     * first call always registers.
     */
    public static long lastRequestTime;
    /**
     * Error returned beside a null location; getLocation sets it to null whenever it returns a
     * usable fix.
     */
    public static NativeErrorCode lastError = NativeErrorCode.LOCATION_UNSPECIFIED;

    public static Location getLastLocation() {
        return lastLocation;
    }

    public static Location setLastLocation(final Location location) {
        lastLocation = location;
        return lastLocation;
    }

    public static NativeErrorCode setLastError(final NativeErrorCode locationAwareness) {
        lastError = locationAwareness;
        return lastError;
    }

    /**
     * Both listeners replace lastLocation only with a better fix. They are the same objects on
     * every call, so the delayed removeUpdates also ends registrations made by earlier calls.
     */
    public static final LocationListener networkListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            final Location currentBestLocation = getLastLocation();
            if (DeviceUtils.isBetterLocation(location, currentBestLocation)) {
                setLastLocation(location);
            }
        }

        public void onProviderDisabled(String provider) {
            setLastError(NativeErrorCode.LOCATION_PROVIDER_DISABLED);
        }

        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    public static final LocationListener gpsListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            final Location currentBestLocation = getLastLocation();
            if (DeviceUtils.isBetterLocation(location, currentBestLocation)) {
                setLastLocation(location);
            }
        }

        public void onProviderDisabled(String provider) {
            setLastError(NativeErrorCode.LOCATION_PROVIDER_DISABLED);
        }

        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Returns {location, error}, so callers must cast the elements. With caching disabled, nothing
     * is read and only the current lastError comes back. precision is the number of decimal places
     * kept in TRUNCATED mode.
     */
    public static Object[] getLocation(final Context context, final int precision, final LocationCriteria.CacheMode cacheMode) {
        Location currentBestLocation = null;

        if (cacheMode == LocationCriteria.CacheMode.DISABLED) {
            return new Object[]{null, lastError};
        }

        // Request fresh updates at most once every 30 seconds
        boolean locationUpdateNeeded;
        long time = System.currentTimeMillis();

        // The stamp is set before the permission check, so a call made without permission still
        // uses up the next 30 seconds. Within the window, only last known fixes are read.
        if (time - lastRequestTime < 30000) {
            locationUpdateNeeded = false;
        } else {
            lastRequestTime = time;
            locationUpdateNeeded = true;
        }

        if (!ConnectionUtils.hasLocationPermission(context)) {
            lastError = NativeErrorCode.LOCATION_PERMISSION_NEEDED;
            return new Object[]{null, lastError};
        }

        final LocationManager locationManager;
        Location gpsLocation = null;
        Location networkLocation = null;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Each provider has its own try block, so a GPS failure still lets the network fix be
            // read. Each catch records an error that stays unless a usable fix is returned.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (locationUpdateNeeded) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 1, gpsListener);
                }
                gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException e) {
            YouDaoLog.d("Failed to retrieve GPS location: access appears to be disabled.");
            gpsLocation = null;
            lastError = NativeErrorCode.LOCATION_PERMISSION_NEEDED;
        } catch (IllegalArgumentException e) {
            YouDaoLog.d("Failed to retrieve GPS location: device has no GPS provider.");
            gpsLocation = null;
            lastError = NativeErrorCode.LOCATION_PROVIDER_DISABLED;
        }catch (Exception e){
            YouDaoLog.d("Failed to retrieve GPS location exception = "+e.getMessage());
            gpsLocation = null;
            lastError = NativeErrorCode.LOCATION_UNSPECIFIED;
        }

        try {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (locationUpdateNeeded) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 1, networkListener);
                }
                networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            YouDaoLog.d("Failed to retrieve network location: access appears to be disabled.");
            networkLocation = null;
            lastError = NativeErrorCode.LOCATION_PERMISSION_NEEDED;
        } catch (IllegalArgumentException e) {
            YouDaoLog.d("Failed to retrieve network location: device has no network provider.");
            networkLocation = null;
            lastError = NativeErrorCode.LOCATION_PROVIDER_DISABLED;
        }catch (Exception e){
            YouDaoLog.d("Failed to retrieve network location exception = "+e.getMessage());
            networkLocation = null;
            lastError = NativeErrorCode.LOCATION_UNSPECIFIED;
        }
        // A network fix wins only when isBetterLocation rates it above the GPS fix. A lone
        // non-null fix is taken as is.
        if (gpsLocation == null && networkLocation == null) {
            currentBestLocation = null;
        } else if (gpsLocation != null && networkLocation != null) {
            currentBestLocation = DeviceUtils.isBetterLocation(networkLocation, gpsLocation) ? networkLocation : gpsLocation;
        } else {
            currentBestLocation = (gpsLocation != null) ? gpsLocation : networkLocation;
        }

        final Location lastLoc = LocationResolver.getLastLocation();
        // isBetterLocation returns true for a null second argument, so the cached fix replaces a
        // null candidate. When it wins, currentBestLocation is the very object held in
        // lastLocation.
        if (DeviceUtils.isBetterLocation(lastLoc, currentBestLocation)) {
            currentBestLocation = lastLoc;
        }

        // Rounds with half-down, e.g. precision 2 turns 39.915 into 39.91 and 39.916 into
        // 39.92. A copy is rounded, so lastLocation keeps its full precision.
        if (cacheMode == LocationCriteria.CacheMode.TRUNCATED && currentBestLocation != null) {
            currentBestLocation = new Location(currentBestLocation);
            currentBestLocation.setLatitude(BigDecimal.valueOf(currentBestLocation.getLatitude()).setScale(precision, BigDecimal.ROUND_HALF_DOWN).doubleValue());
            currentBestLocation.setLongitude(BigDecimal.valueOf(currentBestLocation.getLongitude()).setScale(precision, BigDecimal.ROUND_HALF_DOWN).doubleValue());
        }

        // Stop listening for updates shortly after requesting them
        new Handler().postDelayed(new Runnable() {
            // new Handler() binds to the calling thread's Looper, so getLocation must run on a
            // thread that has one. The removal runs even when this call registered nothing.
            @Override public void run() {
                if (!ConnectionUtils.hasLocationPermission(context)) {
                    return;
                }

                try {
                    locationManager.removeUpdates(networkListener);
                }
                catch (SecurityException e) {
                    YouDaoLog.d("Failed to removeUpdate networklocationListener: access appears to be disabled.");
                }

                try {
                    locationManager.removeUpdates(gpsListener);
                }
                catch (SecurityException e) {
                    YouDaoLog.d("Failed to removeUpdate gpslocationListener: access appears to be disabled.");
                }
            }
        }, 220L);

        if(currentBestLocation != null && (currentBestLocation.getLatitude() != 0 || currentBestLocation.getLongitude() != 0)){
            lastError = null;
        }else{
            // With no usable fix, the array carries whatever lastError holds, which may have been
            // set by an earlier call or by a listener.
            currentBestLocation = null;
        }

        return new Object[]{currentBestLocation, lastError};
    }
}
