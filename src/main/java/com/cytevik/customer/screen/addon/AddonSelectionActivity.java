/*
 * Hosts the add-on choice for a booked service. It reads the booking data from the launching
 * intent, sets up the toolbar, and on first creation adds one fragment: either the mandatory
 * add-on picker or the regular add-on list. Back navigation pops fragments while more than one is
 * stacked and otherwise closes the screen, logging an analytics event each time. Loading callbacks
 * from its fragments switch the shared loader on and off.
 */
package com.cytevik.customer.screen.addon;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.AddOn;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddonSelectionActivity extends BaseActivity implements LoadingListener2 {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    private FragmentTransaction fragmentTransaction;
    private ServiceBookedModel serviceBookedModel;
    private RequestedTherapist requestedTherapist;
    private String serviceName;
    private boolean fromReviewPrice, fromQuickbookScreen;
    private boolean fromPastApptScreen;
    private ArrayList<AddOn> selectedAddOns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addons);
        ButterKnife.bind(this);

        // Only when the app id string equals this value does the toolbar get a diagonal gradient
        // background; any other id keeps the layout's background.
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.example.partnerapp"))
            toolbar.setBackground(AppUtils.createDiagonalGradient());

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The default title is the pick text filled with the configured add-on label; the
        // mandatory case below replaces it.
        String preferenceTitle = String.format(getString(R.string.pick_elevation), LabelProvider.getAddOnLabel());

        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        // Begun here and committed by whichever show method runs; after a recreation neither runs,
        // so it is never committed.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        serviceBookedModel = getIntent().getParcelableExtra("service_booked_model");
        requestedTherapist = getIntent().getParcelableExtra("requested_therapist");
        serviceName = getIntent().getStringExtra("service_selected_name");
        boolean mandatoryAddon = getIntent().getBooleanExtra("is_mandatory", false);
        fromReviewPrice = getIntent().getBooleanExtra("from_review_price", false);
        fromQuickbookScreen = getIntent().getBooleanExtra("from_quickbook_screen", false);
        fromPastApptScreen = getIntent().getBooleanExtra("from_past_appt_screen", false);
        selectedAddOns = getIntent().getParcelableArrayListExtra("selected_addons");

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // fragment already added, and adding it again would stack a second copy.
        if (mandatoryAddon) {
            preferenceTitle = getString(R.string.select_preference);
            if (savedInstanceState == null) {
                showMandatoryAddonFragment();
            }
        } else if (savedInstanceState == null) {
            showAddonsFragment();
        }
        toolbarTitle.setText(preferenceTitle);
    }

    private void showAddonsFragment() {
        AddonSelectionFragment selectionFragment = AddonSelectionFragment.newInstance(
                serviceBookedModel,
                serviceName,
                requestedTherapist,
                selectedAddOns,
                fromReviewPrice);
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, selectionFragment, "fragment_addons");
        fragmentTransaction.addToBackStack("fragment_addons");
        fragmentTransaction.commit();
    }

    private void showMandatoryAddonFragment() {
        MandatoryAddonFragment addonFragment = MandatoryAddonFragment.newInstance(fromQuickbookScreen, fromPastApptScreen);
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, addonFragment, "fragment_addons");
        fragmentTransaction.addToBackStack("fragment_addons");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        HashMap<String, Object> hengeParams = new HashMap<>();
        hengeParams.put("Type", "back");
        hengeParams.put("Count", "number");
        AnalyticsHelper.logZntEvent(AnalyticsEvents.CenterEvents.BACK, hengeParams);
        // The first fragment is itself a back stack entry, so popping the last entry would leave
        // an empty container; the activity finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow, shown as a close icon, runs the same back logic, including the analytics
        // event; super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Both callbacks drive the same loader, so loading and progress look alike.
        super.showLoader(isLoading);
    }

    @Override
    public void onProgressChanged(boolean isLoading) {
        super.showLoader(isLoading);
    }

}
