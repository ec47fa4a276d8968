package com.cytevik.customer.fitnessmodule.ui.centersselection;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.cytevik.customer.binding.ActivityCenterSelectionV2BindingBase;
import com.cytevik.customer.common.BaseActivity;
import com.cytevik.myhavensalon.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;

/**
 * The fitness centre picker. It holds the location clients its fragments share (the picker and
 * its location-permission part) and shows the picker; the picker finishes it with the chosen
 * centre as "default_center_id".
 */
public class CenterSelectionActivityV2 extends BaseActivity {

    private ActivityCenterSelectionV2BindingBase binding;
    private final CenterSelectionViewModel viewModel = new CenterSelectionViewModel();
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_center_selectionv2);
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

        if (savedInstanceState == null) {
            showFragment(CenterSelectionFragment.Companion.newInstance(), CenterSelectionFragment.Companion.getTag());
        }
    }

    public FusedLocationProviderClient getFusedLocationClient() {
        return fusedLocationClient;
    }

    public SettingsClient getSettingsClient() {
        return settingsClient;
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    /** Shows fragment in the container, in place of the one shown. */
    public void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, tag)
                .commitAllowingStateLoss();
    }

    /** The picker's view exists: the loading shown while it was set up ends. */
    public void onFragmentViewCreated() {
        setLoading(false);
    }

    /** Results of the location settings and permission requests go on to the picker (and its children). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (shown != null) {
            shown.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }
}
