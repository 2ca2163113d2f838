/*
 * Supplies a latitude/longitude pair from the system LocationManager through a process-wide
 * singleton. init must run once with a Context before getInstance, which throws otherwise. Each
 * getLocation call picks the best enabled provider and asks it for one fresh fix, which is
 * delivered to the shared listener. It answers at once from that provider's last known fix, then
 * falls back to the listener's latest fix, and finally to (0.0, 0.0).
 */
package com.zaldenix.voaseries.data.sys;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import timber.log.Timber;

public class LocationHelper {

    /**
     * Set once by init; later init calls keep the first instance.
     */
    private static LocationHelper sInstance;

    private final LocationManager mLocationManager;
    /**
     * Latest fix pushed to mListener. It stays null until a requested single update arrives, and
     * getLocation reads it as a fallback.
     */
    private Location mLastUpdateLocation;
    /**
     * One listener instance is reused, so removeUpdates can cancel the earlier request before a
     * new one is made.
     */
    private LocationListener mListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Timber.i("onStatusChanged, provider: %s, status: %s", provider, status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Timber.i("onProviderEnabled, provider: %s", provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Timber.i("onProviderDisabled, provider: %s", provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            Timber.i("onLocationChanged, location lat: %s lng: %s", location.getLatitude(), location.getLongitude());
            mLastUpdateLocation = location;
        }
    };

    /**
     * Throws instead of creating the instance lazily, because construction needs a Context that
     * only init receives.
     */
    public static LocationHelper getInstance() {
        if (null != sInstance) {
            return sInstance;
        } else {
            throw new NullPointerException("LocationHelper is not initialized yet");
        }
    }

    public static void init(Context appContext) {
        if (null == sInstance) {
            sInstance = new LocationHelper(appContext);
        }
    }

    private LocationHelper(Context appContext) {
        mLocationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    private String getBestEnabledProvider() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        return mLocationManager.getBestProvider(criteria, true);
    }

    @SuppressWarnings("MissingPermission")
    public Pair<Double, Double> getLocation() {
        String provider = getBestEnabledProvider();
        Timber.i("best enabled provider: %s", provider);
        if (TextUtils.isEmpty(provider)) {
            if (isLocationLegal(mLastUpdateLocation)) {
                return new Pair<>(mLastUpdateLocation.getLatitude(), mLastUpdateLocation.getLongitude());
            } else {
                return new Pair<>(0.0, 0.0);
            }
        } else {
            // Cancels any pending request from an earlier call, so repeated calls do not stack
            // registrations of the same listener.
            mLocationManager.removeUpdates(mListener);
            // The fresh fix arrives later through mListener, so it only helps later calls; this
            // call still answers from the cached fixes below.
            mLocationManager.requestSingleUpdate(provider, mListener, null);
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (isLocationLegal(location)) {
                return new Pair<>(location.getLatitude(), location.getLongitude());
            } else if (isLocationLegal(mLastUpdateLocation)) {
                return new Pair<>(mLastUpdateLocation.getLatitude(), mLastUpdateLocation.getLongitude());
            } else {
                return new Pair<>(0.0, 0.0);
            }
        }
    }

    /**
     * A fix with latitude or longitude exactly 0 counts as absent, which matches (0.0, 0.0) as the
     * no-location result; for example, lat 0.0 with lng 31.2 is rejected.
     */
    private boolean isLocationLegal(Location location) {
        return null != location
                && 0 != location.getLatitude()
                && 0 != location.getLongitude();
    }
}
