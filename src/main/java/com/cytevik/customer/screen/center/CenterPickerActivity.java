/*
 * Hosts a center list fragment and, once a CenterListCallback call delivers centers for the map, a
 * map fragment in a second container, splitting the space between the two by layout weights.
 * onCreate reads the gift card and forced-selection flags from the intent and passes them to the
 * list fragment through newInstance. A center tapped on the map is handed back to the list
 * fragment's onCenterClicked, so map taps and list taps share one selection path. Back navigation
 * either pops the fragment back stack or posts a FinishEvent and closes the activity.
 */
package com.cytevik.customer.screen.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.CenterListCallback;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.center.CenterPickerModelNew;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.events.FinishEvent;
import com.cytevik.myhavensalon.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Activity that launches center picker.
 */
public class CenterPickerActivity extends BaseActivity implements CenterListCallback, LoadingListener2,
        CenterPickerMapFragment.OnCenterSelectedListener
{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.ll_parent)
    LinearLayout parent;
    @BindView(R.id.map_container)
    FrameLayout flMapContainer;
    @BindView(R.id.container)
    FrameLayout flCenterListContainer;
    /**
     * Reassigned on every showCenterPicker and showCenterMap call; each transaction is committed
     * at once and not used again.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Kept so map selections can be forwarded; it is set in onCreate through showCenterPicker,
     * before any map fragment exists that could call onCenterSelected.
     */
    private CenterPickerFragment centerPickerFragment;
    private boolean fromGiftCard;
    private boolean centerSelectionForced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_picker);
        ButterKnife.bind(this);
        // Only for this one app id does the toolbar get a diagonal gradient background; other
        // builds keep the toolbar background from the layout.
        if(getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights")) {
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        String centerLabel = String.format(getString(R.string.select_center), LabelProvider.getBusinessLabel2());

        toolbarTitle.setText(centerLabel);
        // Both flags are false when the launching intent does not carry them.
        fromGiftCard = getIntent().getBooleanExtra("from_gift_card", false);
        centerSelectionForced = getIntent().getBooleanExtra("center_selection_force_applied", false);
        showCenterPicker();
    }

    /**
     * Display list of centers in a fragment.
     */
    private void showCenterPicker() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        CenterPickerFragment fragment = CenterPickerFragment.newInstance(fromGiftCard, centerSelectionForced);
        String fragmentTag = "fragment_center_picker";
        // The fragment is swapped in under a fixed tag and not added to the back stack, so a
        // repeat call replaces the old list fragment instead of stacking another one.
        fragmentTransaction.replace(R.id.container, fragment, fragmentTag);
        fragmentTransaction.commit();
        centerPickerFragment = fragment;
    }

    /**
     * Display map containing center locations in a fragment.
     */
    private void showCenterMap(List<CenterPickerModelNew> centers) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        String fragmentTag = "fragment_center_picker_map";
        CenterPickerMapFragment fragment = CenterPickerMapFragment.newInstance(centers);
        // Replacing in map_container means each new list of centers swaps out the previous map
        // fragment entirely rather than updating it.
        fragmentTransaction.replace(R.id.map_container, fragment, fragmentTag);
        fragmentTransaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The flag is set on both paths, before deciding whether to pop or finish.
        AppConstants.backNavigationFlag = 1;
        // With more than one back stack entry only the top fragment is popped and the activity
        // stays open; with one or none a FinishEvent is posted on the default EventBus and the
        // activity closes.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1)
            getSupportFragmentManager().popBackStack();
        else {
            EventBus.getDefault().post(new FinishEvent());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on by hand only to a fragment tagged "fragment_therapist_selection";
        // when no such fragment exists, only the superclass handling runs.
        Fragment f = getSupportFragmentManager().findFragmentByTag("fragment_therapist_selection");
        if(f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void updateCentersAndMap(List<CenterPickerModelNew> mapCenters, boolean setWeight) {
        // A null or empty list leaves the current map fragment and the container weights
        // unchanged.
        if(mapCenters != null && mapCenters.size() > 0) {
            showCenterMap(mapCenters);
            updateMapLayout(setWeight);
        }
    }

    /**
     * Set weights for map container and center list.
     */
    private void updateMapLayout(boolean setWeight) {
        flMapContainer.setVisibility(setWeight ? View.VISIBLE : View.GONE);
        // Heights are 0 so the LinearLayout divides space purely by weight: with setWeight true
        // the map gets 0.4 and the list 0.6, e.g. 400px and 600px of a 1000px parent; with false
        // the map is GONE and the list takes everything with weight 1.0.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.weight = 0.4f;
        params2.weight = 0.6f;

        if(!setWeight) {
            params.weight = 0.0f;
            params2.weight = 1.0f;
        }

        flMapContainer.setLayoutParams(params);
        flCenterListContainer.setLayoutParams(params2);
    }

    @Override
    public void notifyLoading(boolean loading) {
        showProgress(loading);
    }

    @Override
    public void onCenterSelected(CenterNew center) {
        // Delegates to the list fragment so that tapping a map marker runs the same selection
        // logic as tapping the row.
        centerPickerFragment.onCenterClicked(center);
    }

    @Override
    public void setLoading(boolean loading) {

    }
}
