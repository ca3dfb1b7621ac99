package com.application.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.application.utils.FileLog;

/**
 * The device location from the platform LocationManager, for when the fused location is not to
 * be had: made with a context, it takes the last known fix of the GPS and network providers and
 * asks each for a fresh one. Latitude and longitude are 0.0 until a fix is known.
 */
public class LocationService extends Service implements LocationListener {

    private static final String TAG = "LocationService";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private boolean isProviderEnabled;
    private Location mLocation;

    public LocationService(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    isProviderEnabled = true;
                    onLocationChanged(locationManager.getLastKnownLocation(provider));
                    locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                }
            }
        } catch (Exception e) {
            // Without the location permission the providers throw SecurityException.
            FileLog.e(TAG, e.toString());
        }
    }

    public boolean canGetLocation() {
        return isProviderEnabled;
    }

    public double getLatitude() {
        return mLocation == null ? 0.0 : mLocation.getLatitude();
    }

    public double getLongitude() {
        return mLocation == null ? 0.0 : mLocation.getLongitude();
    }

    /**
     * Keeps the newest of the fixes seen.
     */
    @Override
    public synchronized void onLocationChanged(Location location) {
        if (location != null && (mLocation == null || location.getTime() >= mLocation.getTime())) {
            mLocation = location;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
