/*
 * Gets one location fix from the platform LocationManager. A cached network or GPS position is
 * reported at once; otherwise a network listener waits for the first update on the main looper and
 * removes itself before reporting. The callback receives a two-element array of latitude then
 * longitude, or null when permission is missing or the provider is unavailable.
 */
package com.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.app.controller.RequestDataCallback;

/**
 * 定位：取系统定位服务的位置，回调 {纬度, 经度}；没有权限或没有位置时回调 null
 */
public class GaoDeLocationManager {
    private final LocationManager locationManager;
    private LocationListener listener;

    public GaoDeLocationManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void startLocation(final RequestDataCallback<double[]> callback) {
        // Drops any listener from an earlier call, so only one request is active.
        stopLocation();
        try {
            Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last == null) {
                last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (last != null) {
                callback.dataCallback(new double[]{last.getLatitude(), last.getLongitude()});
                return;
            }
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Unregistered before reporting, so the callback runs once per request.
                    stopLocation();
                    callback.dataCallback(new double[]{location.getLatitude(), location.getLongitude()});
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
            };
            // Zero time and zero distance let the first available update fire; only the network
            // provider is asked here.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // SecurityException means the location permission is missing; IllegalArgumentException
            // comes from a provider that does not exist.
            callback.dataCallback(null);
        }
    }

    public void stopLocation() {
        if (listener != null) {
            locationManager.removeUpdates(listener);
            listener = null;
        }
    }
}
