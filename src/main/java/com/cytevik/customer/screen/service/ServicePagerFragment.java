/*
 * Shows the customer's service categories as swipeable tabs and keeps the shared booked-service
 * list in AppSession in step with a cart count and a Done button. Callers report the current
 * choice through setServiceSelection or setVariantSelection, then call openCartScreen,
 * removeBookedService, onServiceRemoved or onVariantRemoved. After each change every category page
 * is refreshed. Removing an entry also removes the entries that depend on it through finishing
 * services or prerequisites. Done leads to add-on, therapist, time-slot or location and center
 * screens, chosen by settings, by the caption on the button and by whether the fragment was opened
 * as a second-time call. Center lists and variant listings arrive through ViewModel LiveData, and
 * results from launched screens come back through request codes 119, 129 and 131.
 */
package com.cytevik.customer.screen.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import timber.log.Timber;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.AvailableTimeRequestModel;
import com.cytevik.customer.models.appointment.CatalogServiceCategoryResponse;
import com.cytevik.customer.models.appointment.Category;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServiceCatDetails;
import com.cytevik.customer.models.appointment.ServicePreRequisite;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.center.CenterResponseModel;
import com.cytevik.customer.screen.addon.AddonSelectionActivity;
import com.cytevik.customer.screen.center.CenterListBottomSheetFragment;
import com.cytevik.customer.screen.location.LocationPermissionActivity;
import com.cytevik.customer.screen.service.adapter.ServicePagerAdapter;
import com.cytevik.customer.screen.therapist.TherapistPickerActivity;
import com.cytevik.customer.screen.timeslot.TimeSlotActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks for the cart and Done views itself. The host activity must implement both
 * CartOpenListener and LoadingListener2, because onAttach casts the context to each of them.
 */
public class ServicePagerFragment extends BaseFragment implements View.OnClickListener {
    //Constants
    public static int pageCount = 1;

    //UI
    @BindView(R.id.service_selection_viewpager)
    ViewPager serviceSelectionViewpager;
    @BindView(R.id.service_selection_tablayout)
    TabLayout serviceSelectionTablayout;
    @BindView(R.id.doneBtnLyt)
    LinearLayout doneBtnLyt;
    @BindView(R.id.doneBtnTxt)
    TextView doneBtnTxt;
    @BindView(R.id.opencart)
    RelativeLayout opencart;
    @BindView(R.id.cardItemBtn)
    TextView cardItemBtn;
    @BindView(R.id.iconCartDone)
    TextView iconCartDone;
    @BindView(R.id.single_center_rl_lyt)
    RelativeLayout rlSingleCenter;
    @BindView(R.id.tv_single_center_name)
    TextView tvSingleCenterName;
    @BindView(R.id.tv_single_center_address)
    TextView tvSingleCenterAddress;


    /**
     * Read from the arguments. When true, Done hands a result back and finishes the host instead
     * of opening new screens, the cart view is hidden and the single-center banner is never shown.
     */
    boolean secondTimeCall;
    /**
     * Used only when there are no arguments; otherwise it is replaced by the stored pager
     * position, which defaults to 0 if missing.
     */
    int initialPosition = 1;
    private ServicePagerViewModel viewModel;
    /**
     * Public switch checked by refreshFragmentsIfIdle; while it is true, category pages keep their
     * current selected flags.
     */
    public boolean skipRefresh;
    private FusedLocationProviderClient fusedLocationClient;

    //State
    private List<Category> categories = new ArrayList<>();


    /**
     * Holds the last choice reported by a caller. setServiceSelection leaves selectedVariant as it
     * was, and setVariantSelection leaves selectedService as it was, so both can be non-null at
     * once.
     */
    private ServiceCatDetails selectedCatDetails = null;
    private Variant selectedVariant = null;
    private Service selectedService = null;
    /**
     * Assigned in onAttach; setLoadingState forwards the ViewModel's loading flag to it.
     */
    private LoadingListener2 hostListener;

    /**
     * The three argument keys written here are the ones onCreateView reads back.
     */
    public static ServicePagerFragment newInstance(CatalogServiceCategoryResponse serviceCategoryData, int currentPosition, boolean isSecondTimeCall) {
        Bundle args = new Bundle();
        ServicePagerFragment fragment = new ServicePagerFragment();
        args.putParcelable("service_cat_data", serviceCategoryData);
        args.putInt("service_cat_pager_position", currentPosition);
        args.putBoolean("is_second_time_ser_call", (boolean) isSecondTimeCall);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException at attach time if the host does not implement these
        // interfaces.
        this.cartListener = (CartOpenListener) context;
        this.hostListener = (LoadingListener2) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_selection, container, false);
        ButterKnife.bind(this, view);

