/*
 * Hosts the location permission screen. It reads the gift-card and forced-center-selection flags
 * from its launching intent, passes them into a new LocationPermissionFragment, and adds that
 * fragment under a fixed tag. It also relays successful results of the location-settings
 * resolution dialog (request code 110) to that fragment, which it finds again by the same tag.
 */
package com.cytevik.customer.screen.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.myhavensalon.R;

public class LocationPermissionActivity extends BaseActivity {

    FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permission);

        fragmentManager = getSupportFragmentManager();
        // The transaction is begun here but committed only in addPermissionFragment, which runs
        // only on a fresh start.
        fragmentTransaction = fragmentManager.beginTransaction();

        fromGiftCard = getIntent().getBooleanExtra("from_gift_card", false);
        centerSelectionForceApplied = getIntent().getBooleanExtra("center_selection_force_applied", false);

        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            addPermissionFragment();
        }
    }

    LocationPermissionFragment permissionFragment;
    private boolean fromGiftCard;
    private boolean centerSelectionForceApplied;

    private void addPermissionFragment() {
        permissionFragment = LocationPermissionFragment.newInstance(fromGiftCard, centerSelectionForceApplied);
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, permissionFragment,
                "location_permission_fragment");
        fragmentTransaction.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward the location settings resolution result to the fragment.
        if (resultCode == Activity.RESULT_OK && requestCode == 110) {

            LocationPermissionFragment locationPermissionFragment = (LocationPermissionFragment) getSupportFragmentManager().findFragmentByTag("location_permission_fragment");
            if (locationPermissionFragment != null) {
                locationPermissionFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
