/*
 * Shows the services of one category for the current guest in a RecyclerView and turns service and
 * variant events into bookings, gating each choice on its prerequisites, the login state and the
 * guest's cart. Data flows from the newInstance arguments into a ServiceViewModel load. The
 * catalog LiveData then builds the adapter. Adapter callbacks then do one of four things: fetch
 * variants at once, ask for confirmation in a dialog, start the login screen (request 118), or
 * start FinishingServiceSelectionActivity (request 225). Results return through onActivityResult,
 * a ServiceRefreshEvent on the EventBus and the variant LiveData, which bindVariantListing
 * forwards to the host listeners or back into the adapter. The fields selectedService,
 * selectedVariant, selectedPosition and bookedModel carry the pending choice across these
 * asynchronous steps, so they must be set before the step that reads them.
 */
package com.cytevik.customer.screen.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.cytevik.customer.events.LoginSuccessEvent;
import com.cytevik.customer.events.ServiceRefreshEvent;
import com.cytevik.customer.models.appointment.CatalogServiceResponse;
import com.cytevik.customer.models.appointment.Category;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServiceCatDetails;
import com.cytevik.customer.models.appointment.ServicePreRequisite;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.models.enums.PrereqType;
import com.cytevik.customer.screen.login.SocialLoginActivity;
import com.cytevik.customer.screen.service.adapter.ServiceCategoryListAdapter;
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
import java.util.LinkedHashMap;
import java.util.List;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both adapter callback interfaces, so the adapter built in showServices or
 * bindVariantListing reports service taps to onServiceSelected and variant events to
 * onVariantSelectedWithPrerequisites or onVariantSelected.
 */
public class ServiceCatogoryListFragment extends BaseFragment implements ServiceCategoryListAdapter.ServiceSelectionListener, ServiceListVarientAdapter.OnServiceActionListener {

    /**
     * Bound by ButterKnife in onCreateView and filled once the catalog arrives.
     */
    @BindView(R.id.recycler_view_service_category)
    RecyclerView recyclerViewServiceCategory;
    /**
     * Made visible when the catalog has no services or the view model reports an error; nothing
     * here hides it again.
     */
    @BindView(R.id.no_data_text)
    TextView noDataText;
    /**
     * Help label above the list; onCreateView decides whether it shows and whether its text speaks
     * of price, duration or both.
     */
    @BindView(R.id.price_duration_helptext)
    TextView membershipLabelMessage;

    /**
     * Receives the flag passed to notifyHost; onAttach casts the same host context to this and the
     * two listeners below.
     */
    private LoadingListener2 hostListener;
    /**
     * Told in bindVariantListing when details for a non-variant service arrive.
     */
    private SecondHostListener secondHostListener;


    /**
     * Scoped to this fragment, so its LiveData and loaded data outlive a recreated view; created
     * in onCreateView.
     */
    private ServiceViewModel viewModel;
    /**
     * Receives variant details together with bookedModel when a variant listing comes back.
     */
    private ServiceHostListener contextListener;
    /**
     * Sorted catalog services shared with the adapter; markSelectedServices, onServiceSelected,
     * refreshSelectedFlags and the dialog cancel paths change their selected flags in place.
     */
    private List<Service> services;
    private ServiceCategoryListAdapter categoryAdapter;
    /**
     * Adapter row of the chosen service, passed to the adapter when its variants arrive; -1 means
     * no row is chosen, as in the adapter built by showServices.
     */
    private int selectedPosition = -1;
    private LinearLayoutManager layoutManager;
    /**
     * Read from the arguments; when true, onVariantSelected refuses to remove the only booked item
     * and shows a toast instead.
     */
    private boolean isSecondCall = false;
    /**
     * Pending service choice, read after dialogs, login and finishing-service selection;
     * proceedWithSelection and openFinishingServiceSelection prefer it over selectedVariant when
     * both are set.
     */
    private Service selectedService;
    /**
     * Pending variant choice; bindVariantListing writes finishing-service data into it, so a
     * variant callback must set it before that variant's listing arrives.
     */
    private Variant selectedVariant;
    /**
     * Names gathered by collectPrerequisites, which appends to this same list without clearing it
     * and skips names already present.
     */
    List<String> prerequisiteNames = new ArrayList<>();
    /**
     * Booked model supplied with the variant selection; bindVariantListing stores the fetched
     * service details in it before handing it to the host.
     */
    private ServiceBookedModel bookedModel;
    /**
     * Counts calls into the AND-condition branch of showCompletionDialog; the dialog opens only on
     * the call that makes it 1, and nothing here resets it.
     */
    private int completionCount=0;