        // Used only by proceedToNext, to read the last known location before the center list is
        // shown.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        // The tab strip gets a gradient background only when the app id resource equals this
        // particular value; any other app keeps the layout's background.
        if(getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights")) {
            //Colored Tab layout
            serviceSelectionTablayout.setBackground(AppUtils.createDiagonalGradient());

        }
        // Scoped to this fragment, so the ViewModel and its LiveData survive configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(ServicePagerViewModel.class);
        // Auto-fetch only for single center
        if (AppUtils.isSingleCenter()) {
            // The center response lands in handleCenterResponse, which stores it in AppSession.
            // setupSingleCenter later reads it from there to fill the banner and pick the selected
            // center.
            viewModel.fetchCenters(
                    true,
                    "zone",
                    "working_hours",
                    "catalog_settings",
                    AppUtils.joinServiceIds(),     // dynamic Ids
                    "",
                    "",
                    -1,
                    20,
                    ""
            );
        }

        // Observers are tied to the view lifecycle, so callbacks stop once the view is destroyed
        // and start again with a new view.
        observeViewModel();
        Bundle bundle = getArguments();
        if (bundle != null) {
            secondTimeCall = bundle.getBoolean("is_second_time_ser_call");
            initialPosition = bundle.getInt("service_cat_pager_position", 0);
        }
        // setupViewPager depends on this list: its size sets pageCount and the tab mode, and the
        // adapter builds one page per category.
        categories = AppSession.getInstance().getCategories();


        setupViewPager(initialPosition);

        // The banner stays hidden until setupSingleCenter shows it after something has been
        // booked.
        rlSingleCenter.setVisibility(View.GONE);
        opencart.setVisibility(View.VISIBLE);
        opencart.setOnClickListener(this);

        // Restores the Done bar and the count when services were already booked before this view
        // was created.
        if (AppSession.getInstance().getBookedServices() != null && AppSession.getInstance().getBookedServices().size() > 0) {
            doneBtnLyt.setVisibility(View.VISIBLE);
            cardItemBtn.setText(String.valueOf(AppSession.getInstance().getBookedServices().size()));
        }


        // The default caption is the select-center text. A second-time call switches it to done.
        // With center selection upfront, it becomes the select-therapist text when preferred
        // therapist selection is enabled, and done otherwise.
        String doneCaption = String.format(getString(R.string.select_center), LabelProvider.getBusinessLabel2());
        doneBtnTxt.setOnClickListener(this);
        if (secondTimeCall) {
            // Finishing service selected
            doneCaption = getString(R.string.done);
            opencart.setVisibility(View.GONE);
        } else if (AppSession.getInstance().getSettings().getEnableCenterSelectionUpfront()) {
            doneCaption = AppSession.getInstance().getSettings() != null && AppSession.getInstance().getSettings().getEnablePreferredTherapistSelection() ? String.format(getString(R.string.select_therapist), LabelProvider.getTherapistLabel()) : getString(R.string.done);
        }

        // The caption is more than a label: onDoneClicked compares this text with formatted
        // strings to choose the next screen, so changing it changes where Done leads.
        doneBtnTxt.setText(doneCaption);

