/*
 * Shows a paged list of bookable centers that CenterViewModel fetches, in this order: the saved
 * selected center, favorites, at most two recent centers, then the rest. onViewCreated requests
 * the first page and binds the observers. Each response then passes through displayCenters,
 * processCenters, classifyCenters with categorizeCenter, and buildPickerModels before it reaches
 * the adapter. The page number is the static AppConstants.centerPage: the load-more button raises
 * it, and the finish and error handlers lower it again. The list or map mode is kept in listView
 * and handed to the host activity through CenterListCallback.switchView. Choosing a center either
 * opens the gift card screen or saves the choice and restarts the home screen.
 */
package com.cytevik.customer.screen.center;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.CenterListCallback;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.center.CenterPickerModelNew;
import com.cytevik.customer.models.center.CenterResponseModel;
import com.cytevik.customer.models.center.Zone;
import com.cytevik.customer.screen.giftcard.GiftCardActivity;
import com.cytevik.customer.screen.home.HomeActivity;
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
import java.util.Map;

import timber.log.Timber;

/**
 * Passes itself twice to the CenterPickerAdapter constructor, once as the row click listener and
 * once as the favorites listener.
 */
public class CenterPickerFragment extends BaseFragment implements CenterPickerAdapter.CenterClickListener,
        CenterPickerAdapter.FavoritesListener {

    @BindView(R.id.center_picker_full_ll)
    RelativeLayout centerPickerFullLl;
    @BindView(R.id.center_recyclerview)
    RecyclerView centerRecyclerview;
    @BindView(R.id.center_map_view)
    TextView tvMapView;
    @BindView(R.id.center_top_bar_rl)
    RelativeLayout rlTopBar;
    @BindView(R.id.tv_select_center)
    TextView tvSelectCenter;
    @BindView(R.id.buttonLoadMore1)
    TextView buttonLoadMore;

    /**
     * Both this callback and listener are the host activity, cast in onAttach, so the host must
     * implement both interfaces.
     */
    private LoadingListener2 loadingCallback;
    LinearLayoutManager layoutManager;
    private CenterPickerAdapter adapter;
    private CenterListCallback listener;
    /**
     * Every center from the latest response, including requested centers. After buildPickerModels
     * it points at the ordered cityCenters list of the latest page.
     */
    private List<CenterNew> allCenters = new ArrayList<>();
    /**
     * The ordered list is rebuilt on each response, and whether it is empty decides if the
     * no-centers alert is shown.
     */
    private List<CenterNew> cityCenters = new ArrayList<>();
    private List<CenterNew> favoriteCenters = new ArrayList<>();
    private List<CenterNew> otherCenters = new ArrayList<>();
    private List<CenterNew> recentCenters = new ArrayList<>();
    private List<CenterNew> favoriteNoLocationCenters = new ArrayList<>();
    private List<CenterNew> recentNoLocationCenters = new ArrayList<>();
    /**
     * pickerModels is cleared on every rebuild, but newPickerModels is only ever appended to, so
     * it collects every model created for this fragment and is the list that switchView receives.
     */
    private List<CenterPickerModelNew> pickerModels = new ArrayList<>();
    private List<CenterPickerModelNew> newPickerModels = new ArrayList<>();
    /**
     * Read from the session base center and used only in a debug log.
     */
    private String baseCenterId = "";
    /**
     * Read from the preference key upfront_selected_center_id, which onCenterSelected writes in
     * the forced-selection flow.
     */
    private String selectedCenterId;
    private CenterNew selectedCenter;
    /**
     * Whether it is list view or map view
     */
    private boolean listView = true;
    /**
     * fromGiftCard and forceSelection come from the fragment arguments; allowUnavailable stays
     * false here and is only passed to the adapter.
     */
    private boolean fromGiftCard = false, forceSelection = false, allowUnavailable = false;
    /**
     * These stay empty strings when the session has no location with two non-zero coordinates, and
     * the requests then go out without a position.
     */
    private String latitudeText = "", longitudeText = "";
    /**
     * Recent center ids followed by guest-associated values, joined with commas and sent only with
     * the first-page request.
     */
    private ArrayList<String> zoneIds = new ArrayList<>();


    /**
     * Starts at the threshold so the scroll check can pass before any response; it is then
     * replaced by the page total from each response.
     */
    private int totalCount = AppConstants.centerPageThreshold;
    /**
     * Set when a page comes back empty or with the no-content status; nothing in this class resets
     * it, so load-more stays hidden for the rest of this fragment.
     */
    private boolean noMoreCenters;
    private CenterViewModel viewModel;

    public CenterPickerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CenterPickerFragment.
     */
    public static CenterPickerFragment newInstance(boolean fromGiftCard, boolean forceSelection) {
        // These keys must match the ones read back in onCreateView.
        Bundle args = new Bundle();
        args.putBoolean("from_gift_card", fromGiftCard);
        args.putBoolean("center_selection_force_applied", forceSelection);
        CenterPickerFragment fragment = new CenterPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException here if the host activity does not implement
        // CenterListCallback.
        listener = (CenterListCallback) context;
        loadingCallback = (LoadingListener2) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_center_pickup, container, false);
        ButterKnife.bind(this, view);
        layoutManager = new LinearLayoutManager(getActivity());
        // The load_more string is a format string, and the business label is filled in.
        buttonLoadMore.setText(String.format(getString(R.string.load_more), LabelProvider.getBusinessLabel2()));
        // ORs in the underline flag so the flags already on the paint are kept.
        buttonLoadMore.setPaintFlags(buttonLoadMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (getArguments() != null) {
            fromGiftCard = getArguments().getBoolean("from_gift_card", false);
            forceSelection = getArguments().getBoolean("center_selection_force_applied", false);
        }
        selectedCenterId = PrefsManager.getInstance().getString("upfront_selected_center_id",
                "");

        if (fromGiftCard) {
            Map<String, Object> params = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.GiftCard.CENTER_PICKER_OPENED, params);
        }

        // Hidden until the scroll listener sees the end of the list.
        buttonLoadMore.setVisibility(View.GONE);
        buttonLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raises the shared page number before the request, and handleError or
                // handleLoadFinished lower it again: page 1 becomes a request for page 2, and an
                // error brings it back to 1. Unlike the first request, this one sends null zone
                // ids.
                AppConstants.centerPage++;
                // INVISIBLE hides the button while the page loads but keeps its space in the
                // layout.
                buttonLoadMore.setVisibility(View.INVISIBLE);
                viewModel.fetchCenters(true,"zone", "working_hours", "catalog_settings", AppUtils.joinServiceIds(), latitudeText, longitudeText, AppConstants.centerPage, AppConstants.centerPageSize, null);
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
                // Example: 10 items, first visible at 6 and 4 on screen gives 6 + 4 = 10 >= 10, so
                // the last row is visible.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                // Requires the loading LiveData to already hold false, so no button appears before
                // the first loading update or while a page is in flight.
                if (totalCount >= AppConstants.centerPageThreshold && viewModel.getLoading().getValue() != null && !viewModel.getLoading().getValue()) {
                    if (!noMoreCenters) {
                        if (AppConstants.centerPage >= 1) {
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                buttonLoadMore.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the ViewModel and its LiveData survive configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(CenterViewModel.class);
        AppUtils.applySavedLocation();
        // Both coordinates must be non-zero; if either is exactly zero, the request carries no
        // location.
        if(AppSession.getInstance().getUserLocation()!=null && Math.abs(AppSession.getInstance().getUserLocation().getLatitude())>0 && Math.abs(AppSession.getInstance().getUserLocation().getLongitude())>0){
            latitudeText = String.valueOf( AppSession.getInstance().getUserLocation().getLatitude());
            longitudeText = String.valueOf(AppSession.getInstance().getUserLocation().getLongitude());
        }
        else{
            latitudeText = "" ;
            longitudeText = "";
        }

           if(AppSession.getInstance().getRecentCenterIds() != null ){
                zoneIds.addAll(AppSession.getInstance().getRecentCenterIds());
           }
            List<String> guestAssociatedValues = new ArrayList<>();
            guestAssociatedValues.addAll(AppUtils.getGuestAssociatedValues());
            if(guestAssociatedValues.size() > 0){
                zoneIds.addAll(guestAssociatedValues);
            }
            // Example: ids a and b give "a,b", and an empty list gives an empty string.
            String zoneIdsText = TextUtils.join(",", zoneIds);

        // The page number is static and shared, so it must be reset to the first page before each
        // new picker loads.
        AppConstants.centerPage = 1;
        viewModel.fetchCenters(true,"zone", "working_hours", "catalog_settings", AppUtils.joinServiceIds(), latitudeText, longitudeText, AppConstants.centerPage, AppConstants.centerPageSize, zoneIdsText);
        // Bound after the fetch call; LiveData still passes an already-set value to an observer
        // once it becomes active.
        bindObservers();
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        tvSelectCenter.setText(String.format(getString(R.string.select_center), LabelProvider.getBusinessLabel2()));
        tvMapView.setText(getString(R.string.list_view));
    }



    private void bindObservers() {

        // Tied to the view lifecycle, so the observers are removed when the view is destroyed and
        // added again with the next view.
        viewModel.getCenterResponse().observe(getViewLifecycleOwner(), centerResponseModel -> onCentersResponse(centerResponseModel));
        viewModel.getLoadFinished().observe(getViewLifecycleOwner(), isFinished -> handleLoadFinished(isFinished));
        viewModel.getError().observe(getViewLifecycleOwner(), error -> handleError(error));
        viewModel.getLoading().observe(getViewLifecycleOwner(), isLoading -> handleLoading(isLoading));
    }

    private void onCentersResponse(CenterResponseModel response) {
        if (response != null) {
            displayCenters(response);
        }
    }

    private void handleLoadFinished(Boolean isFinished) {
        if (isFinished != null && isFinished) {
            onLoadComplete();
            // A finished signal undoes the increment made by the load-more click.
            AppConstants.centerPage--;
        }
    }

    private void handleError(com.cytevik.customer.models.appointment.Error error) {
        // Only the no-content status stops paging for good, but every error lowers the page
        // number.
        if (error != null && error.getStatusCode().equals(AppConstants.noContentStatusCode)) {
            noMoreCenters = true;
            buttonLoadMore.setVisibility(View.GONE);
        }
        AppConstants.centerPage--;
    }

    private void handleLoading(Boolean isLoading) {
        if (isLoading != null) {
            setLoading(isLoading);
        }
    }

    public void displayCenters(CenterResponseModel model) {
        if (getActivity() == null || model == null) {
            return;
        }
        // An empty or missing page ends paging; the alert is shown only when no centers were shown
        // before.
        if (model.getCenters() == null || (model.getCenters() != null && model.getCenters().size() == 0)) {
            noMoreCenters = true;
            buttonLoadMore.setVisibility(View.GONE);
            if (cityCenters == null || cityCenters.size() == 0) {
                DialogUtils.showAlert(getActivity(), getActivity().getString(R.string.center_empty_title),
                        getActivity().getString(R.string.center_empty_message));
            }
            return;
        }
        if (model.getPageInfo() != null) {
            if (model.getPageInfo().getTotal() != null) {
                totalCount = model.getPageInfo().getTotal();
            }
        }
        // Stores the raw response in the session before any grouping.
        AppSession.getInstance().setCenterResponse(model);
        processCenters(model);
        double latitude = PrefsManager.getInstance().getDouble("latitude", 0.0);
        double longitude = PrefsManager.getInstance().getDouble("longitude", 0.0);
        // The list/map toggle bar is only shown with a non-zero saved location that the user
        // added, and never in the gift card flow. Otherwise the map mode is forced.
        if (latitude != 0 && longitude != 0 && PrefsManager.getInstance().getBoolean("is_location_added", false) && !fromGiftCard) {
            rlTopBar.setVisibility(View.VISIBLE);
            updateViewMode(listView);
        } else {
            rlTopBar.setVisibility(View.GONE);
            updateViewMode(false);
        }

        // Maps ids to zones for this page's centers only, so a center that appears only among the
        // requested centers gets a null zone from the lookup below.
        Map<String, Zone> zoneMap = new HashMap<>();

        for(CenterNew centerNew: model.getCenters()){
            zoneMap.put(centerNew.getId(), centerNew.getZone());
        }

        for(int i=0;i<pickerModels.size();i++ ){
            pickerModels.get(i).getCenter().setZone(zoneMap.get(pickerModels.get(i).getCenter().getId()));
        }
        // The first call creates the adapter; later pages are appended through addCenters.
        updateAdapter(pickerModels);
    }


    private void processCenters(CenterResponseModel model) {
        List<String> favCenters = new ArrayList<>();
        clearCenterLists();
        // After the last buildPickerModels, allCenters refers to cityCenters, which was just
        // cleared; without a new list, the centers would be added into cityCenters itself.
        allCenters = new ArrayList<>();
        if (model != null) {
            if (model.getCenters() != null)
                allCenters.addAll(model.getCenters());
            if (model.getRequestedCenters() != null)
                allCenters.addAll(model.getRequestedCenters());
        }

        AppUtils.applySavedLocation();

        if (AppSession.getInstance().getBaseCenter() != null && AppSession.getInstance().getBaseCenter().getId() != null) {
            baseCenterId = AppSession.getInstance().getBaseCenter().getId();
        }
        ArrayList<String> recentCentersList = new ArrayList<>(AppSession.getInstance().getRecentCenterIds());
        favCenters.addAll(AppUtils.getGuestAssociatedValues());

        // Grouping fills the category lists, and buildPickerModels then orders them into
        // pickerModels.
        classifyCenters(recentCentersList, favCenters);
        buildPickerModels();
    }

    /**
     * Filters and groups allCenters. When a city is selected, only centers whose city contains
     * that text are kept, so "Austin" also matches "North Austin". The selected center is matched
     * on its own before the city test and goes to categorizeCenter with no flags. A favorite takes
     * precedence over a recent center, and every other center is grouped as an ordinary one.
     */
    private void classifyCenters(List<String> recentCentersList, List<String> favCenters) {
        for (CenterNew center : allCenters) {
            if (center.getId().equalsIgnoreCase(selectedCenterId)) {
                selectedCenter = center;
                categorizeCenter(center, false, false);
            }
            if (AppSession.getInstance().getSelectedCity() != null && !TextUtils.isEmpty(AppSession.getInstance().getSelectedCity())) {
                if (center.getAddressInfo().getCity() != null && center.getAddressInfo().getCity().contains(
                        AppSession.getInstance().getSelectedCity())) {
                    if (favCenters != null && favCenters.size() > 0) {
                        // The check against the selected center keeps it from being grouped a
                        // second time as a favorite, recent or ordinary center.
                        if (favCenters.contains(center.getId()) && !center.equals(selectedCenter)) {
                            categorizeCenter(center, true, false);
                        } else if (recentCentersList.size() > 0) {
                            if (recentCentersList.contains(center.getId()) && !center.equals(selectedCenter)) {
                                categorizeCenter(center, false, true);
                            } else if(!center.equals(selectedCenter)) {
                                categorizeCenter(center, false, false);
                            }
                        } else if(!center.equals(selectedCenter)) {
                            categorizeCenter(center, false, false);
                        }
                    } else if (recentCentersList.size() > 0) {
                        if (recentCentersList.contains(center.getId()) && !center.equals(selectedCenter)) {
                            categorizeCenter(center, false, true);
                        } else if(!center.equals(selectedCenter)) {
                            categorizeCenter(center, false, false);
                        }
                    } else if(!center.equals(selectedCenter)) {
                        categorizeCenter(center, false, false);
                    }
                }
            } else {
                if (favCenters != null && favCenters.size() > 0) {
                    if (favCenters.contains(center.getId()) && !center.equals(selectedCenter)) {
                        categorizeCenter(center, true, false);
                    } else if (recentCentersList.size() > 0) {
                        if (recentCentersList.contains(center.getId()) && !center.equals(selectedCenter)) {
                            categorizeCenter(center, false, true);
                        } else if(!center.equals(selectedCenter)) {
                            categorizeCenter(center, false, false);
                        }
                    } else if(!center.equals(selectedCenter)) {
                        categorizeCenter(center, false, false);
                    }
                } else if (recentCentersList.size() > 0) {
                    if (recentCentersList.contains(center.getId()) && !center.equals(selectedCenter)) {
                        categorizeCenter(center, false, true);
                    } else if(!center.equals(selectedCenter)) {
                        categorizeCenter(center, false, false);
                    }
                } else if(!center.equals(selectedCenter)) {
                    categorizeCenter(center, false, false);
                }
            }
        }
    }

    /**
     * Builds the display order: selected center, favorites, favorites without location, recent,
     * recent without location, others.
     */
    private void buildPickerModels() {
        if (selectedCenter != null) {
            cityCenters.add(selectedCenter);
        }
        cityCenters.addAll(favoriteCenters);
        cityCenters.addAll(this.favoriteNoLocationCenters);
        cityCenters.addAll(recentCenters);
        cityCenters.addAll(this.recentNoLocationCenters);
        cityCenters.addAll(otherCenters);

        Timber.d("basecenter id " + baseCenterId);

        for (CenterNew center : cityCenters) {
            // The selected center also sits in otherCenters, because categorizeCenter was called
            // for it; this id check skips the second copy, so the first place wins.
            if (!AppUtils.containsCenterPicker(center.getId(), pickerModels)){
                 CenterPickerModelNew pickerModelNew = new CenterPickerModelNew();
                 pickerModelNew.setCenter(center);
                 pickerModels.add(pickerModelNew);
                 newPickerModels.add(pickerModelNew);
            }
        }
        // Leaves allCenters pointing at this ordered list until the next processCenters replaces
        // it.
        allCenters = cityCenters;
    }


    /**
     * Also clears the session's shown-recent ids, which categorizeCenter fills again.
     * newPickerModels and selectedCenter are kept.
     */
    private void clearCenterLists() {
        pickerModels.clear();
        cityCenters.clear();
        recentCenters.clear();
        favoriteCenters.clear();
        otherCenters.clear();
        this.favoriteNoLocationCenters.clear();
        this.recentNoLocationCenters.clear();
        AppSession.getInstance().getShownRecentCenterIds().clear();
    }

    private void categorizeCenter(CenterNew center, boolean isFav, boolean isRecent) {
        // Distance is computed only when both coordinates are non-zero; otherwise the center keeps
        // whatever distance it already had.
        if(center.getLocation().getLattitude() != 0 && center.getLocation().getLongitude() != 0) {
            center.setDistance(AppUtils.distanceFromUser(center.getLocation().getLattitude(), center.getLocation().getLongitude(),
                    AppSession.getInstance().getAppSettings().getEnableImperialSystem()));
        }
        // A center that cannot be booked still gets its distance but joins no group.
        if (center.getAdditionalInfo() == null || !center.getAdditionalInfo().getCanBook()) {
            return;
        }
        // Reset first so the flags from an earlier grouping do not carry over.
        center.setFavorites(false);
        center.setRecent(false);
        if (isFav) {
            center.setFavorites(true);
            // Favorite centers without a location are kept in a separate group
            if (center.getDistance() == 0 && (center.getLocation().getLattitude() == 0 || center.getLocation().getLongitude() == 0)) {
                favoriteNoLocationCenters.add(center);
            } else if (!AppUtils.containsCenter(center.getId(), favoriteCenters)) {
                favoriteCenters.add(center);
            }
        } else if (isRecent && (recentCenters.size() + recentNoLocationCenters.size() < 2)) {
            center.setRecent(true);
            // Recent centers without a location are kept in a separate group
            if (center.getDistance() == 0 && (center.getLocation().getLattitude() == 0 || center.getLocation().getLongitude() == 0)) {
                recentNoLocationCenters.add(center);
            } else if (!AppUtils.containsCenter(center.getId(), recentCenters)) {
                recentCenters.add(center);
            }
            // Records in the session which recent centers were actually shown.
            AppSession.getInstance().addShownRecentCenterId(center.getId());
        } else {
            otherCenters.add(center);
        }
    }

    public void onLoadComplete() {
    }

    @OnClick(R.id.center_map_view)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.center_map_view:
                // && binds tighter than ||, so this reads (forceSelection && upfront selection
                // enabled) || fromGiftCard, and in those flows map mode is forced.
                if (forceSelection && AppSession.getInstance().getAppSettings().getEnableCenterSelectionUpfront() || fromGiftCard) {
                    listView = false;
                    rlTopBar.setVisibility(View.GONE);
                    updateViewMode(listView);
                } else if (getActivity() != null) {
                    // Toggles the mode only while attached to an activity, and the top bar is
                    // hidden after either path.
                    listView = !listView;
                    rlTopBar.setVisibility(View.GONE);
                    updateViewMode(listView);
                }
                break;
        }
    }

    /**
     * The favorite and recent counts reach the adapter only when it is created; later pages are
     * appended without new counts.
     */
    private void updateAdapter(List<CenterPickerModelNew> customers) {
        if (adapter == null) {
            adapter = new CenterPickerAdapter(customers, getActivity(), this,
                    (favoriteCenters.size() + favoriteNoLocationCenters.size()), (recentCenters.size() + recentNoLocationCenters.size()),
                    fromGiftCard, forceSelection, allowUnavailable, this);
            centerRecyclerview.setLayoutManager(layoutManager);
            centerRecyclerview.setAdapter(adapter);
        } else {
            adapter.addCenters(customers);
        }
    }

    public void setLoading(boolean flag) {
        loadingCallback.showLoading(flag);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.centerlist_menu, menu);
        MenuItem listItem = menu.findItem(R.id.action_list);
        if (listItem != null) {
            // Hides the list action in the gift card flow, or when a session location exists with
            // both coordinates exactly zero. A null location leaves the action visible.
            if (fromGiftCard || (AppSession.getInstance().getUserLocation() != null && Math.abs(AppSession.getInstance().getUserLocation().getLatitude()) <= 0 &&
                    Math.abs(AppSession.getInstance().getUserLocation().getLongitude()) <= 0)) {
                listItem.setVisible(false);
            } else {
                AppUtils.tintMenuIcon(getActivity(), listItem, R.color.nav_foreground_color);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_list:
                listView = !listView;
                // The top bar is shown only in list mode.
                rlTopBar.setVisibility(listView ? View.VISIBLE : View.GONE);
                updateViewMode(listView);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the toggle label, logs a mode-change event with empty params, and hands every model
     * in newPickerModels to the host along with the mode.
     */
    private void updateViewMode(boolean isListView) {
        if (isListView) {
            tvMapView.setText(getString(R.string.list_view));
        } else {
            tvMapView.setText(getString(R.string.map_view));
        }

        Map<String, Object> params = new HashMap<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.Center.VIEW_MODE_CHANGED, params);
        listener.switchView(newPickerModels, isListView);
    }

    /**
     * On clicking the center details button, call showCenterDetails method of the adapter.
     *
     * @param center CenterNew
     */
    public void onCenterClicked(CenterNew center) {
        // In the forced-upfront and gift card flows a row tap selects the center; otherwise
        // details open only when services are available.
        if ((forceSelection && AppSession.getInstance().getAppSettings().getEnableCenterSelectionUpfront()) || fromGiftCard) {
            onCenterSelected(center);
        } else {
            if (adapter != null && center.getAdditionalInfo().getServicesAvailable()) {
                // adapterIndexOf returns -1 when the center is not in the adapter, and that value
                // is passed on as it is.
                adapter.showCenterDetails(adapterIndexOf(center));
            }
        }
    }

    /**
     * A linear search using CenterNew.equals over the adapter's current models.
     */
    private int adapterIndexOf(CenterNew center) {
        for (int i = 0; i < adapter.centers.size(); i++) {
            if (center.equals(adapter.centers.get(i).getCenter())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilds the center groups from the adapter's centers and passes the new favorite and recent
     * counts to the adapter.
     */
    @Override
    public void onFavoritesChanged() {

        // Unlike classifyCenters, this has no city filter and works on every center already in the
        // adapter, across all pages. It compares against selectedCenter from the last response
        // without assigning it, and buildPickerModels puts that center first again.
        if (adapter != null) {
            clearCenterLists();
            List<String> favCenters = new ArrayList<>();

            List<String> recentCentersList = new ArrayList<>(AppSession.getInstance().getRecentCenterIds());
            favCenters.addAll(AppUtils.getGuestAssociatedValues());
            // categorizeCenter resets and sets the favorite and recent flags on these same center
            // objects that the adapter holds.
            for (CenterPickerModelNew center : adapter.centers) {
                CenterNew center1 = center.getCenter();
                if (center1.getId().equalsIgnoreCase(selectedCenterId)) {
                    categorizeCenter(center1, false, false);
                }
                if (favCenters.size() > 0) {
                    if (favCenters.contains(center1.getId()) && !center1.equals(selectedCenter)) {
                        categorizeCenter(center1, true, false);
                    } else if (recentCentersList.size() > 0) {
                        if (recentCentersList.contains(center1.getId()) && !center1.equals(selectedCenter)) {
                            categorizeCenter(center1, false, true);
                        } else if(!center1.equals(selectedCenter)) {
                            categorizeCenter(center1, false, false);
                        }
                    } else if(!center1.equals(selectedCenter)) {
                        categorizeCenter(center1, false, false);
                    }
                } else if (recentCentersList.size() > 0) {
                    if (recentCentersList.contains(center1.getId()) && !center1.equals(selectedCenter)) {
                        categorizeCenter(center1, false, true);
                    } else if(!center1.equals(selectedCenter)) {
                        categorizeCenter(center1, false, false);
                    }
                } else if(!center1.equals(selectedCenter)) {
                    categorizeCenter(center1, false, false);
                }
            }
            buildPickerModels();

            adapter.updateCenters(pickerModels, favoriteCenters.size() + favoriteNoLocationCenters.size(),
                    recentCenters.size() + recentNoLocationCenters.size());
        }
    }

    /**
     * Interface method when clicked on the select button in the center list item.
     *
     * @param center CenterNew
     */
    @Override
    public void onCenterSelected(CenterNew center) {

        String centerId = center.getId();
        if (getActivity() != null) {
            // The gift card path runs only when the center names a sale center, and that sale
            // center's id is sent rather than this center's id. Otherwise the forced-selection
            // branch is tried.
            if (fromGiftCard && center.getCatalogSettings() != null && !TextUtils.isEmpty(
                    center.getCatalogSettings().getGiftCardSaleCenterId())) {
                String saleCenterId = center.getCatalogSettings().getGiftCardSaleCenterId();
                Intent intent = new Intent(getActivity(), GiftCardActivity.class);
                intent.putExtra("center_id", saleCenterId);
                // Falls back to the plain name when the display name is empty.
                intent.putExtra("center_name", !TextUtils.isEmpty(center.getDisplayName()) ? center.getDisplayName()
                        : center.getName());
                startActivity(intent);
            } else if (forceSelection && AppSession.getInstance().getAppSettings().getEnableCenterSelectionUpfront()) {

                // Resets the shared page number and saves the choice, so the next picker puts this
                // center first.
                AppConstants.centerPage = 1;
                PrefsManager.getInstance().putString("upfront_selected_center_id",
                        centerId);
                Intent centerIntent = new Intent(getActivity(), HomeActivity.class);
                centerIntent.putExtra("center_selection_force_applied", forceSelection);
                startActivity(centerIntent);
                // Finishing the host means back navigation does not return to the picker.
                getActivity().finish();
            }
        }
    }


}