    /**
     * Packs the category and the second-call flag under the keys onCreateView reads back; fragment
     * arguments survive recreation, unlike constructor parameters.
     */
    public static ServiceCatogoryListFragment newInstance(Category category, boolean isSecondCall) {
        Bundle bundle = new Bundle();
        ServiceCatogoryListFragment serviceCategoryFragment = new ServiceCatogoryListFragment();
        bundle.putParcelable("service_cat_individual_data", category);
        bundle.putBoolean("service_cat_is_sec_call", isSecondCall);
        serviceCategoryFragment.setArguments(bundle);
        return serviceCategoryFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast throws ClassCastException if the host does not implement that interface, so
        // any activity hosting this fragment must implement all three.
        hostListener = (LoadingListener2) context;
        secondHostListener = (SecondHostListener) context;
        contextListener = (ServiceHostListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_category, container, false);
        ButterKnife.bind(this, view);
        // Pairs with the unregister in onDestroyView, so onEvent receives ServiceRefreshEvent only
        // while a view exists; EventBus throws if the same subscriber registers twice without
        // unregistering.
        EventBus.getDefault().register(this);
        // ViewModelProviders.of(this) returns the same instance across view recreations for as
        // long as the fragment lives.
        viewModel = ViewModelProviders.of(this).get(ServiceViewModel.class);
        // The observer instances must exist before observeViewModel subscribes them, and
        // removeObservers later removes exactly these objects.
        initObservers();
        if (getArguments() != null) {

            Category category = getArguments().getParcelable("service_cat_individual_data");
            // The load is skipped when the category id or the current guest id is missing, in
            // which case no catalog response is requested.
            if (category != null && category.getId() != null && AppSession.getInstance().getCurrentGuest() != null && AppSession.getInstance().getCurrentGuest().getId() != null) {
                viewModel.loadCategory(AppSession.getInstance().getCurrentGuest().getId(), category.getId());
            }
            // Defaults to false when the key is absent.
            isSecondCall = getArguments().getBoolean("service_cat_is_sec_call", false);

        }
        // Duration help applies only when the organisation catalog flag is set, the organisation's
        // minutes flag is true and the settings display durations. The price wording is added when
        // therapist-specific prices are shown or the guest has an active membership. Example:
        // durations on and no membership gives duration_helptext; durations off with a membership
        // gives price_helptext; with neither, the label keeps its layout visibility.
        if (AppUtils.getOrgCatalogWithFlag().first && AppUtils.getOrgCatalogWithFlag().second.getOrganization().getServiceDurationInMinutes() != null && AppUtils.getOrgCatalogWithFlag().second.getOrganization().getServiceDurationInMinutes() && AppSession.getInstance().getSettings().getDisplayServiceDuration()) {
            membershipLabelMessage.setVisibility(View.VISIBLE);
            if (AppSession.getInstance().getSettings().getDisplayTherapistSpecificPrice() || AppUtils.hasActiveMembership2()) {
                membershipLabelMessage.setText(getString(R.string.price_duration_helptext));
            } else {
                membershipLabelMessage.setText(getString(R.string.duration_helptext));
            }
        } else if (AppSession.getInstance().getSettings().getDisplayTherapistSpecificPrice() || AppUtils.hasActiveMembership2()) {
            membershipLabelMessage.setVisibility(View.VISIBLE);
            membershipLabelMessage.setText(getString(R.string.price_helptext));
        }
        // Subscribes with the view's lifecycle owner, so updates stop when the view is destroyed
        // and a recreated view subscribes afresh.
        observeViewModel();

        return view;
    }
    private Observer<CatalogServiceResponse> catalogObserver;
    private Observer<ServiceVariantListingResponse> variantObserver;
    private Observer<Boolean> flagObserver;
    private Observer<Boolean> completionObserver;
    private Observer<Throwable> errorObserver;
    /**
     * Stores method references in fields so the same instances go to observe and later to
     * removeObserver.
     */
    private void initObservers() {

        catalogObserver = this::handleCatalogResponse;

        variantObserver = this::handleVariantResponse;

        completionObserver = this::onCompletionChanged;

        errorObserver = this::onErrorReceived;

        flagObserver=this::onFlagChanged;


    }
    private void handleCatalogResponse(CatalogServiceResponse services) {
        // Null values from the LiveData are ignored.
        if (services != null) {
            onCatalogLoaded(services);
        }
    }

    private void handleVariantResponse(ServiceVariantListingResponse variants) {
        if (variants != null) {
            bindVariantListing(variants);
        }
    }

    private void onCompletionChanged(Boolean isCompleted) {
        // Only a non-null true triggers onFlowCompleted; false and null are ignored.
        if (isCompleted != null && isCompleted) {
            onFlowCompleted();
        }
    }

    private void onErrorReceived(Throwable throwable) {
        // Any non-null error shows the no-data text, and any list already shown stays in place.
        if (throwable != null) {
            showNoDataText();
        }
    }

    private void onFlagChanged(Boolean isRefreshRequired) {
        // Forwards both true and false to the host; null is ignored.
        if (isRefreshRequired!=null) {
           notifyHost(isRefreshRequired);
        }
    }

