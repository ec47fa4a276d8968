/*
 * Shows a pager fragment of finishing services or prerequisites for a parent service or variant,
 * and turns the guest's picks into booking changes. Adds go through AppUtils, and removals go
 * through the booked-services list that AppSession returns. A picked service, or a variant whose
 * details were loaded, has its id recorded in addedIds only when the add succeeds. A removal drops
 * the matching booked entries and the id. After each change the fragment, found by its tag,
 * reloads its pages and is told the cart changed; leaving by back or the up arrow runs
 * finishSelection, which checks addedIds against the booking.
 */
package com.cytevik.customer.screen.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.common.SecondHostListener;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServiceCatDetails;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the guest add the finishing services (or, with service_for_prerequisites, the
 * prerequisites) of a booked service or variant (service_data / variant_data). Closes with
 * RESULT_OK and "finishing_service": whether something picked here is still booked.
 */
public class FinishingServiceSelectionActivity extends BaseActivity implements LoadingListener2, SecondHostListener, VariantDetailsListener {

    /**
     * The parent service and variant are read from the launching intent and only passed on to the
     * pager fragment; either is null when its extra is absent.
     */
    private Service parentService;
    private Variant parentVariant;
    /**
     * Picks both the toolbar label and the fragment's mode; false when the extra is missing.
     */
    private boolean forPrerequisites;
    /**
     * Ids of the services and variants added on this screen.
     */
    private final List<String> addedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_selection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These calls rely on the toolbar set as the support action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        parentService = getIntent().getParcelableExtra("service_data");
        parentVariant = getIntent().getParcelableExtra("variant_data");
        forPrerequisites = getIntent().getBooleanExtra("service_for_prerequisites", false);
        // The category page the pager opens on; 0, the first page, when the extra is not given.
        int pagerPosition = getIntent().getIntExtra("service_cat_pager_position", 0);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(forPrerequisites ? AppSession.getInstance().getSettings().getPrerequisitesLabelText()
                : AppSession.getInstance().getAppSettings().getFinishingServiceLable());
        // Only on a fresh start, so after recreation the restored fragment keeps its state instead
        // of being replaced by a new one.
        if (savedInstanceState == null) {
            // This tag is the one refreshPager looks the fragment up by, so the two strings must
            // stay equal.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, FinishingServicePagerFragment.newInstance(parentService, parentVariant, forPrerequisites, pagerPosition),
                            "finishing_service_selection_fragment")
                    .commit();
        }
    }

    @Override
    public void onServiceSelected(final Service service, ServiceCatDetails serviceCatDetails) {
        // Without both the service and its category details there is nothing to add, and the
        // loader is not shown.
        if (service == null || serviceCatDetails == null) {
            return;
        }
        // The loader is hidden again only in the callback, so it stays up until AppUtils reports
        // back, success or not.
        showLoader(true);
        AppUtils.addServiceToBooking(serviceCatDetails, service, serviceCatDetails.getPrerequisites(), new AppUtils.CompletionCallback() {
            @Override
            public void onComplete(boolean isSuccess) {
                // Only ids whose add succeeded are recorded, so a failed add cannot make
                // finishSelection report a pick.
                if (isSuccess) {
                    addedIds.add(service.getId());
                }
                showLoader(false);
                // The pager is refreshed after failures too, so the pages show the booking as it
                // now stands.
                refreshPager();
            }
        });
    }

    @Override
    public void onVariantDetailsLoaded(final Variant variant, ServiceBookedModel bookedModel) {
        showLoader(true);
        // When the booked model has variant category details, their parallel group keys are copied
        // onto the variant before it is added; otherwise it keeps its own.
        if (bookedModel.getServiceVariantCatDetails() != null) {
            variant.setParallelGroupFKs(bookedModel.getServiceVariantCatDetails().getParallelGroupFKs());
        }
        AppUtils.addVariantToBooking(bookedModel, variant, new AppUtils.CompletionCallback() {
            @Override
            public void onComplete(boolean isSuccess) {
                if (isSuccess) {
                    addedIds.add(variant.getId());
                }
                showLoader(false);
                refreshPager();
            }
        });
    }

    @Override
    public void removeServiceFromCart(Service service, ServiceCatDetails serviceCatDetails) {
        // A null service returns without touching the booking or refreshing.
        if (service == null) {
            return;
        }
        List<ServiceBookedModel> bookedServices = AppSession.getInstance().getBookedServices();
        // Walks backwards so removing at i does not shift the entries still to be checked; every
        // entry whose service id matches, ignoring case, is removed, not just the first.
        for (int i = bookedServices.size() - 1; i >= 0; i--) {
            ServiceBookedModel model = bookedServices.get(i);
            // An entry without a service, or a service without an id, never matches.
            if (model.getService() != null && service.getId() != null && service.getId().equalsIgnoreCase(model.getService().getId())) {
                bookedServices.remove(i);
                // The mandatory add-ons are removed once for each matching entry removed.
                AppUtils.removeMandatoryAddonsForService(serviceCatDetails);
            }
        }
        // Removes one occurrence of the id; nothing changes if the service was not added on this
        // screen.
        addedIds.remove(service.getId());
        refreshPager();
    }

    private void refreshPager() {
        // Null when no fragment is attached under the tag, and then nothing is refreshed.
        FinishingServicePagerFragment fragment = (FinishingServicePagerFragment) getSupportFragmentManager().findFragmentByTag("finishing_service_selection_fragment");
        if (fragment != null) {
            fragment.reloadAll();
            fragment.onCartChanged();
        }
    }

    /**
     * Hands the result back: whether a service or variant picked here is still in the booking.
     */
    public void finishSelection() {
        // Turns true if any recorded id still has a booked model: with addedIds [a, b], where a is
        // no longer booked and b is, the result is true; an empty list gives false.
        boolean picked = false;
        for (String id : addedIds) {
            if (AppUtils.findBookedModelById(id) != null) {
                picked = true;
            }
        }
        Intent data = new Intent();
        data.putExtra("finishing_service", picked);
        // RESULT_OK is set on every exit through here; the flag alone tells the caller whether
        // anything picked here remains.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back skips the default handling and goes through finishSelection, which sets the result
        // and finishes.
        finishSelection();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as back, so it also returns the result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
