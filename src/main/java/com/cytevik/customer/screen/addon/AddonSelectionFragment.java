/*
 * Lists the add-ons of a booked service or variant and returns the chosen ones to the activity. On
 * view creation it reads its arguments, picks the service or variant id, and asks a presenter to
 * load add-ons for that id, the current center and the requested therapist. The loaded list is
 * filtered and shown through AddonListAdapter, which shares the chosen list with this fragment.
 * Pressing done sets the chosen add-ons and the booking's category details as the activity result
 * and closes the activity.
 */
package com.cytevik.customer.screen.addon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.appointment.AddOn;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServiceCatDetails;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class AddonSelectionFragment extends BaseFragment implements View.OnClickListener,
        AddonListAdapter.SelectionListener, AddonContract.AddonView {

    @BindView(R.id.addon_service_name)
    TextView addonServiceName;
    @BindView(R.id.addons_without_duration)
    TextView addonsWithoutDuration;
    @BindView(R.id.addon_recyclerview)
    RecyclerView addonRecyclerview;
    @BindView(R.id.addon_doneBtn)
    Button addonDoneBtn;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.no_addons_found)
    TextView tvNoAddonsFound;

    private ServiceBookedModel serviceBookedModel;
    private boolean fromReviewPrice;
    /**
     * Stays empty when no therapist was requested and is sent to the presenter as it is.
     */
    private String requestedTherapistId = "";
    /**
     * Replaced by the argument list in onCreateView and then by whatever the adapter reports; this
     * reference is what done returns.
     */
    private ArrayList<AddOn> selectedAddOns = new ArrayList<>();
    private AddonPresenter presenter;

    /**
     * Packs every value into the arguments bundle so the values come back after the fragment is
     * recreated; the keys match the ones read in onCreateView.
     */
    public static AddonSelectionFragment newInstance(ServiceBookedModel serviceBookedModel,
                                                     String serviceName,
                                                     RequestedTherapist requestedTherapist,
                                                     ArrayList<AddOn> selectedAddOns, boolean fromReviewPrice) {
        Bundle args = new Bundle();
        AddonSelectionFragment fragment = new AddonSelectionFragment();
        args.putParcelable("service_booked_model", serviceBookedModel);
        args.putString("service_selected_name", serviceName);
        args.putParcelable("requested_therapist", requestedTherapist);
        args.putParcelableArrayList("selected_addons", selectedAddOns);
        args.putBoolean("from_review_price", fromReviewPrice);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_addons, container, false);
        ButterKnife.bind(this, contentView);
        RequestedTherapist requestedTherapist = null;
        String serviceName = "";
        if (getArguments() != null) {
            serviceBookedModel = getArguments().getParcelable("service_booked_model");
            requestedTherapist = getArguments().getParcelable("requested_therapist");
            serviceName = getArguments().getString("service_selected_name");
            selectedAddOns = getArguments().getParcelableArrayList("selected_addons");
            fromReviewPrice = getArguments().getBoolean("from_review_price");

        }
        addonServiceName.setText(serviceName);

        if (requestedTherapist != null) {
            requestedTherapistId = requestedTherapist.getId();
        }

        // Uses the variant id when there is no service or the service has variants, and the
        // service id otherwise. Example: a service with variants loads add-ons by its variant's
        // id.
        String serviceOrVariantId = (serviceBookedModel.getService() == null ||
                serviceBookedModel.getService().getHasVariant()) ? serviceBookedModel.getVariant().getId() :
                serviceBookedModel.getService().getId();
        // A new presenter is made on each view creation, and onDestroyView calls its onDestroy.
        presenter = new AddonPresenter(this);
        presenter.loadAddOns(serviceOrVariantId, AppSession.getInstance().getCenter().getId(), requestedTherapistId);


        return contentView;
    }


    private void showAddOns(ServiceCatDetails response) {
        // The adapter gets this fragment's chosen list object, so its toggles update that list
        // even before onSelectionChanged reassigns the field.
        AddonListAdapter adapter = new AddonListAdapter(filterAddOns(response), this, selectedAddOns, fromReviewPrice);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        addonRecyclerview.setLayoutManager(layoutManager);
        addonRecyclerview.setAdapter(adapter);
    }

    // Coming from the price review, only add-ons with zero duration are listed
    public List<AddOn> filterAddOns(ServiceCatDetails response) {
        // Example: durations 0, 30 and 0 give a list of two with the addons_without_duration text.
        // If no add-on has zero duration, the list is empty and the no_addons_without_duration
        // text is shown.
        if (fromReviewPrice) {
            List<AddOn> addonList = new ArrayList<>();
            List<AddOn> selectedAddonList = response.getAddOns();
            for (AddOn addOn : selectedAddonList) {
                if (addOn.getDuration() == 0)
                    addonList.add(addOn);
            }
            addonsWithoutDuration.setVisibility(View.VISIBLE);
            addonsWithoutDuration.setText(
                    addonList.size() > 0 ? String.format(getResources().getString(R.string.addons_without_duration),
                            LabelProvider.getAddOnLabel()) :
                            String.format(getResources().getString(R.string.no_addons_without_duration),
                                    LabelProvider.getAddOnLabel()));
            return addonList;
        }
        addonsWithoutDuration.setVisibility(View.GONE);
        return response.getAddOns();
    }

    @Override
    public void onAddOnsLoaded(ServiceVariantListingResponse response) {
        // The response may arrive after the fragment is detached, when its views and resources can
        // no longer be used.
        if (!isAdded()) {
            return;
        }
        showAddOns(response.getService());
    }

    @Override
    public void onError(AddonContract.ErrorInfo responseError) {

    }

    @Override
    public void showProgress(boolean loading) {
        // Uses the same guard as onAddOnsLoaded, for progress updates that arrive late.
        if (isAdded()) {
            progressbar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRequestCompleted() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
    }

    @Override
    public void onSelectionChanged(ArrayList<AddOn> selectedAddons, boolean isRemoved) {
        // Keeps the adapter's chosen list; isRemoved is not needed because the whole list is
        // taken.
        this.selectedAddOns = selectedAddons;
    }

    @OnClick({R.id.addon_doneBtn})
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.addon_doneBtn) {
            submitSelection();
        }
    }

    private void submitSelection() {
        Intent intent = new Intent();
        // The launching screen reads the result under these keys: the chosen add-ons under
        // addon_selected, plus the service and variant category details from the booking model.
        intent.putParcelableArrayListExtra("addon_selected", selectedAddOns);
        intent.putExtra("service_cat_data", serviceBookedModel.getServiceCatDetails());
        intent.putExtra("variant_cat_data", serviceBookedModel.getServiceVariantCatDetails());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

}
