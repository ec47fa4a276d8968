/*
 * Lists the services of one category for booking under a parent service or variant: either
 * finishing services or, in prerequisites mode, only the bookable prerequisites of that parent.
 * newInstance packs the arguments, and onCreateView reads them and asks the view model to load the
 * category for the selected center. The view model's LiveData feeds applyCatalogServices, which
 * builds the adapter. A tap on a service or variant may first show a prerequisite dialog or the
 * login screen, then calls loadServiceDetails, whose response reaches applyVariantListing and is
 * reported to the host. The fields services, selectedService, selectedVariant, bookedModel and
 * selectedPosition carry state between these steps, alongside the booked-services list in
 * AppSession.
 */
package com.cytevik.customer.screen.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.common.SecondHostListener;
import com.cytevik.customer.models.appointment.CatalogServiceResponse;
import com.cytevik.customer.models.appointment.Category;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServiceCatDetails;
import com.cytevik.customer.models.appointment.ServicePreRequisite;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.screen.login.SocialLoginActivity;
import com.cytevik.customer.screen.service.adapter.FinishServiceCategoryListAdapter;
import com.cytevik.customer.screen.service.adapter.ServiceListVarientAdapter;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as both listeners of its adapter; each adapter constructor call passes this in both
 * listener positions.
 */
