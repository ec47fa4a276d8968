package com.cytevik.customer.fitnessmodule.utils;

import android.content.Context;
import android.location.Location;

import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.PrefsManager;

/**
 * Keeps the device location the centre list is sorted by: in the session and in the
 * latitude/longitude preferences the rest of the app reads.
 */
public class LocationHelper {

    /** A first fix, right after the user turned location on. */
    public static void saveLocation(Location location, Context context) {
        updateLocation(location, context);
    }

    /** A newer fix replaces the stored one. */
    public static void updateLocation(Location location, Context context) {
        if (location == null) {
            return;
        }
        AppSession.getInstance().setLocation(location);
        PrefsManager.getInstance().putDouble("latitude", location.getLatitude());
        PrefsManager.getInstance().putDouble("longitude", location.getLongitude());
    }
}
