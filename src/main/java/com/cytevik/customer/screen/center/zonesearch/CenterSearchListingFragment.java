/*
 * Shows a searchable list of centers for the user to pick from, loads it page by page through
 * CenterViewModel, and returns the chosen center to the hosting activity as a result. A load
 * starts in one of three ways: from onCreateView without a location; from a LocationChangedEvent
 * or a cleared search, using the saved user location; or from a LocationPickerActivity result,
 * using the picked place. Every load goes through viewModel.loadCenters, and its response reaches
 * handleCentersResponse through the LiveData observers. That method appends each page to the
 * accumulated lists, builds one list item per center, puts the guest's associated centers ahead of
 * the rest and hands them to the adapter. A fresh search must call resetSearchState first, so that
 * the accumulated lists and the shared static AppConstants.centerPageNumber start over.
 */
package com.cytevik.customer.screen.center.zonesearch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.events.CenterSelectedEvent;
import com.cytevik.customer.events.LocationChangedEvent;
import com.cytevik.customer.models.appointment.Error;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.center.CenterResponseModel;
import com.cytevik.customer.models.center.Zone;
import com.cytevik.customer.screen.center.CenterViewModel;
import com.cytevik.customer.screen.location.LocationPermissionFragment;
import com.cytevik.customer.screen.location.LocationPickerActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CenterSearchListingFragment extends BaseFragment implements CenterSearchAdapter.CenterSelectListener, CenterSearchAdapter.FavoritesChangeListener {
    private static final String TAG = CenterSearchListingFragment.class.getName();
    @BindView(R.id.center_recyclerview)
    RecyclerView centerRecyclerview;
    @BindView(R.id.center_picker_full_ll)
    RelativeLayout centerPickerFullLl;
    @BindView(R.id.searchcenter)
    SearchView searchCenter;
    @BindView(R.id.location_heading_msg)
    TextView locationHeadingMsg;
    @BindView(R.id.btn_turn_on)
    TextView btnTurnOn;
    @BindView(R.id.location_rl)
    RelativeLayout locationRl;
    @BindView(R.id.nodata_tv)
    TextView nodataTv;
    @BindView(R.id.container_permission)
    FrameLayout containerPermission;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.tv_location_search_header)
    TextView tvLocationSearchHeader;
    @BindView(R.id.custom_location_picker)
    TextView customLocationPicker;
    @BindView(R.id.no_search_location_header)
    TextView noSearchLocationHeader;
    @BindView(R.id.buttonLoadMore)
    TextView buttonLoadMore;
    LinearLayoutManager layoutManager;
    CenterSearchAdapter adapter;
    private List<CenterNew> centerEntries = new ArrayList<>();
    /**
     * Gates the query listener. It is cleared once LocationPickerActivity is launched and set
     * again only at the end of onActivityResult, so the setQuery there changes the text without
     * opening the picker a second time.
     */
    private boolean searchEnabled = true;
    /**
     * Maps each center id to the zone of the last loaded center with that id. It is used to write
     * that zone back onto every copy in allCenters and centerItems.
     */
    private HashMap<String, Zone> zoneByCenterId = new HashMap<>();
    private List<CenterListItem> centerItems = new ArrayList<>();
    /**
     * Rebuilt in buildCenterItems on every response, grouping centers by city string in TreeMap
     * (sorted) order.
     */
    private TreeMap<String, List<CenterNew>> centersByCity = new TreeMap<>();
    /**
     * This list and allCenters both accumulate every page, including requested centers, until
     * resetSearchState clears them.
     */
    private List<CenterNew> loadedCenters = new ArrayList<>();
    private List<CenterNew> allCenters = new ArrayList<>();
    private String placeName = "";
    /**
     * favoriteItems and otherItems split the bookable centers on each response, and displayItems
     * is their concatenation in the order shown.
     */
    private List<CenterListItem> favoriteItems = new ArrayList<>();
    private List<CenterListItem> displayItems = new ArrayList<>();
    private List<CenterListItem> otherItems = new ArrayList<>();
    /**
     * Stays empty unless upfront center selection is enabled; a loaded center whose id matches it,
     * ignoring case, becomes selectedCenter.
     */
    private String upfrontCenterId = "";
    /**
     * The coordinates sent with each request, as strings; both are empty when no usable location
     * exists. Load more reuses whatever the last fresh load set.
     */
    private String latitudeParam = "";
    private String longitudeParam = "";
    /**
     * Filled only by fetchCenters from the guest's associated values, and sent as a comma-joined
     * list on every fresh load.
     */
    private ArrayList<String> favoriteCenterIds = new ArrayList<>();
    /**
     * Starts at the threshold so the scroll check in onScrolled passes before any page info
     * arrives; later it takes the total from the response.
     */
    private int totalCenterCount = AppConstants.CENTER_TOTAL_THRESHOLD;
    private boolean fromGiftCard;
    private boolean centerSelectionForced;
    private boolean useLocationSearch;
    /**
     * Set when a response is empty or reports the no-more-centers status, which stops the
     * load-more button from reappearing until resetSearchState.
     */
    private boolean hasNoMoreCenters;
    private CenterNew selectedCenter;
    private CenterViewModel viewModel;
    private LocationPermissionFragment locationPermissionFragment;
    /**
     * Passed to the adapter only when it is first created in showCenters.
     */
    private boolean locationSelected;

    /**
     * The two flags travel in the arguments bundle under the keys that onCreateView reads back.
     */
    public static CenterSearchListingFragment newInstance(boolean fromGiftCard, boolean centerSelectionForced) {
        CenterSearchListingFragment fragment = new CenterSearchListingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_gift_card", fromGiftCard);
        bundle.putBoolean("center_selection_force_applied", centerSelectionForced);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_center_search, container, false);
        ButterKnife.bind(this, root);
        // Registers for onEvent(LocationChangedEvent); onDestroyView unregisters.
        EventBus.getDefault().register(this);
        layoutManager = new LinearLayoutManager(getActivity());
        buttonLoadMore.setText(String.format(getString(R.string.load_more), LabelProvider.getCenterLabel()));
        buttonLoadMore.setPaintFlags(buttonLoadMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (AppSession.getInstance().getSettings().getEnableCenterSelectionUpfront()) {
            upfrontCenterId = PrefsManager.getInstance().getString("upfront_selected_center_id", "");
        }
        viewModel = ViewModelProviders.of(this).get(CenterViewModel.class);
        // The page counter is a static shared with the load-more handler and the error callbacks,
        // so it is reset to 1 before the first request.
        AppConstants.centerPageNumber = 1;
        fetchCenters();
        observeViewModel();
        // The flags are read before setupLocationPermissionFragment, which passes them to the
        // child fragment. The first fetch above does not use them.
        if (getArguments() != null) {
            fromGiftCard = getArguments().getBoolean("from_gift_card", false);
            centerSelectionForced = getArguments().getBoolean("center_selection_force_applied", false);
        }
        setupLocationPermissionFragment();
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("screentype", "notallowed");
        AnalyticsHelper.trackEvent(AnalyticsEvents.LocationEvents.LOCATION_SCREEN_VIEWED, properties);
        if (fromGiftCard) {
            HashMap<String, Object> properties1 = new HashMap<>();
            AnalyticsHelper.trackEvent(AnalyticsEvents.GiftCardEvents.CENTER_LIST_VIEWED, properties1);
        }
        btnTurnOn.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        btnTurnOn.setOnClickListener(view -> onTurnOnClicked(view));
        // SearchView keeps its text field private, so the field is found through the framework id
        // android:id/search_src_text in order to recolor its text.
        int searchTextViewId = searchCenter.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchTextView = searchCenter.findViewById(searchTextViewId);
        searchTextView.setTextColor(getActivity().getResources().getColor(R.color.body_text_color));
        searchCenter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (searchEnabled && newText.length() != 0) {
                    openLocationPicker(newText);
                } else {
                    if (searchEnabled && newText.length() == 0) {
                        locationRl.setVisibility(View.VISIBLE);
                        // useLocationSearch is set before resetSearchState because
                        // resetSearchState passes it to adapter.resetItems.
                        useLocationSearch = false;
                        resetSearchState();
                        if (AppUtils.hasLocationPermission(getActivity()) && AppUtils.isGpsAndNetworkEnabled(getActivity())) {
                            AppUtils.applySavedLocation();
                            fetchCentersByLocation();
                        } else {
                            fetchCenters();
                        }
                    }
                }
                return true;
            }
        });
        searchCenter.setOnClickListener(view -> onSearchClicked(view));
        searchCenter.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                locationRl.setVisibility(View.VISIBLE);
                searchEnabled = true;
                return false;
            }
        });
        buttonLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.centerPageNumber++;
                buttonLoadMore.setVisibility(View.GONE);
                viewModel.loadCenters(true, "zone", "working_hours", "catalog_settings", AppUtils.joinServiceIds(), latitudeParam, longitudeParam, AppConstants.centerPageNumber, AppConstants.CENTER_PAGE_SIZE, null);
            }
        });
        centerRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                boolean isScrollable = (totalCenterCount >= AppConstants.CENTER_TOTAL_THRESHOLD);
                if (isScrollable && progressbar.getVisibility() == View.GONE && !hasNoMoreCenters && (AppConstants.centerPageNumber >= 1)) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        buttonLoadMore.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        return root;
    }

    /**
     * Does nothing until setupLocationPermissionFragment has created the child fragment; after
     * that, each tap is tracked and asks that fragment to request location.
     */
    private void onTurnOnClicked(View view) {
        if (null != locationPermissionFragment) {
            HashMap<String, Object> properties = new HashMap<>();
            AnalyticsHelper.trackEvent(AnalyticsEvents.LocationEvents.TURN_ON_LOCATION_CLICKED, properties);
            locationPermissionFragment.requestLocation(true);
        }
    }

    private void onSearchClicked(View v) {
        // Expands the SearchView so that tapping anywhere on it starts editing.
        searchCenter.setIconified(false);
    }

    /**
     * Starts a load without a location. It rebuilds favoriteCenterIds from the guest's associated
     * values and clears the coordinates so later load-more requests also go without a location.
     */
    private void fetchCenters() {
        noSearchLocationHeader.setVisibility(View.GONE);
        if (null != AppSession.getInstance().getAccountDetails() && null != AppSession.getInstance().getAccountDetails().getOrganization()) {
            // The organization name and the lowercased center label each pass through
            // Html.fromHtml, so markup or entities in them show as plain text in the header.
            tvLocationSearchHeader.setText(String.format(getString(R.string.center_distance), Html.fromHtml(AppSession.getInstance().getAccountDetails().getOrganization().getName()).toString(), Html.fromHtml(LabelProvider.getCenterLabel().toLowerCase()).toString()));
        }
        favoriteCenterIds.clear();
        List<String> guestCenters = new ArrayList<>();
        guestCenters.addAll(AppUtils.getGuestAssociatedValues());
        if (guestCenters.size() > 0) {
            favoriteCenterIds.addAll(guestCenters);
        }
        latitudeParam = "";
        longitudeParam = "";
        String favoriteCenters = TextUtils.join(",", favoriteCenterIds);
        viewModel.loadCenters(true, "zone", "working_hours", "catalog_settings", AppUtils.joinServiceIds(), latitudeParam, longitudeParam, AppConstants.centerPageNumber, AppConstants.CENTER_PAGE_SIZE, favoriteCenters);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationChangedEvent event) {
        locationHeadingMsg.setVisibility(View.GONE);
        btnTurnOn.setVisibility(View.GONE);
        AppUtils.applySavedLocation();
        fetchCentersByLocation();
    }

    /**
     * Restarts the listing from page 1 using the session's user location. It reuses
     * favoriteCenterIds from the last fetchCenters call.
     */
    private void fetchCentersByLocation() {
        resetSearchState();
        noSearchLocationHeader.setVisibility(View.GONE);
        if (null != AppSession.getInstance().getAccountDetails() && null != AppSession.getInstance().getAccountDetails().getOrganization()) {
            tvLocationSearchHeader.setText(String.format(getString(R.string.center_distance), Html.fromHtml(AppSession.getInstance().getAccountDetails().getOrganization().getName()).toString(), Html.fromHtml(LabelProvider.getCenterLabel().toLowerCase()).toString()));
        }
        // The location counts only when both coordinates are nonzero. For example, a latitude of
        // 0.0 sends empty strings, which is the same request as fetchCenters.
        if (AppSession.getInstance().getUserLocation() != null && Math.abs(AppSession.getInstance().getUserLocation().getLatitude()) > 0 && (Math.abs(AppSession.getInstance().getUserLocation().getLongitude()) > 0)) {
            latitudeParam = String.valueOf(AppSession.getInstance().getUserLocation().getLatitude());
            longitudeParam = String.valueOf(AppSession.getInstance().getUserLocation().getLongitude());
        } else {
            latitudeParam = "";
            longitudeParam = "";
        }
        String favoriteCenters = TextUtils.join(",", favoriteCenterIds);
        viewModel.loadCenters(true, "zone", "working_hours", "catalog_settings", AppUtils.joinServiceIds(), latitudeParam, longitudeParam, AppConstants.centerPageNumber, AppConstants.CENTER_PAGE_SIZE, favoriteCenters);
    }

    private void observeViewModel() {
        // All four observers are tied to the view lifecycle, so callbacks stop once the view is
        // destroyed.
        viewModel.getCentersResponse().observe(getViewLifecycleOwner(), model -> onCentersLoaded(model));
        viewModel.getLoadingFinished().observe(getViewLifecycleOwner(), finished -> onLoadingFinished(finished));
        viewModel.getError().observe(getViewLifecycleOwner(), error -> onCentersError(error));
        viewModel.getLoading().observe(getViewLifecycleOwner(), isLoading -> onLoadingStateChanged(isLoading));
    }

    private void onCentersLoaded(CenterResponseModel model) {
        if (model != null) {
            handleCentersResponse(model);
        }
    }

    /**
     * On a true value it calls the onListRefreshed hook and steps the shared page counter back by
     * one.
     */
    private void onLoadingFinished(Boolean isFinished) {
        if (isFinished != null && isFinished) {
            onListRefreshed();
            AppConstants.centerPageNumber--;
        }
    }

    /**
     * Any error callback, including a null one, steps the page counter back, so a page 3 failure
     * leaves 2 and the next load-more asks for 3 again. Only the no-more-centers status also marks
     * the list exhausted.
     */
    private void onCentersError(Error error) {
        if (error != null && error.getStatusCode().equals(AppConstants.NO_MORE_CENTERS_STATUS)) {
            hasNoMoreCenters = true;
            buttonLoadMore.setVisibility(View.GONE);
        }
        AppConstants.centerPageNumber--;
    }

    private void onLoadingStateChanged(Boolean isLoading) {
        if (isLoading != null) {
            showProgress(isLoading);
        }
    }

    /**
     * Builds list items from every center loaded so far. The city grouping skips centers with a
     * null city. The item list is rebuilt from scratch with one LISTING item per center id,
     * skipping ids that AppUtils.containsZoneCenter reports as already present, so a center
     * returned both as a regular and as a requested center appears once.
     */
    private void buildCenterItems(List<CenterNew> centers) {
        centersByCity = new TreeMap<String, List<CenterNew>>();
        for (CenterNew center : centers) {
            if (center.getAddressInfo().getCity() != null) {
                List<CenterNew> centerList = centersByCity.get(center.getAddressInfo().getCity());
                if (centerList != null) {
                    centerList.add(center);
                    centersByCity.put(center.getAddressInfo().getCity(), centerList);
                } else {
                    centerList = new ArrayList<>();
                    centerList.add(center);
                    centersByCity.put(center.getAddressInfo().getCity(), centerList);
                }
            }
        }
        centerItems.clear();
        for (CenterNew center : centers) {
            if (!AppUtils.containsZoneCenter(center.getId(), centerItems)) {
                CenterListItem item = new CenterListItem();
                item.setCenter(center);
                item.setItemType(CenterListItem.ListItemType.LISTING.getValue());
                centerItems.add(item);
            }
        }
    }

    /**
     * Empties the three display lists, marks each item as requested or not by checking its center
     * id against the guest's associated values, and then assembles and shows the result.
     */
    private void sortItemsByFavorites(List<CenterListItem> items) {
        boolean isRequested;
        List<String> guestCenters = new ArrayList<>();
        clearDisplayLists();
        guestCenters.addAll(AppUtils.getGuestAssociatedValues());
        for (CenterListItem item : items) {
            CenterNew center = item.getCenter();
            isRequested = guestCenters.size() > 0 && guestCenters.contains(center.getId());
            classifyItem(item, isRequested);
        }
        prepareDisplayList();
    }

    private void classifyItem(CenterListItem item, boolean isRequested) {
        // Only centers whose additional info allows booking reach any list, so the rest are
        // dropped from the display. The favorites flag is reset first so it reflects only the
        // current guest values.
        if (item.getCenter() != null && item.getCenter().getAdditionalInfo() != null && item.getCenter().getAdditionalInfo().getCanBook()) {
            item.getCenter().setFavorites(false);
            // selectedCenter is left out of both lists because prepareDisplayList adds it at the
            // top separately.
            if (isRequested && !item.getCenter().equals(selectedCenter)) {
                item.getCenter().setFavorites(true);
                favoriteItems.add(item);
                return;
            } else if (!item.getCenter().equals(selectedCenter)) {
                otherItems.add(item);
            }
        }
    }

    /**
     * The final order is the upfront-selected center (when that mode is on), then the guest's
     * requested centers, then the others. The first two branches differ from the last only in
     * setting distances before showing.
     */
    private void prepareDisplayList() {
        if (AppSession.getInstance().getSettings().getEnableCenterSelectionUpfront() && selectedCenter != null) {
            CenterListItem item = new CenterListItem();
            item.setCenter(selectedCenter);
            item.setItemType(CenterListItem.ListItemType.LISTING.getValue());
            centerItems.add(item);
            displayItems.add(item);
        }
        if (useLocationSearch) {
            computeDistances();
        } else if (AppUtils.hasLocationPermission(getActivity()) && AppUtils.isGpsAndNetworkEnabled(getActivity())) {
            computeDistances();
        } else {
            displayItems.addAll(favoriteItems);
            displayItems.addAll(otherItems);
            showCenters(displayItems);
        }
    }

    /**
     * Sets each center's distance from the user, converting units when the imperial setting is on,
     * but does not reorder the lists. A center with a zero latitude or longitude gets
     * Double.MAX_VALUE.
     */
    private void computeDistances() {
        for (CenterListItem item : favoriteItems) {
            CenterNew center = item.getCenter();
            if (center.getLocation().getLattitude() != 0 && center.getLocation().getLongitude() != 0) {
                center.setDistance(AppUtils.distanceFromUser(center.getLocation().getLattitude(), center.getLocation().getLongitude(), AppSession.getInstance().getSettings().getEnableImperialSystem()));
            } else {
                center.setDistance(Double.MAX_VALUE);
            }
        }
        for (CenterListItem item : otherItems) {
            CenterNew center = item.getCenter();
            if (center.getLocation().getLattitude() != 0 && center.getLocation().getLongitude() != 0) {
                center.setDistance(AppUtils.distanceFromUser(center.getLocation().getLattitude(), center.getLocation().getLongitude(), AppSession.getInstance().getSettings().getEnableImperialSystem()));
            } else {
                center.setDistance(Double.MAX_VALUE);
            }
        }
        displayItems.addAll(favoriteItems);
        displayItems.addAll(otherItems);
        showCenters(displayItems);
    }

    private void clearDisplayLists() {
        displayItems.clear();
        favoriteItems.clear();
        otherItems.clear();
    }

    /**
     * Request code 100 is what onActivityResult matches. searchEnabled is cleared only after the
     * launch, so the query text set on return does not reopen the picker.
     */
    public void openLocationPicker(String searchText) {
        Intent intent = new Intent(getActivity(), LocationPickerActivity.class);
        intent.putExtra("location_from_home", true);
        intent.putExtra("location_search_text", searchText);
        locationSelected = false;
        startActivityForResult(intent, 100);
        searchEnabled = false;
    }

    public void handleCentersResponse(CenterResponseModel model) {
        // A non-empty page is stored in AppSession (onFavoritesChanged replays it) and appended to
        // both accumulated lists. Every center loaded so far is then rebuilt into items, zoned,
        // sorted and shown. An empty page ends paging, and the alert appears only when nothing has
        // loaded since the last reset.
        if (getActivity() != null && model != null) {
            if (model.getCenters() != null && model.getCenters().size() != 0) {
                AppSession.getInstance().setCenterResponse(model);
                if (model.getCenters() != null) {
                    loadedCenters.addAll(model.getCenters());
                    allCenters.addAll(model.getCenters());
                }
                if (model.getRequestedCenters() != null) {
                    loadedCenters.addAll(model.getRequestedCenters());
                    allCenters.addAll(model.getRequestedCenters());
                }
                // The total is replaced only when the response carries one, so a missing total
                // keeps the previous value.
                if (model.getPageInfo() != null && model.getPageInfo().getTotal() != null) {
                    totalCenterCount = model.getPageInfo().getTotal();
                }
                buildCenterItems(loadedCenters);
                for (CenterNew center : loadedCenters) {
                    if (upfrontCenterId != null && upfrontCenterId.equalsIgnoreCase(center.getId())) {
                        selectedCenter = center;
                    }
                    // When two loaded centers share an id, the later one's zone wins in the map,
                    // and the loops below then give that zone to every copy.
                    zoneByCenterId.put(center.getId(), center.getZone());
                }
                if (allCenters != null) {
                    for (int i = 0; i < allCenters.size(); i++) {
                        allCenters.get(i).setZone(zoneByCenterId.get(allCenters.get(i).getId()));
                    }
                }
                if (centerItems != null) {
                    for (int i = 0; i < centerItems.size(); i++) {
                        if (centerItems.get(i).getCenter() != null) {
                            centerItems.get(i).getCenter().setZone(zoneByCenterId.get(centerItems.get(i).getCenter().getId()));
                        }
                    }
                }
                sortItemsByFavorites(centerItems);
            } else {
                hasNoMoreCenters = true;
                buttonLoadMore.setVisibility(View.GONE);
                if (loadedCenters == null || loadedCenters.size() == 0) {
                    DialogUtils.showAlert(getActivity(), getActivity().getString(R.string.center_empty_title), getActivity().getString(R.string.center_empty_message));
                }
            }
        }
    }

    /**
     * The first call creates the adapter with this fragment as both the selection and the
     * favorites listener. Later calls pass items to adapter.addItems. An empty list shows the
     * no-data text and hides load more.
     */
    private void showCenters(List<CenterListItem> items) {
        if (adapter == null) {
            adapter = new CenterSearchAdapter(items, getActivity(), this, fromGiftCard, centerSelectionForced, this, locationSelected);
            centerRecyclerview.setLayoutManager(layoutManager);
            centerRecyclerview.setAdapter(adapter);
        } else {
            adapter.addItems(items);
        }
        adapter.notifyDataSetChanged();
        if (items.size() == 0) {
            nodataTv.setVisibility(View.VISIBLE);
            buttonLoadMore.setVisibility(View.GONE);
        } else {
            nodataTv.setVisibility(View.GONE);
        }
    }

    public void showProgress(boolean show) {
        progressbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds the permission child fragment into container_permission with slide animations. It needs
     * fromGiftCard and centerSelectionForced to be read first.
     */
    private void setupLocationPermissionFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        locationPermissionFragment = LocationPermissionFragment.newInstance(fromGiftCard, centerSelectionForced);
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        transaction.add(R.id.container_permission, locationPermissionFragment, "location_permission_fragment");
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                HashMap<String, Object> properties = new HashMap<>();
                AnalyticsHelper.trackEvent(AnalyticsEvents.LocationEvents.LOCATION_SELECTED, properties);
                placeName = PrefsManager.getInstance().getString("place_name", "");
                locationSelected = true;
                AppUtils.applySavedLocation();
                customLocationPicker.setText(placeName);
                searchCenter.setQuery(placeName, false);
                if (null != AppSession.getInstance().getAccountDetails() && null != AppSession.getInstance().getAccountDetails().getOrganization()) {
                    tvLocationSearchHeader.setText(String.format(getString(R.string.location_near_text), Html.fromHtml(AppSession.getInstance().getAccountDetails().getOrganization().getName()).toString(), LabelProvider.getCenterLabel().toLowerCase(), placeName));
                }
                useLocationSearch = true;
                resetSearchState();
                // As in fetchCentersByLocation, the location is used only when both coordinates
                // are nonzero; otherwise the request goes out without one.
                if (AppSession.getInstance().getUserLocation() != null && Math.abs(AppSession.getInstance().getUserLocation().getLatitude()) > 0 && (Math.abs(AppSession.getInstance().getUserLocation().getLongitude()) > 0)) {
                    latitudeParam = String.valueOf(AppSession.getInstance().getUserLocation().getLatitude());
                    longitudeParam = String.valueOf(AppSession.getInstance().getUserLocation().getLongitude());
                } else {
                    latitudeParam = "";
                    longitudeParam = "";
                }
                String favoriteCenters = TextUtils.join(",", favoriteCenterIds);
                viewModel.loadCenters(true, "zone", "working_hours", "catalog_settings", AppUtils.joinServiceIds(), latitudeParam, longitudeParam, AppConstants.centerPageNumber, AppConstants.CENTER_PAGE_SIZE, favoriteCenters);
            } else {
                customLocationPicker.setText("");
                searchCenter.setQuery("", false);
                useLocationSearch = false;
                resetSearchState();
                fetchCenters();
            }
            AppUtils.hideKeyboard(getActivity());
        } else if (resultCode == Activity.RESULT_OK && requestCode == 110 && locationPermissionFragment != null) {
            HashMap<String, Object> properties = new HashMap<>();
            AnalyticsHelper.trackEvent(AnalyticsEvents.LocationEvents.TURN_ON_LOCATION_CLICKED, properties);
            locationPermissionFragment.requestLocation(true);
        }
        searchEnabled = true;
    }

    /**
     * Must run before any fresh load. It hides load more, empties all accumulated lists, clears
     * the exhausted flag and puts the shared page counter back to 1. The adapter, if one exists,
     * is reset with the current useLocationSearch, so callers set that flag first.
     */
    private void resetSearchState() {
        buttonLoadMore.setVisibility(View.GONE);
        clearDisplayLists();
        allCenters.clear();
        loadedCenters.clear();
        hasNoMoreCenters = false;
        AppConstants.centerPageNumber = 1;
        if (adapter != null) {
            adapter.resetItems(useLocationSearch);
        }
    }

    @Override
    public void onFavoritesChanged() {
        handleCentersResponse(AppSession.getInstance().getCenterResponse());
    }

    @Override
    public void onCenterSelected(CenterNew center) {
        if (getActivity() != null) {
            String centerId = center.getId();
            // gift card purchases go to the center configured for gift card sales, if any
            if (fromGiftCard && center.getCatalogSettings() != null && !TextUtils.isEmpty(center.getCatalogSettings().getGiftCardSaleCenterId())) {
                centerId = center.getCatalogSettings().getGiftCardSaleCenterId();
            }
            // In forced upfront mode the chosen id is saved and a CenterSelectedEvent is posted
            // before the activity finishes. This id may be the gift-card sale center rather than
            // the tapped one.
            if (centerSelectionForced && AppSession.getInstance().getSettings().getEnableCenterSelectionUpfront()) {
                PrefsManager.getInstance().putString("upfront_selected_center_id", centerId);
                EventBus.getDefault().post(new CenterSelectedEvent());
            }
            Intent intent = new Intent();
            intent.putExtra("center_id", centerId);
            // Falls back to the center's name when its display name is null or empty.
            intent.putExtra("center_name", !TextUtils.isEmpty(center.getDisplayName()) ? center.getDisplayName() : center.getName());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Empty hook called by onLoadingFinished when loading reports finished.
     */
    public void onListRefreshed() {
    }
}