    private void observeViewModel() {
        viewModel.getCatalogLiveData().observe(getViewLifecycleOwner(), catalogObserver);
        viewModel.getVariantLiveData().observe(getViewLifecycleOwner(), variantObserver);
        viewModel.getCompletionLiveData().observe(getViewLifecycleOwner(), completionObserver);
        viewModel.getFlagLiveData().observe(getViewLifecycleOwner(), flagObserver);
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), errorObserver);
    }
    /**
     * Removes the exact observer instances created by initObservers; onDestroyView calls it after
     * EventBus unregistration.
     */
    private void removeObservers(){
        viewModel.getCatalogLiveData().removeObserver(catalogObserver);
        viewModel.getVariantLiveData().removeObserver(variantObserver);
        viewModel.getFlagLiveData().removeObserver(flagObserver);
        viewModel.getCompletionLiveData().removeObserver(completionObserver);
        viewModel.getErrorLiveData().removeObserver(errorObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        removeObservers();
    }

    @Override
    public void onResume() {
        super.onResume();

        Timber.d("called");

    }

    public void onCatalogLoaded(CatalogServiceResponse catalogService) {

        showServices(catalogService);

    }

    /**
     * Handles the result of fetchVariants. A variant listing copies finishing-service data into
     * selectedVariant, stores the service details in bookedModel and passes both to
     * contextListener. Any other listing updates selectedService and rebinds the adapter so the
     * row at selectedPosition shows the returned details and variants.
     */
    public void bindVariantListing(ServiceVariantListingResponse listingResponse) {
        if (listingResponse != null && listingResponse.getService() != null && listingResponse.getService().isVariant()) {

            // Finishing-service IDs are copied only when present, so an earlier list on the
            // variant is kept if the listing has none.
            if (listingResponse.getService().getFinishingServiceIDs() != null) {
                selectedVariant.setFinishingServiceIDs(listingResponse.getService().getFinishingServiceIDs());
            }
            // Unlike the IDs above, this flag is copied without a check and overwrites the earlier
            // value.
            selectedVariant.setHasFinishingService(listingResponse.getService().getHasFinishingService());
            bookedModel.setServiceVariantCatDetails(listingResponse.getService());
            contextListener.onVariantDetailsLoaded(selectedVariant, bookedModel);

        } else {
            if (listingResponse != null) {
                if (listingResponse.getService() != null && listingResponse.getService().getFinishingServiceIDs() != null) {
                    // Same rule as for variants: only a non-null ID list replaces the one on
                    // selectedService.
                    selectedService.setFinishingServiceIDs(listingResponse.getService().getFinishingServiceIDs());
                }
                // Called even when the listing carries no service, in which case the host receives
                // null details.
                secondHostListener.onServiceUpdated(selectedService, listingResponse.getService());

            }
            // After a catalog load showServices has already built the adapter; this builds one
            // only when none exists, with the fetched details expanded at selectedPosition.
            if (categoryAdapter == null && listingResponse != null && listingResponse.getService() != null) {
                categoryAdapter = new ServiceCategoryListAdapter(getActivity(), this, services, listingResponse.getService(), listingResponse.getService().getVariants(), selectedPosition, this);
                layoutManager = new LinearLayoutManager(getActivity());
                recyclerViewServiceCategory.setLayoutManager(layoutManager);
                recyclerViewServiceCategory.setAdapter(categoryAdapter);

            } else if (listingResponse != null && listingResponse.getService() != null) {
                // Rebinds the existing adapter instead of replacing it.
                categoryAdapter.bindServiceDetails(services, selectedPosition, listingResponse.getService(), listingResponse.getService().getVariants());
            }
        }
    }

    private void showNoDataText() {

        noDataText.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the flag unchanged to the host; callers pass true after a successful login and false
     * when a selection flow stops or waits on the completion dialog.
     */
    public void notifyHost(boolean isDataToBeFetched) {
        hostListener.onLoadingStateChanged(isDataToBeFetched);
    }

    /**
     * Sorts the response's list in place by Service's natural order and marks booked services. It
     * then builds a new adapter with empty details, no variants and position -1, so no row starts
     * expanded. A null or empty list shows the no-data text instead.
     */
    private void showServices(CatalogServiceResponse catalogService) {
        if (catalogService.getServices() != null && catalogService.getServices().size() > 0) {
            services = catalogService.getServices();
            Collections.sort(services);
            // mark the selected services
            markSelectedServices();
            categoryAdapter = new ServiceCategoryListAdapter(getActivity(), this, services, new ServiceCatDetails(), new ArrayList<>(), -1, this);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerViewServiceCategory.setLayoutManager(layoutManager);
            recyclerViewServiceCategory.setAdapter(categoryAdapter);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks a service as selected when any booked model's service has the same ID, compared
     * case-insensitively; it only sets flags and never clears one. Example: booked ID "ab1"
     * against services "AB1" and "cd2" marks only the first.
     */
    private void markSelectedServices() {
        for (int i = 0; i < services.size(); i++) {
            for (ServiceBookedModel bookedModel : AppSession.getInstance().getBookedModels()) {
                Service service = services.get(i);
                Service bookedService = bookedModel.getService();
                if (bookedService != null && bookedService.getId().equalsIgnoreCase(service.getId())) {
                    services.get(i).setSelected(true);
                }
            }
        }
    }

    /**
     * Adapter callback for a service tap. With no prerequisite list it marks the tapped service
     * and fetches its variants, and an empty list after sorting fetches at once. Otherwise the
     * login state and prerequisite type choose between the finishing-service screen, an immediate
     * fetch, a confirmation dialog, or a dialog leading to login.
     */
    @Override
    public void onServiceSelected(Service service, int position, List<ServicePreRequisite> servicePreRequisites) {

        List<String> servicePreRequisitesNames = new ArrayList<>();
        if (servicePreRequisites != null) {
            // Sorting may return a new list, so the result replaces the parameter and is
            // null-checked again.
            servicePreRequisites = AppointmentUtils.sortPrerequisites(servicePreRequisites);
            if (servicePreRequisites != null && servicePreRequisites.size() > 0) {
                // Built before the branch because both the logged-in and logged-out dialogs use
                // it.
                String message = buildPrerequisiteMessage(service, null, servicePreRequisites,null);
                if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
                    // OR condition with more than one prerequisite and none booked: the guest must
                    // pick a prerequisite, so FinishingServiceSelectionActivity opens and its
                    // result continues in onActivityResult.
                    if (servicePreRequisites.size() > 1 && service.getPrerequisiteType() != null && service.getPrerequisiteType() == PrereqType.OR_CONDITION.getValue() && !AppUtils.arePrerequisitesBooked(service, null)) {
                        selectedService = service;
                        openFinishingServiceSelection();
                    } else if (servicePreRequisites.size() > 1 && service.getPrerequisiteType() != null && service.getPrerequisiteType() == PrereqType.OR_CONDITION.getValue() && AppUtils.arePrerequisitesBooked(service, null)) {
                        selectedService = service;
                        selectedPosition = position;
                        // Needs a current guest with an ID; onCreateView only requested the
                        // catalog when one existed.
                        viewModel.fetchVariants(service.getId(), AppSession.getInstance().getCurrentGuest().getId());
                        if (service != null) {
                            categoryAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Every other logged-in case, such as an AND condition, a single
                        // prerequisite or a missing type. The guest confirms before the variants
                        // are fetched, and cancelling clears the service's selected flag and
                        // redraws the list.
                        DialogUtils.showDialog(getActivity(), message, getResources().getString(R.string.proceed), getResources().getString(R.string.cancel_lable), new DialogUtils.DialogClickListener() {
                            @Override
                            public void onClickDialog(boolean isActionPositive) {
                                if (isActionPositive) {

                                    selectedService = service;
                                    selectedPosition = position;

                                    viewModel.fetchVariants(service.getId(), AppSession.getInstance().getCurrentGuest().getId());
                                    if (service != null) {
                                        categoryAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (service != null) {
                                        service.setSelected(false);
                                    }
                                    categoryAdapter.notifyDataSetChanged();
                                }
                            }
                        });

                    }
                } else {
                    // Logged out: confirming remembers the service, sets the
                    // independent_login_call preference and starts the login screen under request
                    // 118.
                    DialogUtils.showDialog(getActivity(), message, getResources().getString(R.string.proceed), getResources().getString(R.string.cancel_lable), new DialogUtils.DialogClickListener() {
                        @Override
                        public void onClickDialog(boolean isActionPositive) {
                            if (isActionPositive) {
                                selectedService = service;
                                PrefsManager.getInstance().putBoolean("independent_login_call", true);
                                Intent intent = new Intent(getActivity(), SocialLoginActivity.class);
                                startActivityForResult(intent, 118);
                            } else {
                                if (service != null) {
                                    service.setSelected(false);
                                }
                                categoryAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            } else {
                // Nothing to confirm, so the tapped service is fetched directly; unlike the branch
                // below, no flags in services change here.
                selectedService = service;
                selectedPosition = position;

                viewModel.fetchVariants(service.getId(), AppSession.getInstance().getCurrentGuest().getId());
            }

        } else {
            // Marks every service whose ID equals the tapped one, case-insensitively, then hands
            // the list back to the adapter before fetching variants.
            for (int i = 0; i < services.size(); i++) {
                Service service1 = services.get(i);
                if (service.getId().equalsIgnoreCase(service1.getId())) {
                    services.get(i).setSelected(true);
                }
            }
            categoryAdapter.setServices(services);
            selectedService = service;
            selectedPosition = position;

            viewModel.fetchVariants(service.getId(), AppSession.getInstance().getCurrentGuest().getId());
        }
    }

    /**
     * Collects the names of the service prerequisites, or of the variant prerequisites only when
     * the service list is null, skipping null entries. The names are joined with commas and no
     * spaces, so "Cut" and "Wash" become "Cut,Wash". Logged-in guests get the wording from
     * buildPrerequisiteMessageText; others get the login wording filled with the names and the
     * appointment label from settings.
     */
    private String buildPrerequisiteMessage(Service service, Variant variant, List<ServicePreRequisite>  servicePreRequisites, List<ServicePreRequisite> variantPreRequisites) {
        List<String> namesList = new ArrayList<>();
        if (servicePreRequisites != null) {
            for (ServicePreRequisite servicePreRequisite : servicePreRequisites) {
                if (servicePreRequisite != null) {
                    namesList.add(servicePreRequisite.getName());
                }
            }
        } else if (variantPreRequisites != null) {
            for (ServicePreRequisite servicePreRequisite : variantPreRequisites) {
                if (servicePreRequisite != null) {
                    namesList.add(servicePreRequisite.getName());
                }
            }
        }
        String prerequisitesString = TextUtils.join(",", namesList);
        String message = "";
        if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
            message = buildPrerequisiteMessageText(service, variant, prerequisitesString, servicePreRequisites, variantPreRequisites);
        } else {
            message = String.format(getResources().getString(R.string.clubprerequisites_setting_disabled_and_need_login), prerequisitesString, AppSession.getInstance().getSettings().getAppointmentLable());
        }
        return message;
    }

    /**
     * With isClubPreRequisites set on the service or variant, the message lists every name.
     * Otherwise it names only the first prerequisite of the sorted list, so ["Cut","Wash"] yields
     * a message about "Cut". Callers reach this only with a non-empty list, which get(0) relies
     * on; if neither list applies, the message stays empty.
     */
    private String buildPrerequisiteMessageText(Service service, Variant variant, String prerequisitesString, List<ServicePreRequisite> servicePreRequisites, List<ServicePreRequisite> variantPrerequisites) {
        String message = "";
        if ((service != null && service.isClubPreRequisites()) || (variant != null && variant.isClubPreRequisites())) {
            message = String.format(getResources().getString(R.string.clubprerequisites_setting_enabled), prerequisitesString);
        } else {
            if (servicePreRequisites != null && servicePreRequisites.get(0) != null) {
                message = String.format(getResources().getString(R.string.clubprerequisites_setting_disabled), servicePreRequisites.get(0).getName());
            } else if (variantPrerequisites != null && variantPrerequisites.get(0) != null) {
                message = String.format(getResources().getString(R.string.clubprerequisites_setting_disabled), variantPrerequisites.get(0).getName());
            }
        }
        return message;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 118) {
            // Announces the login to other subscribers before the host is notified.
            EventBus.getDefault().post(new LoginSuccessEvent());

            // Setting skipRefresh lets the next ServiceRefreshEvent pass the check in onEvent,
            // which clears it again and resumes the prerequisite flow for the pending choice.
            ServicePagerFragment fragment = ((ServicePagerFragment) (getActivity().getSupportFragmentManager().findFragmentByTag("service_selection_fragment")));
            if (fragment != null) {
                fragment.skipRefresh = true;
            }
            notifyHost(true);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 225) {

            // An OK result here must carry extras; a missing "finishing_service" value reads as
            // false.
            boolean finishSelectionSuccess = data.getExtras().getBoolean("finishing_service");
            if (finishSelectionSuccess) {

                // The guest picked a prerequisite, so the pending service or variant continues
                // through the same path the completion dialog's confirm button takes.
                proceedWithSelection();
            } else {

                notifyHost(false);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceRefreshEvent refreshEvent) {

       ServicePagerFragment servicePagerFragment=(ServicePagerFragment) (getActivity().getSupportFragmentManager().findFragmentByTag("service_selection_fragment"));
        if (categoryAdapter != null && servicePagerFragment != null && servicePagerFragment.skipRefresh) {
           if (servicePagerFragment != null) {
               servicePagerFragment.skipRefresh= false;
            }
            categoryAdapter.notifyDataSetChanged();
            // Only when the adapter's guestMode flag is set does the handler collect the pending
            // prerequisites and offer the completion dialog for the remembered selection.
            if (categoryAdapter.guestMode) {
                if (categoryAdapter.variantAdapter != null) {
                    categoryAdapter.variantAdapter.notifyDataSetChanged();
                }

                prerequisiteNames = collectPrerequisites();
                showCompletionDialog(prerequisiteNames, selectedService, selectedVariant);
            }
        }
    }

    /**
     * The prerequisite type comes from the service, else the variant, else 0. An AND condition
     * with pending names asks for confirmation, listing every name when isClubPreRequisites is set
     * or only the first otherwise. Every other case goes straight to proceedWithSelection; for
     * example, an OR service with two names skips the dialog.
     */
    private void showCompletionDialog(List<String> prerequisiteNames, Service service, Variant variant) {
        int prereqType = 0;
        if (service != null && service.getPrerequisiteType() != null) {
            prereqType = service.getPrerequisiteType();
        } else if (variant != null && variant.getPrerequisiteType() != null) {
            prereqType = variant.getPrerequisiteType();
        }
        if (prerequisiteNames != null && prerequisiteNames.size() > 0 && prereqType == PrereqType.AND_CONDITION.getValue()) {
            String message = "";
            if ((service != null && service.isClubPreRequisites()) || (variant != null && variant.isClubPreRequisites())) {
                message = String.format(getResources().getString(R.string.prerequisite_completion_message), TextUtils.join(",", prerequisiteNames));
            } else {

                String prereqName = prerequisiteNames.get(0);
                message = String.format(getResources().getString(R.string.prerequisite_completion_message), prereqName);
            }
            // The host is told before the dialog, and also on later calls when completionCount is
            // already above 1 and no dialog appears.
            notifyHost(false);
            completionCount++;
            // the completion dialog is only shown once
            if(completionCount==1) {
                DialogUtils.showDialog(getActivity(), message, getResources().getString(R.string.proceed), getResources().getString(R.string.cancel_lable), new DialogUtils.DialogClickListener() {
                    @Override
                    public void onClickDialog(boolean isActionPositive) {
                        if (isActionPositive) {
                            proceedWithSelection();
                        } else {
                            // Cancelling resets only a service selection; for a variant choice
                            // with no service nothing is reset.
                            if (service != null) {
                                service.setSelected(false);
                                categoryAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        } else {
            proceedWithSelection();
        }
    }

    /**
     * Works out which prerequisites of the pending service, or else of the pending variant, are
     * not yet valid. It then either opens finishing-service selection or fetches variants for the
     * pending item's ID.
     */
    public void proceedWithSelection() {
        LinkedHashMap<String, ServicePreRequisite> futureBookings = new LinkedHashMap<>();
        if (selectedService != null) {
            futureBookings = AppointmentUtils.getPrerequisitesToBook(selectedService, null, null);
        } else {
            if (selectedVariant != null) {
                futureBookings = AppointmentUtils.getPrerequisitesToBook(null, selectedVariant, null);
            }
        }
        int prereqType = 0;
        if (selectedService != null && selectedService.getPrerequisiteType() != null) {
            prereqType = selectedService.getPrerequisiteType();
        } else if (selectedVariant != null && selectedVariant.getPrerequisiteType() != null) {
            prereqType = selectedVariant.getPrerequisiteType();
        }
        List<ServicePreRequisite> includePreRequisites = new ArrayList<>();
        // The map keeps the insertion order from getPrerequisitesToBook. Named entries that are
        // not valid are collected, and under an OR condition the first valid one empties the list
        // and stops the loop. Example: OR with A not valid then B valid gives an empty list; A and
        // C both not valid gives two entries.
        for (String key : futureBookings.keySet()) {
            ServicePreRequisite servicePreRequisite = futureBookings.get(key);
            if (servicePreRequisite != null  && servicePreRequisite.getName() != null && !servicePreRequisite.isPrerequisiteValid()) {
                includePreRequisites.add(servicePreRequisite);
            }else if(servicePreRequisite != null  && servicePreRequisite.getName() != null && servicePreRequisite.isPrerequisiteValid() && prereqType==PrereqType.OR_CONDITION.getValue()){
                includePreRequisites.clear();
                break;
            }
        }

        // More than one candidate under OR with none booked means the guest must choose, so the
        // selection screen opens; any other outcome continues to the fetch.
        if (includePreRequisites.size() > 1 && prereqType == PrereqType.OR_CONDITION.getValue() && !AppUtils.arePrerequisitesBooked(selectedService, selectedVariant)) {
            openFinishingServiceSelection();
        } else {
            if (selectedService != null) {
                viewModel.fetchVariants(selectedService.getId(), AppSession.getInstance().getCurrentGuest().getId());
            } else {
                if (selectedVariant != null) {

                    // The variant's own ID is passed; bindVariantListing takes its variant branch
                    // when the returned service reports isVariant.
                    viewModel.fetchVariants(selectedVariant.getId(), AppSession.getInstance().getCurrentGuest().getId());
                }
            }
            if (selectedService != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Gathers names for the completion dialog from the pending service when it has no variants,
     * else from the pending variant. With neither, both maps stay empty and the field list comes
     * back unchanged.
     */
    private List<String> collectPrerequisites() {
        List<ServicePreRequisite> pendingPreRequisites = new ArrayList<>();
        LinkedHashMap<String, ServicePreRequisite> servicePreRequisitesInCart = new LinkedHashMap<>();
        HashMap<String, Boolean> pastServicePrerequisites = new HashMap<>();
        Boolean isPastPrerequsiteAvailable = false;
        if (selectedService != null && !selectedService.getHasVariant()) {
            servicePreRequisitesInCart = AppointmentUtils.getPrerequisitesToBook(selectedService, null, null);
            pastServicePrerequisites = AppointmentUtils.checkPastPrerequisites(selectedService, null);
        } else if (selectedVariant != null) {
            servicePreRequisitesInCart = AppointmentUtils.getPrerequisitesToBook(null, selectedVariant, null);
            pastServicePrerequisites = AppointmentUtils.checkPastPrerequisites(null, selectedVariant);
        }
        // After the loop the flag holds the value of the last key in the HashMap's iteration
        // order; an empty map leaves it false.
        for (String key : pastServicePrerequisites.keySet()) {
            isPastPrerequsiteAvailable = pastServicePrerequisites.get(key);

        }

        if (servicePreRequisitesInCart.size() > 0) {
            for (String key : servicePreRequisitesInCart.keySet()) {
                ServicePreRequisite servicePreRequisite = servicePreRequisitesInCart.get(key);
                // A prerequisite counts when it is named and valid; when the past flag is true,
                // every entry in the map counts regardless of its own state.
                if ((servicePreRequisite != null && servicePreRequisite.getName() != null && servicePreRequisite.isPrerequisiteValid()) || (isPastPrerequsiteAvailable != null && isPastPrerequsiteAvailable)) {
                    pendingPreRequisites.add(servicePreRequisite);

                }
            }

            // New names are appended in sortPrerequisites order, after any names already in the
            // field list.
            List<ServicePreRequisite> pendingPreRequisitesNames = AppointmentUtils.sortPrerequisites(pendingPreRequisites);
            for (ServicePreRequisite servicePreRequisite : pendingPreRequisitesNames) {

                if(!prerequisiteNames.contains(servicePreRequisite.getName())) {
                    prerequisiteNames.add(servicePreRequisite.getName());

                }
            }
        }
        return prerequisiteNames;
    }

    /**
     * Redraws the list; does nothing until the catalog has built an adapter.
     */
    public void refreshAdapter() {
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    public void onFlowCompleted() {

    }

    /**
     * Asks the adapter to refresh its variant rows; nothing happens before an adapter exists.
     */
    public void onServicesDeleted() {

        Timber.d("Ser cat delete");
        if (categoryAdapter != null) {
            categoryAdapter.refreshVariants();
        }
    }

    /**
     * Rebuilds every service's selected flag from AppUtils.getBookedServices. All flags are
     * cleared first, then services with a matching ID, compared case-insensitively, are set.
     * services is only assigned in showServices right before the adapter is created, so the
     * adapter exists whenever this branch runs.
     */
    public void refreshSelectedFlags() {
        if (services != null) {
            for (int i = 0; i < services.size(); i++) {
                services.get(i).setSelected(false);
            }
            for (int i = 0; i < services.size(); i++) {
                Service service = services.get(i);
                for (Service service1 : AppUtils.getBookedServices()) {
                    if (service.getId().equalsIgnoreCase(service1.getId())) {
                        services.get(i).setSelected(true);
                    }
                }
            }
            categoryAdapter.setServices(services);
        }
    }

    @Override
    public void onVariantSelectedWithPrerequisites(Variant variant, ServiceBookedModel serviceBookedModel, List<ServicePreRequisite> variantPrerequisites) {

        List<String> serviceVariantPreRequisites = new ArrayList<>();
        if (variantPrerequisites != null) {
            variantPrerequisites = AppointmentUtils.sortPrerequisites(variantPrerequisites);

            if (variantPrerequisites != null && variantPrerequisites.size() > 0) {

                // Only the variant list is passed, so the message uses the variant's names and its
                // isClubPreRequisites flag.
                String message = buildPrerequisiteMessage(null, variant, null, variantPrerequisites);

                if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
                    if (variantPrerequisites.size() > 1 && variant.getPrerequisiteType() != null && variant.getPrerequisiteType() == PrereqType.OR_CONDITION.getValue() && !AppUtils.arePrerequisitesBooked(null, variant)) {
                        selectedVariant = variant;
                        selectedService = null;
                        bookedModel = serviceBookedModel;
                        openFinishingServiceSelection();
                    } else if (variantPrerequisites.size() > 1 && variant.getPrerequisiteType() != null && variant.getPrerequisiteType() == PrereqType.OR_CONDITION.getValue() && AppUtils.arePrerequisitesBooked(null, variant)) {
                        selectedVariant = variant;
                        categoryAdapter.selectVariant(variant);
                        bookedModel = serviceBookedModel;
                        viewModel.fetchVariants(variant.getId(), AppSession.getInstance().getCurrentGuest().getId());
                        if (variant != null) {
                            categoryAdapter.notifyDataSetChanged();
                        }
                    } else {
                        DialogUtils.showDialog(getActivity(), message, getResources().getString(R.string.proceed), getResources().getString(R.string.cancel_lable), new DialogUtils.DialogClickListener() {
                            @Override
                            public void onClickDialog(boolean isActionPositive) {
                                if (isActionPositive) {
                                    selectedVariant = variant;
                                    categoryAdapter.selectVariant(selectedVariant);
                                    bookedModel = serviceBookedModel;
                                    viewModel.fetchVariants(variant.getId(), AppSession.getInstance().getCurrentGuest().getId());
                                    if (variant != null) {
                                        categoryAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Cancel clears only the variant's flag; selectedVariant and
                                    // bookedModel keep their earlier values.
                                    if (variant != null) {
                                        variant.setSelected(false);
                                    }
                                    categoryAdapter.notifyDataSetChanged();
                                }
                            }
                        });


                    }
                } else {
                    DialogUtils.showDialog(getActivity(), message, getResources().getString(R.string.proceed), getResources().getString(R.string.cancel_lable), new DialogUtils.DialogClickListener() {
                        @Override
                        public void onClickDialog(boolean isActionPositive) {
                            if (isActionPositive) {
                                selectedVariant = variant;
                                selectedService = null;
                                bookedModel = serviceBookedModel;
                                PrefsManager.getInstance().putBoolean("independent_login_call", true);
                                Intent intent = new Intent(getActivity(), SocialLoginActivity.class);
                                startActivityForResult(intent, 118);
                            } else {
                                if (variant != null) {
                                    variant.setSelected(false);
                                }
                                categoryAdapter.notifyDataSetChanged();
                            }


                        }
                    });
                }
            } else {
                // Empty list after sorting: nothing to confirm, so the variant is selected and
                // fetched.
                selectedVariant = variant;
                categoryAdapter.selectVariant(selectedVariant);
                bookedModel = serviceBookedModel;
                viewModel.fetchVariants(variant.getId(), AppSession.getInstance().getCurrentGuest().getId());
            }
        } else {
            selectedVariant = variant;
            categoryAdapter.selectVariant(selectedVariant);
            bookedModel = serviceBookedModel;
            viewModel.fetchVariants(variant.getId(), AppSession.getInstance().getCurrentGuest().getId());
        }

    }


    @Override
    public void onVariantSelected(Variant variant, ServiceBookedModel serviceBookedModel) {

        List<ServiceBookedModel> bookedModels = AppSession.getInstance().getBookedModels();
        AppUtils.removeUnmetPrerequisites(null, variant);
        int deleteVariantServicePosition = -1;

        // Without a break the last booked model with the variant's ID wins; -1 means the variant
        // is not in the cart.
        for (int i = 0; i < bookedModels.size(); i++) {
            ServiceBookedModel bookedServiceModel = bookedModels.get(i);
            if (bookedServiceModel.getVariant() != null && bookedServiceModel.getVariant().getId() != null
                    && bookedServiceModel.getVariant().getId().equalsIgnoreCase(variant.getId())) {
                deleteVariantServicePosition = i;
            }
        }
        List<String> namesList = AppUtils.getDependentServiceNames(null, variant);

        // Removing the single remaining item is refused on a second call, whatever namesList
        // holds.
        if (isSecondCall && AppSession.getInstance().getBookedModels().size() == 1) {
            Toast.makeText(getActivity(), getString(R.string.service_remove_warning), Toast.LENGTH_SHORT).show();
        } else {
            if (namesList != null && namesList.size() > 0) {

                // Dependent services block removal; the dialog only informs, and its click does
                // nothing.
                DialogUtils.showInfoDialog(getActivity(), String.format(getString(R.string.warning_msg_to_remove_parent_service), variant.getName(), TextUtils.join(",", namesList)), getString(R.string.ok_lable), false, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onClickDialog(boolean isActionPositive) {

                    }
                });
            } else {
                if (deleteVariantServicePosition != -1) {
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("From", "servicelist");
                    // The event is logged before the removal, and only when an entry was found.
                    AnalyticsHelper.logZntEvent(AnalyticsEvents.CartEvents.SERVICE_REMOVED, properties);

                    AppSession.getInstance().getBookedModels().remove(deleteVariantServicePosition);


                }

            }
        }

        // These calls run on every path, including refusals, so the pager fragment resets, is told
        // of the variant and opens the cart. It must be present under
        // "service_selection_fragment", since it is used without a null check.
        ServicePagerFragment servicePagerFragment = (ServicePagerFragment) (getActivity().getSupportFragmentManager().findFragmentByTag("service_selection_fragment"));
        servicePagerFragment.resetAndRefresh();
        servicePagerFragment.onVariantRemoved(variant);
        servicePagerFragment.openCartScreen();
    }

    /**
     * Passes the pending service, or the variant only when no service is pending, plus position 0
     * and the prerequisite flag; the result comes back to onActivityResult under request 225.
     */
    private void openFinishingServiceSelection() {

        Intent intent = new Intent(getActivity(), FinishingServiceSelectionActivity.class);
        if (selectedService != null) {
            intent.putExtra("service_data", selectedService);
        } else if (selectedVariant != null) {
            intent.putExtra("variant_data", selectedVariant);
        }
        intent.putExtra("service_cat_pager_position", 0);
        intent.putExtra("service_for_prerequisites", true);
        startActivityForResult(intent, 225);
    }
}
