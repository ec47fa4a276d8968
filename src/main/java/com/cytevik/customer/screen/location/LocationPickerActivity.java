/*
 * Lets the user search for a place. A toolbar SearchView passes text, after a pause, to the
 * LocationPickerFragment held under a fixed tag, and that fragment reports the chosen name back
 * through onPlaceNameSelected. The name is trimmed at its first comma and saved to the session and
 * preferences; the activity then opens the center picker or returns RESULT_OK, depending on the
 * location_from_home extra. It also relays permission results, and successful settings-resolution
 * results, to the fragment.
 */
package com.cytevik.customer.screen.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import timber.log.Timber;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.screen.center.CenterPickerActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

public class LocationPickerActivity extends BaseActivity implements LoadingListener2, LocationPickerFragment.OnPlaceNameSelectedListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.toolbar_searchbar)
    SearchView toolbarSearchbar;

    LocationPickerFragment pickerFragment;

    String locationSearchText;

    private boolean fromHome;
    private String pendingSearchText;
    /**
     * Debounce delay: each change cancels the pending search and restarts this 750 ms wait.
     */
    private long searchDelayMillis = 750L;
    private Handler searchHandler = new Handler();
    private FragmentTransaction fragmentTransaction;
    // Runs the latest query once typing has paused for searchDelayMillis.
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Empty or null text is not searched. Text is trimmed only when sent, so "  paris " is
            // searched as "paris".
            if (!TextUtils.isEmpty(pendingSearchText)) {
                // Looked up by tag each time so that it finds the fragment restored after
                // recreation.
                LocationPickerFragment fragment = (LocationPickerFragment) getSupportFragmentManager().findFragmentByTag("location_selection_fragment");
                fragment.searchPlaces(pendingSearchText.trim());
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        ButterKnife.bind(this);

        // When the appId string resource matches a fixed id, ignoring case, the toolbar gets a
        // diagonal gradient background.
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.example.partnerapp")) {
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        locationSearchText = getIntent().getStringExtra("location_search_text");

        // Search text passed in pre-fills the box. setQuery runs before the listener is attached,
        // so the search is scheduled here directly.
        if (locationSearchText != null & !TextUtils.isEmpty(locationSearchText)) {
            toolbarSearchbar.setIconified(false);
            toolbarSearchbar.setQuery(locationSearchText, false);
            pendingSearchText = locationSearchText;
            searchHandler.removeCallbacks(searchRunnable);
            searchHandler.postDelayed(searchRunnable, searchDelayMillis);
        }
        // Begun here but committed only in addPickerFragment, which runs only on a fresh start.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fromHome = getIntent().getBooleanExtra("location_from_home", false);

        toolbarSearchbar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (pickerFragment != null) {
                    pendingSearchText = query;
                    searchHandler.removeCallbacks(searchRunnable);
                    searchHandler.postDelayed(searchRunnable, searchDelayMillis);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Example: typing "lon" and then "lond" within 750 ms cancels the first run, so
                // only "lond" is searched, 750 ms after the last change. Changes are ignored until
                // pickerFragment is set.
                if (pickerFragment != null) {
                    pendingSearchText = query;
                    searchHandler.removeCallbacks(searchRunnable);
                    searchHandler.postDelayed(searchRunnable, searchDelayMillis);
                }
                return true;
            }
        });

        if (savedInstanceState == null) {
            addPickerFragment();
        } else {
            // After recreation the manager has already restored the fragment, so only the field is
            // re-linked.
            pickerFragment = (LocationPickerFragment) getSupportFragmentManager().findFragmentByTag("location_selection_fragment");
        }
    }

    private void addPickerFragment() {
        pickerFragment = LocationPickerFragment.newInstance();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, pickerFragment, "location_selection_fragment");
        // Added to the back stack, so its entry is counted in onBackPressed.
        fragmentTransaction.addToBackStack("location_selection_fragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // When only the picker's own entry is left, popping it would leave an empty container, so
        // the activity finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's Up button behaves like Back.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward the location settings resolution result to the fragment.
        if (resultCode == Activity.RESULT_OK && requestCode == 110) {

            LocationPickerFragment locationPickerFragment =
                    (LocationPickerFragment) getSupportFragmentManager().findFragmentByTag("location_selection_fragment");
            locationPickerFragment.onActivityResult(requestCode, resultCode, data);

        }

    }

    @Override
    public void showLoading(boolean isLoading) {
        // Loading state is shown through the BaseActivity progress indicator.
        showProgress(isLoading);
    }

    @Override
    public void showInlineLoading(boolean isLoading) {
    }

    @Override
    public void onPlaceNameSelected(String placeName) {
        Timber.d("location from coordinate" + placeName);
        // Same trimming as on the permission screen: "Midtown, East" is saved as "Midtown".
        if (!TextUtils.isEmpty(placeName) && placeName.contains(",")) {
            placeName = placeName.split(",")[0];
        }
        AppSession.getInstance().setLocationName(placeName);
        PrefsManager.getInstance().putString("place_name", placeName);
        PrefsManager.getInstance().putBoolean("is_location_added", true);
        proceedAfterSelection();
    }

    private void proceedAfterSelection() {
        // From home, RESULT_OK goes back to the caller. Otherwise the center picker opens and this
        // screen closes.
        if (!fromHome) {
            startActivity(new Intent(LocationPickerActivity.this, CenterPickerActivity.class));
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results arrive at the activity and are handed to the fragment found by tag,
        // if it exists.
        LocationPickerFragment fragment = ((LocationPickerFragment) getSupportFragmentManager().findFragmentByTag("location_selection_fragment"));

        if (fragment != null)
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs every time the options menu is prepared: it expands the search box, focuses it and
        // toggles the keyboard.
        if (toolbarSearchbar != null) {
            toolbarSearchbar.setIconified(false);
            toolbarSearchbar.requestFocus();
        }
        AppUtils.toggleKeyboard(this);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending debounced search so it cannot run after the activity is destroyed.
        searchHandler.removeCallbacks(searchRunnable);
        super.onDestroy();
    }
}