        return view;
    }


    /**
     * Each observer drops null values before passing data on to the handlers below.
     */
    private void observeViewModel() {
        viewModel.getCenterResponse().observe(getViewLifecycleOwner(), this::handleCenterModel);
        viewModel.getVariantListing().observe(getViewLifecycleOwner(), this::handleVariantModel);
        viewModel.getRefreshFlag().observe(getViewLifecycleOwner(), this::handleRefreshFlag);
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::handleFlagValue);
    }
    private void handleCenterModel(CenterResponseModel response) {
        if (response != null) {
            handleCenterResponse(response);
        }
    }

    private void handleVariantModel(ServiceVariantListingResponse response) {
        if (response != null) {
            handleVariantListing(response);
        }
    }

    /**
     * A null Boolean is treated as false, which avoids an unboxing error.
     */
    private void handleRefreshFlag(Boolean shouldRefresh) {
        if (shouldRefresh != null && shouldRefresh) {
            onDataRefreshed();
        }
    }

    private void handleFlagValue(Boolean flag) {
        if (flag != null) {
            // Forwards the flag unchanged to the host's loading indicator.
            setLoadingState(flag);
        }
    }
    /**
     * With exactly two categories the tabs are fixed and fill the width; with one, or with three
     * or more, the tab mode and gravity from the layout are kept. For example, categories.size()
     * == 2 gives MODE_FIXED with GRAVITY_FILL.
     */
    private void setupViewPager(int currentPosition) {
        pageCount = categories.size();
        if (pageCount < 3 && pageCount > 1) {
            serviceSelectionTablayout.setTabMode(TabLayout.MODE_FIXED);
            serviceSelectionTablayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }

        ServicePagerAdapter pagerAdapter = new ServicePagerAdapter(getChildFragmentManager(), categories, secondTimeCall);
        serviceSelectionViewpager.setAdapter(pagerAdapter);
        // Selects the starting page only after the adapter is set, so the position refers to the
        // new pages.
        serviceSelectionViewpager.setCurrentItem(currentPosition);

        // Keeps one page on each side of the current one alive.
        serviceSelectionViewpager.setOffscreenPageLimit(1);
        // Tabs take their titles from the adapter and update when the adapter's data changes.
        serviceSelectionTablayout.setupWithViewPager(serviceSelectionViewpager, true);

        // Unselected tab text uses the nav foreground color at 50% alpha; the selected tab uses
        // the full color.
        int mWhite50Transparent = AppUtils.withAlpha(getResources().getColor(R.color.nav_foreground_color), 0.5f);
        int mWhite = getResources().getColor(R.color.nav_foreground_color);
        serviceSelectionTablayout.setTabTextColors(mWhite50Transparent, mWhite);

        setupPageListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Set in onAttach from the host; a cart tap calls it.
     */
    private CartOpenListener cartListener;

    public interface CartOpenListener {
        void onCartOpen();

    }

    @Override
    public void onClick(View v) {
        // Only the cart view and the Done caption register this listener in onCreateView.
        switch (v.getId()) {
            case R.id.opencart:
                cartListener.onCartOpen();
                break;
            case R.id.doneBtnTxt:
                // If mandatory add-ons are collected and not yet answered, the add-on screen opens
                // first. Its OK result (code 129) calls onDoneClicked from onActivityResult, so
                // Done resumes where it left off.
                if (AppUtils.collectMandatoryAddons() && !AppUtils.areMandatoryAddOnsAnswered()) {
                    launchAddonSelection();
                } else {
                    onDoneClicked();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d(" onResume called");
        // Only updates the count. Nothing here hides the Done bar when the list has become empty.
        if (AppSession.getInstance().getBookedServices() != null && AppSession.getInstance().getBookedServices().size() > 0) {
            cardItemBtn.setText(String.valueOf(AppSession.getInstance().getBookedServices().size()));
        }
    }

    /**
     * Cleared by launchFinishingServices and set from the finishing screen's result extra in
     * onActivityResult.
     */
    boolean finishingService;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 119 comes from the location permission screen, 129 from the add-on screen and 131 from
        // the finishing service screen. Any other code, or a result that is not OK, is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 119) {
            showCenterList();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 129) {
            onDoneClicked();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 131) {
            finishingService = data.getExtras().getBoolean("finishing_service");
            // When the customer left the finishing screen without choosing finishing services, the
            // selected primary booking is removed together with every booked finishing service it
            // lists.
            if (!finishingService) {
                if (findSelectedIndex() != -1) {
                    // Remove the selected service together with its finishing services
                    List<String> primaryIds = new ArrayList<>();
                    ServiceBookedModel primaryServiceModel = AppSession.getInstance().getBookedServices().get(findSelectedIndex());
                    if (primaryServiceModel.getService() != null) {
                        // The finishing IDs come from the service's category details for a plain
                        // service, and from the variant category details for a variant.
                        primaryIds = primaryServiceModel.getServiceCatDetails().getFinishingServiceIDs();
                    } else if (primaryServiceModel.getVariant() != null) {
                        primaryIds = primaryServiceModel.getServiceVariantCatDetails().getFinishingServiceIDs();
                    }
                    // The primary entry is removed first. Each finishing ID is then looked up, and
                    // IDs with no booked entry return null and are skipped.
                    removeBookedService(AppSession.getInstance().getBookedServices().get(findSelectedIndex()));
                    for (String item : primaryIds) {
                        ServiceBookedModel itemToDelete = AppUtils.findBookedModelById(item);
                        if (itemToDelete != null) {
                            removeBookedService(itemToDelete);
                        }
                    }

                }
                // Clearing the selection keeps the next openCartScreen call from relaunching the
                // finishing screen for this choice.
                selectedService = null;
                selectedVariant = null;
            } else if (!AppUtils.allFinishingServicesMet()) {
                for (ServiceBookedModel serviceModel : AppSession.getInstance().getBookedServices()) {
                    if (serviceModel != null && serviceModel.getService() != null && serviceModel.getService().getHasFinishingService() && !AppUtils.areFinishingServicesBooked(serviceModel.getService(), null)) {
                        launchFinishingServices(serviceModel.getService(), null);
                    } else if (serviceModel != null && serviceModel.getVariant() != null && serviceModel.getVariant().getHasFinishingService() && !AppUtils.areFinishingServicesBooked(null, serviceModel.getVariant())) {
                        launchFinishingServices(null, serviceModel.getVariant());
                    }
                }
            }
            // Runs after every OK result with code 131, whichever branch ran, so each page's
            // selected flags match the session list.
            refreshCategoryFragments();
        }
    }

    private void onDoneClicked() {
        boolean selectedAddons = false;
        // Only plain services are checked for add-ons; variants are not looked at.
        for (ServiceBookedModel serviceBookedModel : AppSession.getInstance().getBookedServices()) {
            if (serviceBookedModel != null && serviceBookedModel.getService() != null && serviceBookedModel.getService().getHasAddOns()) {
                selectedAddons = true;
                break;
            }
        }

        // The therapist picker opens when any of these holds: the caption is the select-therapist
        // text; add-ons are booked and center selection is upfront; the caption is the
        // pick-therapist-time label; or center selection is upfront, this is a second-time call
        // and preferred therapist selection is on. Booked services are rebuilt first.
        if (doneBtnTxt.getText().toString().equalsIgnoreCase(String.format(getString(R.string.select_therapist), LabelProvider.getTherapistLabel())) || ((selectedAddons && AppSession.getInstance().getSettings() != null && AppSession.getInstance().getSettings().getEnableCenterSelectionUpfront()) || doneBtnTxt.getText().toString().equalsIgnoreCase(String.format(getString(R.string.picktherapist_time_lable), AppSession.getInstance().getSettings().getAppointmentLable()))) || (AppSession.getInstance().getSettings() != null && AppSession.getInstance().getSettings().getEnableCenterSelectionUpfront() && secondTimeCall && AppSession.getInstance().getSettings().getEnablePreferredTherapistSelection())) {
            AppUtils.rebuildBookedServices(getActivity());
            openTherapistPicker();
        } else if (doneBtnTxt.getText().toString().equalsIgnoreCase(String.format(getString(R.string.picktherapist_time_lable), AppSession.getInstance().getSettings().getAppointmentLable())) || (AppSession.getInstance().getSettings() != null && AppSession.getInstance().getSettings().getEnableCenterSelectionUpfront())) {
            // Reached, for example, when center selection is upfront but no booked service has
            // add-ons, the caption is done and this is not a second-time call.
            openTimeSlot();
        } else {
            // Without these settings, Done goes on to location and center selection, or back to
            // the host on a second-time call.
            proceedToNext(false);
        }
    }


    private void proceedToNext(boolean isFinWithoutService) {
        // On a first-time call with no category selected, or when finishing without a service, the
        // whole booked list is cleared and the host activity is closed.
        if ((getSelectedCatDetails() == null || isFinWithoutService) && !secondTimeCall && getActivity() != null) {
            AppSession.getInstance().getBookedServices().clear();
            getActivity().finish();
            return;
        }
        // On a second-time call, finishing without a service drops the selected booking and
        // returns OK to the host right away.
        if (isFinWithoutService && secondTimeCall) {
            if (findSelectedIndex() != -1) {
                removeBookedService(AppSession.getInstance().getBookedServices().get(findSelectedIndex()));
            }
            finishWithTherapist();
            return;
        } else if (getSelectedCatDetails() != null) {
            // Adds the chosen category to the session's list before the booked services are
            // rebuilt.
            AppSession.getInstance().getSelectedCategoryDetails().add(getSelectedCatDetails());
        }
        AppUtils.rebuildBookedServices(getActivity());
        // On a second-time call, variants for the chosen category at the selected center are
        // fetched. handleVariantListing then returns OK to the host even if the response carries
        // an error.
        if (secondTimeCall) {

            if (selectedCatDetails != null) {
                viewModel.fetchServiceVariants(selectedCatDetails.getId(), AppSession.getInstance().getSelectedCenter().getId());
            } else {
                finishWithTherapist();
            }
        } else {
            // On a first-time call, a location is needed before centers are listed. Without
            // permission, the permission screen opens, and its OK result (code 119) shows the
            // center list.
            if (AppUtils.hasLocationPermission(getActivity())) {
                // The listener is raw, so the result arrives as Object and is cast to Location.
                fusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object location) {
                                handleLocation((Location) location);
                            }

                            public void handleLocation(Location location) {
                                // A null last location, for example when the device has no cached
                                // fix, sends the customer to the permission screen instead.
                                if (location != null) {
                                    String placeName = AppUtils.getCityFromLocation(location, getActivity());

                                    AppSession.getInstance().setPlaceName(placeName);
                                    // The city and coordinates are saved to both the session and
                                    // preferences before the center list is shown.
                                    PrefsManager.getInstance().save("place_name", placeName);
                                    PrefsManager.getInstance().save("is_location_added", true);
                                    PrefsManager.getInstance().save("address_text", placeName);
                                    PrefsManager.getInstance().save("latitude", location.getLatitude());
                                    PrefsManager.getInstance().save("longitude", location.getLongitude());
                                    showCenterList();
                                } else {
                                    requestLocationPermission();
                                }
                            }
                        }
                        );
            } else {
                requestLocationPermission();
            }
        }
    }


    private void launchAddonSelection() {
        Intent intent = new Intent(getActivity(), AddonSelectionActivity.class);
        intent.putExtra("is_mandatory", true);
        // Code 129 routes the OK result back into onDoneClicked.
        startActivityForResult(intent, 129);
    }

    private void requestLocationPermission() {
        Intent i = new Intent(getActivity(), LocationPermissionActivity.class);
        // Code 119 routes the OK result to showCenterList.
        startActivityForResult(i, 119);
    }

    private void showCenterList() {
        CenterListBottomSheetFragment bottomSheetFragment = CenterListBottomSheetFragment.newInstance(true, false);
        // Shown on the activity's fragment manager rather than the child manager, so the sheet
        // belongs to the host.
        bottomSheetFragment.show(getActivity().getSupportFragmentManager(), "center_bottom_Sheet_list");

    }

    public ServiceCatDetails getSelectedCatDetails() {
        return selectedCatDetails;
    }

    /**
     * The previous variant is kept; callers that switch type must clear it another way.
     */
    public void setServiceSelection(ServiceCatDetails serviceCatDetails, Service service) {
        selectedCatDetails = serviceCatDetails;
        selectedService = service;
    }

    public void setVariantSelection(ServiceCatDetails serviceCatDetails, Variant variant) {
        selectedCatDetails = serviceCatDetails;
        selectedVariant = variant;
    }

    /**
     * Public entry into proceedToNext, for callers outside this fragment.
     */
    public void onProceedResult(boolean isFinWithoutService) {
        proceedToNext(isFinWithoutService);
    }

    public void openCartScreen() {
        // With an empty list, the Done bar and banner are hidden and no analytics event is logged.
        if (AppSession.getInstance().getBookedServices().size() > 0) {
            HashMap<String, String> velocityProperties = new HashMap<>();
            velocityProperties.put("From", "servicelist");
            AnalyticsHelper.logEvent(AnalyticsEvents.CartEvents.ADD_TO_CART, velocityProperties);
            doneBtnLyt.setVisibility(View.VISIBLE);
            setupSingleCenter();
            cardItemBtn.setText("" + AppSession.getInstance().getBookedServices().size());
            // Both refresh kinds run: selected flags, unless skipRefresh is set, and the
            // deleted-services callback on every page.
            refreshFragmentsIfIdle();
            refreshFragmentsSoft();
            // The finishing screen opens for the current choice only when finishing services are
            // to be displayed, the item is still selected and its finishing services are not all
            // booked. A service takes precedence over a variant.
            if (selectedService != null
                    && selectedService.getHasFinishingService()
                    && AppSession.getInstance().getSettings().getDisplayFinishServices()
                    && selectedService.isSelected()
                    && !AppUtils.areFinishingServicesBooked(selectedService, selectedVariant)) {
                launchFinishingServices(selectedService, selectedVariant);

            } else if (selectedVariant != null
                    && selectedVariant.getHasFinishingService()
                    && AppSession.getInstance().getSettings().getDisplayFinishServices()
                    && selectedVariant.isSelected()
                    && !AppUtils.areFinishingServicesBooked(selectedService, selectedVariant)) {
                launchFinishingServices(selectedService, selectedVariant);
            }

            // Each prerequisite of the selected service that is already booked gets the same
            // finishing-service check, which can launch several finishing screens one after
            // another.
            if (selectedService != null && selectedService.getPrerequisites() != null && selectedService.getPrerequisites().size() > 0) {
                for (ServicePreRequisite item : selectedService.getPrerequisites()) {
                    ServiceBookedModel itemToDelete = AppUtils.findBookedModelById(item.getId());
                    if (itemToDelete != null && itemToDelete.getService() != null && itemToDelete.getService().getHasFinishingService() && AppSession.getInstance().getSettings().getDisplayFinishServices() && itemToDelete.getService().isSelected() && !AppUtils.areFinishingServicesBooked(itemToDelete.getService(), null)) {
                        launchFinishingServices(itemToDelete.getService(), null);
                    } else if (itemToDelete != null && itemToDelete.getVariant() != null && itemToDelete.getVariant().getHasFinishingService() && AppSession.getInstance().getSettings().getDisplayFinishServices() && itemToDelete.getVariant().isSelected() && !AppUtils.areFinishingServicesBooked(null, itemToDelete.getVariant())) {
                        launchFinishingServices(null, itemToDelete.getVariant());
                    }
                }
            }

        } else {
            doneBtnLyt.setVisibility(View.GONE);
            rlSingleCenter.setVisibility(View.GONE);
        }

    }

    /**
     * Resets finishingService before launching. A service is sent as service_data; a variant as
     * variant_data only when no service is given. The result returns with code 131.
     */
    private void launchFinishingServices(Service selectedService, Variant selectedVariant) {
        if (getActivity() != null) {
            finishingService = false;
            HashMap<String, String> velocityProperties = new HashMap<>();
            velocityProperties.put("From", "servicelist");
            AnalyticsHelper.logEvent(AnalyticsEvents.PastAppointmentEvents.FINISHING_SERVICES, velocityProperties);
            Intent intent = new Intent(getActivity(), FinishingServiceSelectionActivity.class);
            if (selectedService != null) {
                intent.putExtra("service_data", selectedService);
            } else if (selectedVariant != null) {
                intent.putExtra("variant_data", selectedVariant);
            }
            intent.putExtra("service_cat_pager_position", 0);
            startActivityForResult(intent, 131);
        }
    }

    // Method to get all fragments
    public List<ServiceCatogoryListFragment> getCategoryFragments() {
        List<ServiceCatogoryListFragment> fragments = new ArrayList<>();
        ServicePagerAdapter adapter = (ServicePagerAdapter) serviceSelectionViewpager.getAdapter();
        for (int item : adapter.fragmentMap.keySet()) {
            fragments.add(adapter.fragmentMap.get(item));
        }
        return fragments;
    }

    private void setupPageListener() {
        // Scroll callbacks only log; only page selection does real work.
        serviceSelectionViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("page position", "" + position);
                Log.e("page position1", "" + positionOffset);
                Log.e("page position2", "" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // First updates selected flags through the adapter's fragmentList, then rebuilds
                // the adapter of each page in fragmentMap.
                refreshCategoryFragments();
                // Refresh all category fragments
                for (ServiceCatogoryListFragment fragment : getCategoryFragments()) {
                    fragment.refreshAdapter();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("state", "" + state);
            }
        });
    }

    /**
     * Walks fragmentList, while getCategoryFragments walks fragmentMap; the two collections come
     * from the adapter.
     */
    public void refreshCategoryFragments() {
        ServicePagerAdapter adapter = (ServicePagerAdapter) serviceSelectionViewpager.getAdapter();
        for (ServiceCatogoryListFragment fragment : adapter.fragmentList) {
            fragment.refreshSelectedFlags();
        }
    }

    public void removeBookedService(ServiceBookedModel item) {
        int selectedPosition;
        // An item not in the session list is ignored: nothing is removed and no page is refreshed.
        if (AppSession.getInstance().getBookedServices().indexOf(item) != -1) {
            Timber.i("Service deleted success " + (item.getVariant() != null ? item.getVariant().getName()
                    : item.getService() != null ? item.getService().getName() : ""));
            List<String> mandatoryServices = new ArrayList<>();
            String serviceCategoryName = "serviceCategoryName";
            if (item.getService() != null) {
                // Remove unmet pre-requisites
                AppUtils.removeUnmetPrerequisites(item.getService(), null);
                mandatoryServices = AppUtils.getDependentServiceNames(item.getService(), null);
                serviceCategoryName = item.getService().getDisplayName() != null ? item.getService().getDisplayName() : item.getService().getName();
            } else if (item.getVariant() != null) {
                AppUtils.removeUnmetPrerequisites(null, item.getVariant());
                mandatoryServices = AppUtils.getDependentServiceNames(null, item.getVariant());
                serviceCategoryName = item.getVariant().getName();
            }
            // If other services depend on this one, the item is removed along with every remaining
            // booking that enforces prerequisites and lists it as one. Otherwise only the item and
            // its mandatory add-ons go.
            if (mandatoryServices != null && mandatoryServices.size() > 0) {

                int selectedPos = AppSession.getInstance().getBookedServices().indexOf(item);
                if (selectedPos != -1) {
                    ServiceBookedModel selectedService = AppSession.getInstance().getBookedServices().get(selectedPos);
                    AppSession.getInstance().getBookedServices().remove(selectedPos);
                    // Walks a copy because entries are removed from the session list inside the
                    // loop.
                    List<ServiceBookedModel> bookedServices = new ArrayList<>(AppSession.getInstance().getBookedServices());
                    for (ServiceBookedModel model1 : bookedServices) {
                        if (model1.getServiceCatDetails() != null && model1.getServiceCatDetails().isEnforcePreRequisites()) {
                            if (model1.getServicePrerequisiteList() != null && model1.getServicePrerequisiteList().size() > 0) {
                                for (ServicePreRequisite model2 : model1.getServicePrerequisiteList()) {
                                    // Matches on the removed entry's service ID only, so removing
                                    // a variant entry removes no dependents in this loop.
                                    if (selectedService.getService() != null && selectedService.getService().getId() != null && model2.getId() != null && model2.getId().equalsIgnoreCase(selectedService.getService().getId())) {
                                        int selectedPos1 = AppSession.getInstance().getBookedServices().indexOf(model1);
                                        if (selectedPos1 != -1) {
                                            AppSession.getInstance().getBookedServices().remove(selectedPos1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                selectedPosition = AppSession.getInstance().getBookedServices().indexOf(item);
                if (selectedPosition != -1) {
                    AppSession.getInstance().getBookedServices().remove(selectedPosition);
                }
                if (item != null && item.getServiceCatDetails() != null) {
                    AppUtils.removeMandatoryAddonsForService(item.getServiceCatDetails());
                }
            }

            // Keeps the Done bar and count in step with the list after removals.
            if (AppSession.getInstance().getBookedServices().size() > 0) {
                doneBtnLyt.setVisibility(View.VISIBLE);
                cardItemBtn.setText(String.valueOf(AppSession.getInstance().getBookedServices().size()));
            } else {
                doneBtnLyt.setVisibility(View.GONE);
            }

            // Every page is told about the deletion and then re-reads its selected flags.
            for (ServiceCatogoryListFragment fragment : getCategoryFragments()) {
                fragment.onServicesDeleted();
                fragment.refreshSelectedFlags();
            }
        }
    }

    public void resetSelection() {
        // Only the service selection is cleared; selectedVariant keeps its value.
        selectedService = null;
        refreshFragmentsIfIdle();
    }

    public void resetAndRefresh() {
        selectedService = null;
        refreshFragmentsIfIdle();
        refreshFragmentsSoft();
    }

    public void onServiceRemoved(Service removedService) {
        if (AppSession.getInstance().getBookedServices() != null && AppSession.getInstance().getBookedServices().size() > 0) {
            List<ServiceBookedModel> bookedServices = AppSession.getInstance().getBookedServices();
            // Walks a copy because removeBookedService changes the session list. For example, if
            // booked A lists finishing ID F and F is the removed service, A's finishing services
            // are no longer all booked, so A is removed too.
            for (ServiceBookedModel model : new ArrayList<>(bookedServices)) {
                // CASE 1: Booked Service is a SERVICE
                if (model.getService() != null
                        && removedService != null && removedService.getId() != null
                        && model.getService().getHasFinishingService()
                        && model.getService().getFinishingServiceIDs().contains(removedService.getId())
                        && !AppUtils.areFinishingServicesBooked(model.getService(), null)) {
                    removeBookedService(model);
                }

                // CASE 2: Booked Service is a VARIANT
                else if (model.getVariant() != null
                        && removedService != null && removedService.getId() != null
                        && model.getVariant().getHasFinishingService()
                        && model.getVariant().getFinishingServiceIDs().contains(removedService.getId())
                        && !AppUtils.areFinishingServicesBooked(null, model.getVariant())) {
                    removeBookedService(model);
                }
            }
        }
        refreshFragmentsIfIdle();
        refreshCategoryFragments();
    }

    /**
     * Same cascade as onServiceRemoved, keyed on the removed variant's ID.
     */
    public void onVariantRemoved(Variant removedService) {
        if (AppSession.getInstance().getBookedServices() != null && AppSession.getInstance().getBookedServices().size() > 0) {
            List<ServiceBookedModel> bookedServices = AppSession.getInstance().getBookedServices();
            for (ServiceBookedModel model : new ArrayList<>(bookedServices)) {
                // CASE 1: Booked Service is a SERVICE
                if (model.getService() != null
                        && model.getService().getHasFinishingService()
                        && model.getService().getFinishingServiceIDs().contains(removedService.getId())
                        && !AppUtils.areFinishingServicesBooked(model.getService(), null)) {
                    removeBookedService(model);
                }

                // CASE 2: Booked Service is a VARIANT
                else if (model.getVariant() != null
                        && model.getVariant().getHasFinishingService()
                        && model.getVariant().getFinishingServiceIDs().contains(removedService.getId())
                        && !AppUtils.areFinishingServicesBooked(null, model.getVariant())) {
                    removeBookedService(model);
                }
            }
        }
        refreshFragmentsIfIdle();
        refreshCategoryFragments();
    }

    /**
     * Only calls onServicesDeleted; selected flags are left alone.
     */
    private void refreshFragmentsSoft() {
        for (ServiceCatogoryListFragment fragment : getCategoryFragments()) {
            fragment.onServicesDeleted();
        }
    }

    public void refreshFragmentsIfIdle() {
        for (ServiceCatogoryListFragment fragment : getCategoryFragments()) {
            // While skipRefresh is true, no page updates its flags.
            if (!skipRefresh) {
                fragment.refreshSelectedFlags();
            }
        }
    }

    public void handleVariantListing(ServiceVariantListingResponse model) {
        // The error is shown as a toast, but the host is still closed with OK.
        if (model.getError() != null) {
            AppUtils.showToast(getActivity(), model.getError().getMessage());
        }
        finishWithTherapist();
    }

    public void handleCenterResponse(CenterResponseModel model) {
        if (getActivity() != null && model != null) {
            // Only a non-null, non-empty center list is stored; otherwise an empty-centers dialog
            // is shown.
            if (model.getCenters() != null && (model.getCenters() == null || !model.getCenters().isEmpty())) {
                AppSession.getInstance().setCenterResponse(model);
            } else {
                DialogUtils.showDialog(getActivity(), getActivity().getString(R.string.center_empty_title), getActivity().getString(R.string.center_empty_message));
            }
        }
    }

    /**
     * The intent is only used as result data for the host; TherapistPickerActivity is not started
     * here.
     */
    private void finishWithTherapist() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), TherapistPickerActivity.class);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    private void openTherapistPicker() {
        if (getActivity() != null) {
            // On a second-time call, control returns to the host rather than opening a new picker.
            if (secondTimeCall) {
                finishWithTherapist();
            } else {
                Intent intent = new Intent(getActivity(), TherapistPickerActivity.class);
                getActivity().startActivity(intent);
            }
        }
    }


    private void openTimeSlot() {
        if (getActivity() != null) {
            // The request for today's available times is built from session state before the
            // time-slot screen opens.
            AvailableTimeRequestModel requestModel = AppUtils.buildTodayAvailableRequest();

            Intent intent = new Intent(getActivity(), TimeSlotActivity.class);

            intent.putExtra("timeslot_req_data", requestModel);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Returns the index of the first booking whose category ID matches the selected category,
     * ignoring case; variant bookings are compared by their variant category details. Returns -1
     * when nothing matches or no category is selected.
     */
    private int findSelectedIndex() {
        List<ServiceBookedModel> bookedServices = AppSession.getInstance().getBookedServices();

        for (int i = 0; i < bookedServices.size(); i++) {
            ServiceBookedModel item = bookedServices.get(i);
            ServiceCatDetails serviceCatDetails = AppUtils.hasVariant(item) ? item.getServiceVariantCatDetails() : item.getServiceCatDetails();
            // An entry is skipped when its plain service category details are null, even if it is
            // a variant booking.
            if (item.getServiceCatDetails() != null && selectedCatDetails != null && serviceCatDetails.getId() != null && serviceCatDetails.getId().equalsIgnoreCase(selectedCatDetails.getId())) {
                return i;
            }
        }

        return -1;
    }

    public void setLoadingState(boolean isLoading) {
        // Requires onAttach to have run, since hostListener is set only there.
        hostListener.showLoading(isLoading);

    }

    /**
     * Called when the ViewModel's refresh flag turns true; it does nothing.
     */
    public void onDataRefreshed() {
    }

    /**
     * Sets up the single center UI.
     */
    private void setupSingleCenter() {
        // Runs only in single-center mode and never on a second-time call.
        if (!AppUtils.isSingleCenter() || secondTimeCall) {
            return; // Not single center or second time call - show normal flow
        }

        // Hide Done when no center is available
        if (AppSession.getInstance().getCenterResponse() == null) {
            // Without a stored center response, there is nowhere to book, so Done is hidden.
            doneBtnLyt.setVisibility(View.GONE);
            return;
        }

        // Show single center UI
        rlSingleCenter.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams pageParam = (RelativeLayout.LayoutParams) serviceSelectionViewpager.getLayoutParams();
        // Passing 0 clears any earlier ABOVE rule; the pager is then anchored above the banner.
        pageParam.addRule(RelativeLayout.ABOVE, 0);
        pageParam.addRule(RelativeLayout.ABOVE, R.id.single_center_rl_lyt);
        serviceSelectionViewpager.setLayoutParams(pageParam);

        // Show the first center
        CenterNew center = AppSession.getInstance().getCenterResponse().getCenters().get(0);
        if (center != null) {
            // Set center name and address
            tvSingleCenterName.setText(!TextUtils.isEmpty(center.getDisplayName()) ? center.getDisplayName() : center.getName());
            tvSingleCenterAddress.setText(AppUtils.formatCenterAddress(center, false).toString());

            // Set the selected center in app session
            AppSession.getInstance().setSelectedCenter(center);
        }


        // Update Done button text for single center flow
        if (AppSession.getInstance().getSettings().getEnablePreferredTherapistSelection()) {
            doneBtnTxt.setText(String.format(getString(R.string.select_therapist), LabelProvider.getTherapistLabel()));
        } else {
            doneBtnTxt.setText(String.format(getString(R.string.picktherapist_time_lable), AppSession.getInstance().getSettings().getAppointmentLable()));
        }
    }
}
