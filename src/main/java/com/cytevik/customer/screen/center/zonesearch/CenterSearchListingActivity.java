/*
 * Hosts the center search screen. It sets up a toolbar titled with the center label, reads two
 * boolean extras and, on first creation only, adds a CenterSearchListingFragment built from those
 * extras into the container. Back navigation from the system or from the toolbar's home button
 * passes through onBackPressed, which sets a shared flag. A successful activity result for request
 * 110 is handed on to the fragment, found by its tag.
 */
package com.cytevik.customer.screen.center.zonesearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

public class CenterSearchListingActivity extends BaseActivity implements LoadingListener2 {
    /**
     * Begun in onCreate and committed only by addCenterFragment, so on a restored activity it is
     * never committed.
     */
    private FragmentTransaction fragmentTransaction;
    private boolean fromGiftCard;
    private boolean centerSelectionForced;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_ll) RelativeLayout toolbarLl;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.container)
    FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_listing);
        ButterKnife.bind(this);

        // The toolbar background is replaced only when the appId string resource equals this
        // value. In all other cases the toolbar keeps the background from the layout.
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.example.wellnessapp")) {
            toolbar.setBackground(AppUtils.getToolbarBackground());
        }

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarTitle.setText(String.format(getString(R.string.select_center), LabelProvider.getCenterLabel()));
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fromGiftCard = getIntent().getBooleanExtra("from_gift_card", false);
        centerSelectionForced = getIntent().getBooleanExtra("center_selection_force_applied", false);
        // A restored activity gets its fragment back from the fragment manager, so adding it again
        // here would create a second copy.
        if (savedInstanceState == null) {
            addCenterFragment();
        }
    }

    /**
     * Must run after both extras are read in onCreate, because the fragment is built from them.
     */
    private void addCenterFragment() {
        CenterSearchListingFragment centerSearchListingFragment = CenterSearchListingFragment.newInstance(fromGiftCard, centerSelectionForced);
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        // This tag must match the one onActivityResult looks up.
        fragmentTransaction.add(R.id.container, centerSearchListingFragment, "fragment_checkout");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Sets the shared static flag to 1 before the default back handling runs.
        AppConstants.centerSearchBackFlag = 1;
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // After going back, a home press still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void setProgressVisible(boolean isLoading) {
        toggleProgressBar(isLoading);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 110 is forwarded, and it reaches the fragment only
        // if that fragment is found.
        if (resultCode == RESULT_OK && requestCode == 110) {

            CenterSearchListingFragment checkOutFragment = (CenterSearchListingFragment) getSupportFragmentManager().findFragmentByTag("fragment_checkout");
            if (checkOutFragment != null) {
                checkOutFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
