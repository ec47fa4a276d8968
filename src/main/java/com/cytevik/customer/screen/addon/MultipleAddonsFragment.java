/*
 * Shows the add-ons attached to one booked service, lets the user open AddonSelectionActivity to
 * change them, and passes the changes on. The arguments carry the ServiceBookedModel and a request
 * code. That code decides which controls are shown, is reused to start the selection screen, and
 * picks how the result is handled. With code 103 the returned list replaces the local list and the
 * matching model in AppSession. With code 104 the difference between the old and new selections is
 * posted on EventBus as an AddonsUpdateEvent, and removals confirmed in the adapter are posted the
 * same way before the list is redrawn.
 */
package com.cytevik.customer.screen.addon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.events.AddonsUpdateEvent;
import com.cytevik.customer.models.addon.CatalogAddOnServiceRequest;
import com.cytevik.customer.models.appointment.AddOn;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServiceCatDetails;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with each adapter it creates as the AddonRemoveListener, so the adapter calls back
 * into onRemoveConfirmed with a row position.
 */
public class MultipleAddonsFragment extends BaseFragment implements MultipleAddonsAdapter.AddonRemoveListener {

    @BindView(R.id.rvMultipleAddons)
    RecyclerView rvMultipleAddons;
    @BindView(R.id.tvAddAddon)
    TextView tvAddAddon;
    @BindView(R.id.add_elevation_rl)
    RelativeLayout rlAddAddon;
    @BindView(R.id.addon_header)
    TextView tvAddHeader;

    /**
     * Add-ons currently shown. It starts empty and is replaced by the model's list only when that
     * list is non-empty, and by the list returned from selection under code 103. It is the
     * "before" side when an update request is built.
     */
    private ArrayList<AddOn> addOns = new ArrayList<>();
    private ServiceBookedModel bookedModel;
    private int requestCode;
    /**
     * Taken from the booked model and sent with every AddonsUpdateEvent; it stays null when no
     * model was passed.
     */
    private String appointmentId = null;