public class FinishingServiceCatogoryListFragment extends BaseFragment
        implements FinishServiceCategoryListAdapter.ServiceSelectionListener, ServiceListVarientAdapter.OnServiceActionListener {

    /**
     * Bundle keys that newInstance writes and onCreateView reads back.
     */
    private static final String SERVICE_DATA = "service_data";
    private static final String VARIANT_DATA = "variant_data";
    private static final String SERVICE_CAT_IS_SEC_CALL = "service_cat_is_sec_call";
    private static final String SERVICE_FOR_PREREQUISITES = "service_for_prerequisites";
    private static final String SERVICE_CAT_INDIVIDUAL_DATA = "service_cat_individual_data";
    @BindView(R.id.recycler_view_service_category)
    RecyclerView recyclerViewServiceCategory;
    @BindView(R.id.noDataLable)
    TextView noDataText;
    @BindView(R.id.membership_label_message)
    TextView membershipLabelMessage;
    /**
     * The three callbacks are the host activity cast in onAttach, so the host must implement all
     * three interfaces.
     */
    private LoadingListener2 activityCallback;
    private SecondHostListener catalogListener;
    private VariantDetailsListener pagerCallback;
    private FinishServiceCategoryListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The sorted list, left unfiltered; the adapter is always given AppUtils.filterServices of it,
     * built afresh on each rebuild or update.
     */
    private List<Service> services;
    /**
     * Set when a selection is confirmed; applyVariantListing compares the response id with these
     * before copying finishing-service ids onto them.
     */
    private Service selectedService;
    private Variant selectedVariant;
    /**
     * Set only on the variant path, and filled with the loaded variant details in
     * applyVariantListing.
     */
    private ServiceBookedModel bookedModel;
    private boolean prerequisitesMode;
    private FinishingServiceViewModel viewModel;
    /**
     * Stays -1 until a service is selected; it is passed to the adapter on each rebuild or update
     * after details load.
     */
    private int selectedPosition = -1;
    /**
     * When true and the cart holds exactly one booked service, onVariantSelected refuses the
     * removal and shows a toast.
     */
    private boolean isSecondaryCall;
    /**
     * Parent of the listed services; when both parents are given, parentService wins in the load
     * request and in the prerequisite check.
     */
    private Service parentService;
    private Variant parentVariant;
    /**
     * The observers are kept in fields so that removeObservers detaches the same instances that
     * observeViewModel registered.
     */
    private Observer<Throwable> errorObserver;
    private Observer<Boolean> loadingObserver;
    private Observer<Boolean> refreshObserver;
    private Observer<ServiceVariantListingResponse> variantListingObserver;
    private Observer<CatalogServiceResponse> catalogServiceObserver;

    public FinishingServiceCatogoryListFragment() {
    }

    /**
     * Any of the three parcelables may be null; onCreateView decides from which of them are
     * present whether anything is loaded.
     */
    public static FinishingServiceCatogoryListFragment newInstance(Category categoryDetails,
                                                                   boolean isSecondaryCall,
                                                                   Service inventoryDetails,
                                                                   Variant varianrDetails,
                                                                   boolean prereqMsg) {
        final Bundle arguments = new Bundle();
        final FinishingServiceCatogoryListFragment fragment = new FinishingServiceCatogoryListFragment();
        arguments.putParcelable(SERVICE_CAT_INDIVIDUAL_DATA, categoryDetails);
        arguments.putParcelable(SERVICE_DATA, inventoryDetails);
        arguments.putParcelable(VARIANT_DATA, varianrDetails);
        arguments.putBoolean(SERVICE_CAT_IS_SEC_CALL, isSecondaryCall);
        arguments.putBoolean(SERVICE_FOR_PREREQUISITES, prereqMsg);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement these interfaces makes the casts throw ClassCastException
        // when the fragment attaches.
        activityCallback = (LoadingListener2) context;
        catalogListener = (SecondHostListener) context;
        pagerCallback = (VariantDetailsListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_category, container, false);
        ButterKnife.bind(this, view);
        // The view model is scoped to this fragment, so it outlives a recreated view.
        viewModel = ViewModelProviders
                .of(this)
                .get(FinishingServiceViewModel.class);
        // observeViewModel registers these observer fields at the end of this method, so they have
        // to be built first.
        setupObservers();

        if (getArguments() != null) {
            final Category individualDetails;
            individualDetails = getArguments().getParcelable(SERVICE_CAT_INDIVIDUAL_DATA);
            parentService = getArguments().getParcelable(SERVICE_DATA);
            parentVariant = getArguments().getParcelable(VARIANT_DATA);
            prerequisitesMode = getArguments().getBoolean(SERVICE_FOR_PREREQUISITES, false);
            // A load is requested only when the category id, a parent and the selected center's id
            // are all present; if any is missing, nothing is requested and the list stays empty.
            if (individualDetails != null && individualDetails.getId() != null &&
                    parentService != null && AppSession.getInstance().getSelectedCenter() != null &&
                    AppSession.getInstance().getSelectedCenter().getId() != null) {
                String var = AppSession.getInstance().getSelectedCenter().getId();
                viewModel.loadCategoryServices(individualDetails.getId(), var,
                        parentService.getId(), prerequisitesMode);
            } else if (individualDetails != null && individualDetails.getId() != null &&
                    parentVariant != null && AppSession.getInstance().getSelectedCenter() != null &&
                    AppSession.getInstance().getSelectedCenter().getId() != null) {
                String var = AppSession.getInstance().getSelectedCenter().getId();
                viewModel.loadCategoryServices(individualDetails.getId(), var,
                        parentVariant.getId(), prerequisitesMode);
            }
            // Read only when arguments exist; otherwise it keeps its default of false.
            isSecondaryCall = getArguments().getBoolean(SERVICE_CAT_IS_SEC_CALL, false);
        }
        // The label is always shown. In prerequisites mode it says whether the parent uses club
        // prerequisites; otherwise it names the finishing-service label. In prerequisites mode
        // with no parent, it keeps the layout's text.
        membershipLabelMessage.setVisibility(View.VISIBLE);
        if ((prerequisitesMode && parentService != null)) {
            if (parentService.isClubPreRequisites()) {
                membershipLabelMessage.setText(String.format(getString(R.string.prereq_message1),
                        parentService.getName()));
            } else {
                membershipLabelMessage.setText(String.format(getString(R.string.prereq_message2),
                        parentService.getName()));
            }
        } else if ((prerequisitesMode && parentVariant != null)) {
            if (parentVariant.isClubPreRequisites()) {
                membershipLabelMessage.setText(String.format(getString(R.string.prereq_message1),
                        parentVariant.getName()));
            } else {
                membershipLabelMessage.setText(String.format(getString(R.string.prereq_message2),
                        parentVariant.getName()));
            }
        } else if (!prerequisitesMode) {
            membershipLabelMessage
                    .setText(String.format(getString(R.string.finishing_service_screen_msg),
                            AppSession.getInstance().getAppSettings().getFinishingServiceLable()));
        }
        observeViewModel();
        return view;
    }

    /**
     * Every observer ignores null values. The refresh observer acts only on true, and the error
     * observer shows the no-data text but leaves any list already shown.
     */
    private void setupObservers() {
        catalogServiceObserver = response -> {
            if (response != null) {
                onCatalogResponse(response);
            }
        };
        variantListingObserver = response -> {
            if (response != null) {
                applyVariantListing(response);
            }
        };
        refreshObserver = refresh -> {
            if (refresh != null && refresh) onRefresh();
        };
        errorObserver = error -> {
            if (error != null) {
                showNoData();
            }
        };
        loadingObserver = loading -> {
            if (loading != null) {
                notifyLoading(loading);
            }
        };
    }

    public void onCatalogResponse(CatalogServiceResponse msg) {
        applyCatalogServices(msg);
    }

    /**
     * A null or empty service list only shows the no-data text, so an adapter from an earlier
     * response stays in place.
     */
    private void applyCatalogServices(CatalogServiceResponse msg) {
        if ((msg.getServices() != null) && (msg.getServices().size() > 0)) {

            if (!prerequisitesMode) {
                services = msg.getServices();
            } else {
                // Only the bookable prerequisites of the parent service or variant are listed
                services = new ArrayList<>();
                for (Service service : msg.getServices()) {
                    if (msg.getServices() != null && msg.getServices().size() > 0) {
                        if (service != null) {
                            final boolean isPrerequisiteService = isPrerequisiteService(service);
                            if (isPrerequisiteService) {
                                services.add(service);
                            }
                        }
                    }

                }
            }

            // Sorting needs Service to be Comparable, and it is done before marking and filtering
            // so the adapter receives the items in sorted order.
            Collections.sort(services);
            // Booked services are flagged before the adapter is built, so items already in the
            // cart appear selected.
            markSelectedServices();
            // The adapter gets the filtered list, but services keeps the unfiltered one, which
            // later updateData calls filter again.
            List<Service> servicesList = AppUtils.filterServices(services);
            // The adapter starts with empty details, no variants and position -1, since no service
            // has been opened yet.
            adapter = new FinishServiceCategoryListAdapter(getActivity(), this,
                    servicesList, new ServiceCatDetails(), new ArrayList<>(), -1 , this);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerViewServiceCategory.setLayoutManager(layoutManager);
            recyclerViewServiceCategory.setAdapter(adapter);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches on id ignoring case and accepts only prerequisites with canBook set. The variant's
     * list is used only when the parent service or its list is null. For example, with parent
     * prerequisites A (bookable) and B (not bookable) and services A, B and C, only A passes.
     */
    private boolean isPrerequisiteService(Service service) {
        if (parentService != null && parentService.getPrerequisites() != null) {
            for (ServicePreRequisite preRequisite : parentService.getPrerequisites()) {
                if (service.getId().equalsIgnoreCase(preRequisite.getId()) && preRequisite.isCanBook()) {
                    return true;
                }
            }
        } else if (parentVariant != null && parentVariant.getPrerequisites() != null) {
            for (ServicePreRequisite preRequisite : parentVariant.getPrerequisites()) {
                if (service.getId().equalsIgnoreCase(preRequisite.getId()) && preRequisite.isCanBook()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sets the flag on each service whose id matches a booked entry's service id; entries without
     * a service are skipped, and no flag is ever cleared here.
     */
    private void markSelectedServices() {
        for (int i = 0; i < services.size(); i++) {
            for (ServiceBookedModel serVar : AppSession.getInstance().getBookedServices()) {
                Service service = services.get(i);
                Service ser = serVar.getService();
                if (ser != null && ser.getId()
                        .equalsIgnoreCase(service
                                .getId())) {
                    services.get(i).setSelected(true);
                }
            }
        }
    }

    /**
     * A variant response updates selectedVariant and bookedModel, which must already have been set
     * by a variant selection, then reports to the pager callback. Any other response is reported
     * to the catalog listener and rebuilds or updates the list.
     */
    public void applyVariantListing(ServiceVariantListingResponse msg) {
        if (msg != null && msg.getService() != null && msg.getService().isVariant()) {
            if (selectedVariant.getId()
                    .equalsIgnoreCase(msg.getService().getId())) {
                if (msg.getService().getFinishingServiceIDs() != null) {
                    selectedVariant.setFinishingServiceIDs(msg.getService()
                            .getFinishingServiceIDs());
                }
            }
            // hasFinishingService is copied even when the response id differs from the selected
            // variant, unlike the finishing-service ids above.
            selectedVariant.setHasFinishingService(msg.getService()
                    .getHasFinishingService());
            bookedModel
                    .setServiceVariantCatDetails(msg.getService());
            pagerCallback.onVariantDetailsLoaded(selectedVariant, bookedModel);
        } else {
            if (msg != null) {
                if (msg.getService() != null) {
                    if (selectedService.getId().equalsIgnoreCase(msg.getService().getId())) {
                        if (msg.getService().getFinishingServiceIDs() != null) {
                            selectedService.setFinishingServiceIDs(msg.getService().getFinishingServiceIDs());
                        }
                    }
                }

                // The catalog listener is called whenever msg is non-null, even if its service is
                // null.
                catalogListener.onServiceDetailsLoaded(selectedService, msg.getService());
            }
            // With no adapter yet, meaning no catalog list has arrived, one is built from the
            // details; otherwise the existing adapter gets refiltered services, the selected
            // position and variants filtered against the parent.
            if (adapter == null && msg != null && msg.getService() != null) {
                List<Variant> varints = AppUtils.filterVariants(msg.getService()
                        .getVariants(), parentService, parentVariant);
                List<Service> servicesList = AppUtils.filterServices(services);
                adapter = new FinishServiceCategoryListAdapter(getActivity(), this,
                        servicesList, msg.getService(), varints, selectedPosition, this);
                layoutManager = new LinearLayoutManager(getActivity());
                recyclerViewServiceCategory.setLayoutManager(layoutManager);
                recyclerViewServiceCategory.setAdapter(adapter);
            } else if (msg != null && msg.getService() != null) {
                List<Variant> varints = AppUtils.filterVariants(msg.getService()
                        .getVariants(), parentService, parentVariant);
                adapter.updateData(AppUtils.filterServices(services), selectedPosition, msg.getService(), varints);
            }
        }
    }

    /**
     * Clears every flag and then sets those matching AppUtils.getSelectedServices by id. services
     * is assigned only in applyCatalogServices, which builds the adapter straight after, so
     * adapter is non-null whenever services is.
     */
    public void refreshSelection() {
        if (services != null) {
            for (int i = 0; i < services.size(); i++) {
                services.get(i).setSelected(false);
            }
            for (int i = 0; i < services.size(); i++) {
                Service service = services.get(i);
                for (Service serVar : AppUtils.getSelectedServices()) {
                    if (service.getId()
                            .equalsIgnoreCase(serVar
                                    .getId())) {
                        services.get(i).setSelected(true);
                    }
                }
            }
            adapter.setServices(services);
        }
    }

    /**
     * The observers are bound to the view's lifecycle and removed again explicitly in
     * onDestroyView.
     */
    private void observeViewModel() {
        viewModel.getCatalogServices().observe(getViewLifecycleOwner(), catalogServiceObserver);
        viewModel.getVariantListing().observe(getViewLifecycleOwner(), variantListingObserver);
        viewModel.getRefresh().observe(getViewLifecycleOwner(), refreshObserver);
        viewModel.getLoading().observe(getViewLifecycleOwner(), loadingObserver);
        viewModel.getError().observe(getViewLifecycleOwner(), errorObserver);
    }

    private void removeObservers() {
        viewModel.getCatalogServices().removeObserver(catalogServiceObserver);
        viewModel.getVariantListing().removeObserver(variantListingObserver);
        viewModel.getLoading().removeObserver(loadingObserver);
        viewModel.getRefresh().removeObserver(refreshObserver);
        viewModel.getError().removeObserver(errorObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        timber.log.Timber.i("called");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeObservers();
    }

    /**
     * Left empty, so a true refresh value from the view model has no visible effect.
     */
    public void onRefresh() {

    }

    private void showNoData() {
        noDataText.setVisibility(View.VISIBLE);
    }

    /**
     * Forwards the loading state to the host's progress indicator.
     */
    public void notifyLoading(boolean show) {
        activityCallback.setProgressVisible(show);
    }

    /**
     * Has no effect until the first catalog response has created the adapter.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With a null prerequisite list, matching services are flagged and details load at once. A
     * list that is empty after sorting, or null, loads details without flagging. A non-empty list
     * first shows a confirm dialog; cancelling unselects the service.
     */
    @Override
    public void onServiceSelected(final Service service, final int position, List<ServicePreRequisite> preRequisites) {
        List<ServiceBookedModel> bookedList = new ArrayList<>();

        if (preRequisites != null) {
            preRequisites = AppointmentUtils.sortPrerequisites(preRequisites);
            if (preRequisites != null && preRequisites.size() > 0) {
                String message = buildPrerequisiteMessage(service, null, preRequisites, null);
                // When logged in, confirming loads the details. Otherwise confirming opens the
                // login screen instead, and nothing is loaded here.
                if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
                    DialogUtils.showConfirmDialog(getActivity(), message, getResources().getString(R.string.proceed), getResources()
                            .getString(R.string.cancel_lable), new DialogUtils.DialogClickListener() {

                        @Override
                        public void onClickDialog(boolean isOkPressed) {
                            if (isOkPressed) {
                                selectedService = service;
                                selectedPosition = position;
                                // selectedService and selectedPosition are set before the load so
                                // that applyVariantListing can match the response. This assumes a
                                // selected center is present.
                                viewModel.loadServiceDetails(service.getId(), AppSession.getInstance()
                                        .getSelectedCenter().getId(), prerequisitesMode);
                                if (service != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (service != null) {
                                    service.setSelected(false);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    DialogUtils.showConfirmDialog(getActivity(), message, getResources().getString(R.string.proceed), getResources()
                            .getString(R.string.cancel_lable), new DialogUtils.DialogClickListener() {

                        @Override
                        public void onClickDialog(boolean isOkPressed) {
                            if (isOkPressed) {
                                selectedService = service;
                                // The flag is stored before login starts with request code 118;
                                // selectedPosition is not updated on this path.
                                PrefsManager.getInstance().putBoolean("independent_login_call", true);
                                Intent myIntent = new Intent(getActivity(), SocialLoginActivity.class);
                                startActivityForResult(myIntent, 118);
                            } else {
                                if (service != null) {
                                    service.setSelected(false);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            } else {
                selectedService = service;
                selectedPosition = position;
                viewModel.loadServiceDetails(service.getId(), AppSession.getInstance()
                        .getSelectedCenter().getId(), prerequisitesMode);
            }
        } else {
            // Every service with the same id, ignoring case, is flagged, and no other flag is
            // cleared, so earlier selections stay marked.
            for (int i = 0; i < services.size(); i++) {
                Service s = services.get(i);
                if (service.getId().equalsIgnoreCase(s.getId())) {
                    services.get(i).setSelected(true);
                }
            }
            adapter.setServices(services);
            selectedService = service;
            selectedPosition = position;
            viewModel.loadServiceDetails(service.getId(), AppSession.getInstance()
                    .getSelectedCenter().getId(), prerequisitesMode);
        }
    }


    public void clearAdapterItems() {
        timber.log.Timber.i("Ser cat delete");
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    /**
     * Follows the same three cases as onServiceSelected, but each dialog is shown only while the
     * fragment has an activity, so without one a non-empty prerequisite list does nothing.
     */
    @Override
    public void onVariantSelectedWithPrerequisites(final Variant variant, final ServiceBookedModel bookedModel, List<ServicePreRequisite> preRequisites) {
        List<ServiceBookedModel> bookedList = new ArrayList<>();

        if (preRequisites != null) {
            preRequisites = AppointmentUtils.sortPrerequisites(preRequisites);
            if (preRequisites != null && preRequisites.size() > 0) {
                String message = buildPrerequisiteMessage(null, variant,
                        null, preRequisites);
                if (PrefsManager.getInstance().getBoolean("is_loggedin", false) && getActivity() != null) {
                    DialogUtils.showConfirmDialog(getActivity(), message, getResources().getString(R.string.proceed), getResources()
                            .getString(R.string.cancel_lable), new DialogUtils.DialogClickListener() {

                        @Override
                        public void onClickDialog(boolean isOkPressed) {
                            if (isOkPressed) {
                                selectedVariant = variant;
                                adapter.setSelectedVariant(selectedVariant);
                                // The qualified name is needed because the bookedModel parameter
                                // shadows the field.
                                FinishingServiceCatogoryListFragment.this.bookedModel = bookedModel;
                                    viewModel.loadServiceDetails(variant.getId(), AppSession.getInstance()
                                            .getSelectedCenter().getId(), prerequisitesMode);
                                if (variant != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (variant != null) {
                                    variant.setSelected(false);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else if (getActivity() != null) {
                    DialogUtils.showConfirmDialog(getActivity(), message, getResources().getString(R.string.proceed), getResources()
                            .getString(R.string.cancel_lable), new DialogUtils.DialogClickListener() {

                        @Override
                        public void onClickDialog(boolean isOkPressed) {
                            if (isOkPressed) {
                                selectedVariant = variant;
                                PrefsManager.getInstance().putBoolean("independent_login_call", true);
                                Intent myIntent = new Intent(getActivity(), SocialLoginActivity.class);
                                startActivityForResult(myIntent, 118);
                            } else {
                                if (variant != null) {
                                    variant.setSelected(false);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            } else {
                selectedVariant = variant;
                adapter.setSelectedVariant(selectedVariant);
                FinishingServiceCatogoryListFragment.this.bookedModel = bookedModel;
                viewModel.loadServiceDetails(variant.getId(), AppSession.getInstance()
                        .getSelectedCenter().getId(), prerequisitesMode);
            }
        } else {
            selectedVariant = variant;
            adapter.setSelectedVariant(selectedVariant);
            FinishingServiceCatogoryListFragment.this.bookedModel = bookedModel;
            viewModel.loadServiceDetails(variant.getId(), AppSession.getInstance()
                    .getSelectedCenter().getId(), prerequisitesMode);
        }
    }

    /**
     * Joins the names from the service list if it is given, else from the variant list, with a
     * bare comma; for example, Consult and Patch give "Consult,Patch". Logged-out users get the
     * login-required text with the appointment label instead.
     */
    private String buildPrerequisiteMessage(Service service, Variant variant,
                                            List<ServicePreRequisite> preRequisites, List<ServicePreRequisite> varPreRequisites) {

        List<String> prereqNames = new ArrayList<>();
        String message;
        if (preRequisites != null) {
            for (ServicePreRequisite r : preRequisites) {
                if (r != null) {
                    prereqNames.add(r.getName());
                }
            }
        } else {
            if (varPreRequisites != null) {
                for (ServicePreRequisite r : varPreRequisites) {
                    if (r != null) {
                        prereqNames.add(r.getName());
                    }
                }
            }
        }
        String prerequsites = TextUtils.join(",", prereqNames);

        if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
            message = buildPrerequisiteText(service, variant, prerequsites, preRequisites, varPreRequisites);
        } else {
            message = String.format(getResources()
                    .getString(R.string.clubprerequisites_setting_disabled_and_need_login), prerequsites, AppSession.getInstance().getAppSettings()
                    .getAppointmentLable());
        }
        return message;
    }


    /**
     * Club prerequisites name every prerequisite; otherwise only the first one is named. The
     * result is an empty string if neither list applies. get(0) is reached only with lists that
     * both callers have checked are non-empty.
     */
    private String buildPrerequisiteText(Service service, Variant variant, String prerequsites,
                                         List<ServicePreRequisite> preRequisites, List<ServicePreRequisite> varPreRequisites) {
        String message = "";
        if ((service != null && service.isClubPreRequisites()) || (variant != null && variant.isClubPreRequisites())) {
            message = String.format(getResources()
                    .getString(R.string.clubprerequisites_setting_enabled), prerequsites);
        } else {
            if (preRequisites != null && preRequisites.get(0) != null) {
                message = String.format(getResources()
                        .getString(R.string.clubprerequisites_setting_disabled), preRequisites.get(0).getName());
            } else {
                if (varPreRequisites != null && varPreRequisites.get(0) != null) {
                    message = String.format(getResources()
                            .getString(R.string.clubprerequisites_setting_disabled), varPreRequisites.get(0).getName());
                }
            }
        }
        return message;
    }


    /**
     * Removes a tapped variant from the booked services. handleServiceRemoval runs before the
     * checks, so it also runs when the removal is refused. The loop keeps the last matching index,
     * and -1 means the variant is not booked.
     */
    @Override
    public void onVariantSelected(Variant variant, ServiceBookedModel bookedModel) {
        List<ServiceBookedModel> appointmentModels = AppSession.getInstance().getBookedServices();
        AppUtils.handleServiceRemoval(null, variant);
        int loc = -1;

        for (int i = 0; i < appointmentModels.size(); i++) {
            ServiceBookedModel serviceVar = appointmentModels.get(i);
            if (serviceVar.getVariant() != null) {
                if (serviceVar.getVariant().getId() != null && serviceVar.getVariant().getId().equalsIgnoreCase(variant.getId())) {
                    loc = i;
                }
            }

        }
        List<String> parentServiceDepenient = AppUtils.getDependentServiceNames(null, variant);
        // The removal is refused when this is a secondary call and only one booked service
        // remains, or when other booked services depend on the variant.
        if (isSecondaryCall && AppSession
                .getInstance().getBookedServices().size() == 1) {
            Toast.makeText(getActivity(), getString
                    (R.string.service_remove_warning), Toast.LENGTH_SHORT).show();
        } else if (parentServiceDepenient != null && parentServiceDepenient.size() > 0) {
            DialogUtils.showInfoDialog(getContext(), String.format(getString
                    (R.string.warning_msg_to_remove_parent_service), variant.getName(), TextUtils.join(",", parentServiceDepenient)), getString(R.string.ok_lable), false, new DialogUtils.DialogClickListener() {
                @Override
                public void onClickDialog(boolean isOkPressed) {

                }
            });
        } else {
            if (loc != -1) {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("From", "servicelist");
                AnalyticsHelper.logEvent(AnalyticsEvents.CartEvents.SERVICE_REMOVED, properties);
                AppSession.getInstance().getBookedServices().remove(loc);
            }
        }
        // This runs on every outcome and expects the pager fragment to be registered under this
        // tag in the activity.
        FinishingServicePagerFragment finishingServicePagerFragment = (FinishingServicePagerFragment)
                getActivity().getSupportFragmentManager().findFragmentByTag("finishing_service_selection_fragment");
        finishingServicePagerFragment.reloadAll();
        finishingServicePagerFragment.onCartChanged();
    }
}
