/*
 * Gives the longitude and latitude as text from one shared instance. Each getter looks the
 * location up again. lastLocation goes through the enabled providers and takes the first one that
 * holds a last known fix, so the two values come from two separate lookups.
 */
package com.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.base.BaseApplication;

/**
 * The device's last known location, as text; empty while none is known or location is not allowed.
 */
public class BaiDuLocationHelper {
    private static final BaiDuLocationHelper INSTANCE = new BaiDuLocationHelper();

    public static BaiDuLocationHelper getInstance() {
        return INSTANCE;
    }

    public String getGetLongitude() {
        Location location = lastLocation();
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    public String getGetLatitude() {
        Location location = lastLocation();
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    private Location lastLocation() {
        LocationManager manager = (LocationManager) BaseApplication.Companion.getApp().getSystemService(Context.LOCATION_SERVICE);
        try {
            // Without the location permissions these calls throw SecurityException, which gives no
            // location and so an empty string.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) return location;
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }
}
