package com.cytevik.customer.screen.center;

import android.app.Activity;
import android.content.Intent;

import com.cytevik.customer.screen.location.LocationPermissionActivity;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.PrefsManager;

/**
 * Opens the centre selection: straight to the centre picker when the location may be read and one
 * is stored, otherwise through the location permission screen first.
 */
public class CenterSelector {

    public void showCenterSelection(Activity activity, boolean fromGiftCard, boolean forceApplied) {
        Class<?> screen = AppUtils.hasLocationPermission(activity) && PrefsManager.getInstance().getBoolean("is_location_added", false)
                ? CenterPickerActivity.class : LocationPermissionActivity.class;
        Intent intent = new Intent(activity, screen);
        intent.putExtra("from_gift_card", fromGiftCard);
        intent.putExtra("center_selection_force_applied", forceApplied);
        activity.startActivity(intent);
    }
}