    /**
     * Stores the model and request code in the arguments bundle, which Android restores when the
     * fragment is recreated; onCreateView reads them back under the same keys.
     */
    public static MultipleAddonsFragment newInstance(ServiceBookedModel bookedModel, int requestCode) {
        Bundle args = new Bundle();
        args.putParcelable("service_booked_model", bookedModel);
        args.putInt("request_code", requestCode);
        MultipleAddonsFragment fragment = new MultipleAddonsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multiple_addons, container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            bookedModel = getArguments().getParcelable("service_booked_model");
            requestCode = getArguments().getInt("request_code");
        }
        if (bookedModel != null) {
            // A null or empty add-on list skips refreshAddonList, so the header keeps its layout
            // visibility and the RecyclerView gets no adapter until the first change.
            if (bookedModel.getAddOn() != null && bookedModel.getAddOn().size() > 0) {
                addOns = bookedModel.getAddOn();
                refreshAddonList(bookedModel.getAddOn());
            }
            appointmentId = bookedModel.getAppointmentId();
        }
        setupHeader();
        return view;
    }

    /**
     * For codes 131, 132 and 104 the add row is hidden, so no new selection can be started from
     * here. The header's left padding is 0 for code 131 and 13dp converted to pixels otherwise;
     * its top, right and bottom padding are kept.
     */
    private void setupHeader() {
        if (requestCode == 131 || requestCode == 132 || requestCode == 104) {
            rlAddAddon.setVisibility(View.GONE);
        }
        String elevationAdd = String.format(getResources().getString(R.string.elevation_add), LabelProvider.getAddOnLabel());
        tvAddAddon.setText(elevationAdd);
        if (requestCode == 131) {
            tvAddHeader.setPadding(0, tvAddHeader.getPaddingTop(), tvAddHeader.getPaddingRight(), tvAddHeader.getPaddingBottom());
        } else {
            int paddingPixel = AppointmentUtils.dpToPx(tvAddHeader.getContext(), 13.0F);
            tvAddHeader.setPadding(paddingPixel, tvAddHeader.getPaddingTop(), tvAddHeader.getPaddingRight(), tvAddHeader.getPaddingBottom());
        }
    }

    /**
     * The "added" header is shown only for a non-empty list under a code other than 132 or 104. A
     * fresh adapter and layout manager are built on each call, so the whole list is rebound. An
     * IllegalStateException anywhere inside is printed and the remaining steps are skipped.
     */
    private void refreshAddonList(ArrayList<AddOn> addOns) {
        try {
            MultipleAddonsAdapter adapter;
            if (addOns.size() > 0 && requestCode != 132 && requestCode != 104) {
                tvAddHeader.setVisibility(View.VISIBLE);
                String elevationAdded = String.format(getResources().getString(R.string.elevation_added), LabelProvider.getAddOnLabel());
                tvAddHeader.setText(elevationAdded);
            } else {
                tvAddHeader.setVisibility(View.GONE);
            }
            adapter = new MultipleAddonsAdapter(getActivity(), addOns, this, requestCode);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rvMultipleAddons.setLayoutManager(mLayoutManager);
            rvMultipleAddons.setAdapter(adapter);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The view binding wires this handler; the switch has a single case, so only tvAddAddon
     * reaches openAddonSelection.
     */
    @OnClick(R.id.tvAddAddon)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAddAddon:
                openAddonSelection();
                break;
        }
    }

    /**
     * Needs a non-null bookedModel, and also a non-null service whenever the variant name is
     * missing. The same request code starts the activity, so the result returns to
     * onActivityResult under that code; from_review_price is true only for code 104.
     */
    private void openAddonSelection() {
        String selectedServiceName = bookedModel.getVariant() != null ? bookedModel.getVariant().getName() : null;

        // The variant name is read first and replaced by the service name when there is no variant
        // or it has no name.
        if (selectedServiceName == null) {
            selectedServiceName = bookedModel.getService().getName();
        }
        Intent addonIntent = new Intent(getActivity(), AddonSelectionActivity.class);
        addonIntent.putExtra("service_booked_model", bookedModel);
        addonIntent.putExtra("service_selected_name", selectedServiceName);
        addonIntent.putExtra("requested_therapist", bookedModel.getRequestedTherapist());
        addonIntent.putExtra("is_mandatory", false);
        addonIntent.putExtra("selected_addons", addOns);
        addonIntent.putExtra("from_review_price", requestCode == 104);
        startActivityForResult(addonIntent, requestCode);
    }


    /**
     * The parameter shadows the field but carries the code the selection was started with. Null
     * data, non-OK results and codes other than 103 and 104 are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == Activity.RESULT_OK && requestCode == 103) {
                // Code 103: the returned list replaces the local one, is redrawn, and is written
                // into the matching booked model in the session.
                addOns = data.getParcelableArrayListExtra("addon_selected");
                ServiceCatDetails serviceCatDetail = data.getParcelableExtra("service_cat_data");
                ServiceCatDetails variantCatDetail = data.getParcelableExtra("variant_cat_data");
                refreshAddonList(addOns);
                int selectedServiceIndex = -1;
                for (int i = 0; i < AppSession.getInstance().getServiceBookedModels().size(); i++) {
                    // && binds tighter than ||. A model therefore matches on equal service catalog
                    // details when it has a service, or on equal variant catalog details when it
                    // has a variant. The loop does not stop at a match, so the last matching index
                    // wins.
                    if (AppSession.getInstance().getServiceBookedModels().get(i).getService() != null && AppSession.getInstance().getServiceBookedModels().get(i).getServiceCatDetails().equals(serviceCatDetail)
                            || AppSession.getInstance().getServiceBookedModels().get(i).getVariant() != null && AppSession.getInstance().getServiceBookedModels().get(i).getServiceVariantCatDetails().equals(variantCatDetail)) {
                        selectedServiceIndex = i;
                    }
                }
                // Without a match the session is left unchanged; bookedModel itself is not updated
                // in this branch.
                if (selectedServiceIndex != -1) {
                    AppSession.getInstance().getServiceBookedModels().get(selectedServiceIndex).setAddOn(addOns);
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == 104) {
                // Code 104: the old list and the returned selection are diffed into a request and
                // posted. The local list and views are left as they were.
                ArrayList<AddOn> newlySelectedAddon = data.getParcelableArrayListExtra("addon_selected");
                CatalogAddOnServiceRequest request = buildUpdateRequest(addOns, newlySelectedAddon);
                EventBus.getDefault().post(new AddonsUpdateEvent(appointmentId, request));
            }
        }
    }

    /**
     * Both lists are compared with contains, so matching depends on AddOn.equals. For example,
     * previous [A, B] and selection [B, C] give added service ids [C] and removed appointment ids
     * [A]. With an empty previous list, only the added ids are set on the request.
     */
    private CatalogAddOnServiceRequest buildUpdateRequest(ArrayList<AddOn> addon, ArrayList<AddOn> selectedAddon) {
        CatalogAddOnServiceRequest request = new CatalogAddOnServiceRequest();
        ArrayList<AddOn> addedAddOn = new ArrayList<>();
        ArrayList<AddOn> removedAddOn = new ArrayList<>();

        if (addon.size() == 0) {
            //For very first addon
            request.setAddedServiceIds(collectIds(selectedAddon, false));
        } else {
            for (AddOn selectedAddOn : selectedAddon) {
                if (!addon.contains(selectedAddOn)) {
                    addedAddOn.add(selectedAddOn);
                }
            }

            //Collect previously added addons that are no longer selected
            for (AddOn addOnUnselected : addon) {
                if (!selectedAddon.contains(addOnUnselected)) {
                    removedAddOn.add(addOnUnselected);
                }
            }
            request.setRemovedAddOnAppointmentIds(collectIds(removedAddOn, true));
            request.setAddedServiceIds(collectIds(addedAddOn, false));
        }

        return request;
    }

    /**
     * Maps each add-on to its appointment id when the flag is true and to its catalog id
     * otherwise, keeping list order; an empty list gives an empty result.
     */
    private List<String> collectIds(ArrayList<AddOn> addons, boolean forAppointmentId) {
        List<String> ids = new ArrayList<>();
        for (AddOn addOn : addons) {
            if (forAppointmentId) {
                ids.add(addOn.getAppointmentId());
            } else {
                ids.add(addOn.getId());
            }
        }
        return ids;
    }

    //Removes the addon at the given position and posts an update request
    @Override
    public void onRemoveConfirmed(int position) {
        // The event is posted before the local removal. An invalid position throws from get before
        // anything is posted, and the exception is only printed.
        try {
            AddOn addOn = addOns.get(position);
            ArrayList<AddOn> removedAddOns = new ArrayList<>();
            removedAddOns.add(addOn);

            CatalogAddOnServiceRequest request = new CatalogAddOnServiceRequest();
            request.setRemovedAddOnAppointmentIds(collectIds(removedAddOns, true));
            EventBus.getDefault().post(new AddonsUpdateEvent(appointmentId, request));

            addOns.remove(position);
            // The shortened list is written back so the booked model matches what is shown.
            bookedModel.setAddOn(addOns);
            refreshAddonList(addOns);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }
}
