/*
 * Bottom sheet listing centers in a RecyclerView in a fixed order: the upfront-selected center,
 * then centers whose ids are guest-associated values (marked favorite), then centers in the
 * session's recent ids (marked recent), then the rest. Each group is split by whether the center
 * has coordinates. Data comes from the session's cached response or from CenterViewModel, whose
 * LiveData feeds centers, load-more status, errors and the loading flag. Paging uses the static
 * AppConstants.centerPage, which other screens share.
 */
package com.cytevik.customer.screen.center;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.events.CenterSelectedEvent;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.center.CenterPickerModelNew;
import com.cytevik.customer.models.center.CenterResponseModel;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.utils.AnalyticsConstants;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CenterListBottomSheetFragment extends BottomSheetDialogFragment implements CenterPickerAdapter.CenterClickListener, CenterPickerAdapter.FavoritesListener {

    @BindView(R.id.center_recyclerview)
    RecyclerView centerRecyclerview;
    @BindView(R.id.center_picker_full_ll)
    RelativeLayout centerPickerFullLl;
    @BindView(R.id.center_map_view)
    TextView tvMapView;
    @BindView(R.id.center_top_bar_rl)
    RelativeLayout rlTopBar;
    @BindView(R.id.tv_select_center)
    TextView tvSelectCenter;
    @BindView(R.id.buttonLoadMore1)
    TextView buttonLoadMore;
    LinearLayoutManager layoutManager;
    private HomeFragment.HomeContract.MessageListener homeCallback;
    private CenterPickerAdapter adapter;
    /**
     * Rebuilt from the category lists in buildPickerModels; whether it is empty decides if an
     * empty response shows the no-centers alert.
     */
    private List<CenterNew> allCenters = new ArrayList<>();
    private List<CenterNew> favoriteCenters = new ArrayList<>();
    private List<CenterNew> otherCenters = new ArrayList<>();
    private List<CenterNew> recentCenters = new ArrayList<>();
    private List<CenterNew> favoriteCentersNoLocation = new ArrayList<>();
    private List<CenterNew> recentCentersNoLocation = new ArrayList<>();
    /**
     * Holds one model per center id, in display order; this is the list the adapter receives.
     */
    private List<CenterPickerModelNew> pickerModels = new ArrayList<>();
    private List<CenterPickerModelNew> allPickerModels = new ArrayList<>();
    private String baseCenterId = "";
    private LoadingListener2 selectionListener;
    /**
     * Read from preferences in onCreateView; the center with this id is listed first.
     */
    private String selectedCenterId;
    private boolean forceApplied;
    private String latitude = "", longitude = "";
    private ArrayList<String> filterZoneIds = new ArrayList<>();
    /**
     * Set once the server reports no more centers or returns an empty page; it stops the scroll
     * listener from showing the load-more button.
     */
    private boolean noMoreCenters;
    private CenterViewModel viewModel;
    /**
     * Starts at the load-more threshold so paging is possible before the first response; it is
     * replaced by the page-info total when one is sent.
     */
    private int totalCount = AppConstants.MIN_CENTERS_FOR_LOAD_MORE;
    /**
     * The center matched to selectedCenterId in the last sortCenters pass; onFavoritesChanged
     * compares against it without reassigning it.
     */
    private CenterNew selectedCenter;

    /**
     * Both flags travel in the arguments bundle: refreshCenter picks a fresh fetch over the
     * session's cached response, and forceApplied lets onCenterSelected save the chosen center.
     */
    public static CenterListBottomSheetFragment newInstance(boolean refreshCenter, boolean forceApplied) {
        CenterListBottomSheetFragment fragment = new CenterListBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bottom_sheet_refresh_center", refreshCenter);
        bundle.putBoolean("center_selection_force_applied", forceApplied);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement both LoadingListener2 and
        // HomeFragment.HomeContract.MessageListener; otherwise these casts throw
        // ClassCastException.
        selectionListener = (LoadingListener2) context;
        homeCallback = (HomeFragment.HomeContract.MessageListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_center_pickup, container, false);
        ButterKnife.bind(this, view);
        selectedCenterId = PrefsManager.getInstance().getString("upfront_selected_center_id", "");
        layoutManager = new LinearLayoutManager(getActivity());
        this.buttonLoadMore.setText(String.format(getString(R.string.load_more), LabelProvider.getBusinessLabel2()));
        buttonLoadMore.setPaintFlags(buttonLoadMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("screentype", "allowed");
        AnalyticsHelper.logEvent(AnalyticsConstants.AnalyticsCategory.CENTER_LIST, properties);

        // Hidden until the scroll listener finds that the end of the list has been reached.
        buttonLoadMore.setVisibility(View.GONE);
        buttonLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared page is advanced before the request; both the success and the failure
                // observers later step it back by one.
                AppConstants.centerPage = AppConstants.centerPage + 1;
                buttonLoadMore.setVisibility(View.GONE);
                // The filter-id argument is null here, unlike the first-page request in
                // loadCenters.
                viewModel.fetchCenters(true, "zone", "working_hours", "catalog_settings", AppUtils.joinServiceIds(), latitude, longitude, AppConstants.centerPage, AppConstants.CENTER_PAGE_SIZE, null);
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
                int visibleItemCount = CenterListBottomSheetFragment.this.layoutManager.getChildCount();
                int totalItemItem = CenterListBottomSheetFragment.this.layoutManager.getItemCount();
                int firstVisibleItem = CenterListBottomSheetFragment.this.layoutManager.findFirstVisibleItemPosition();
                // The button appears only when the total reaches the threshold, nothing is
                // loading, more centers may exist and the last item is visible. For example, 5
                // visible children from position 15 of 20 items gives 5 + 15 >= 20. A null loading
                // value, before any fetch, keeps the button hidden.
                if (totalCount >= AppConstants.MIN_CENTERS_FOR_LOAD_MORE) {
                    if (viewModel.getLoading().getValue() != null && !viewModel.getLoading().getValue() && !noMoreCenters) {
                        if (AppConstants.centerPage >= 1) {
                            if (visibleItemCount + firstVisibleItem >= totalItemItem) {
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
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean sheet_refresh = bundle.getBoolean("bottom_sheet_refresh_center", false);
            forceApplied = bundle.getBoolean("center_selection_force_applied", false);
            // The view model is created only when arguments exist, and newInstance always sets
            // them.
            viewModel = ViewModelProviders.of(this).get(CenterViewModel.class);
            // Any exception while loading or showing is printed, and the sheet stays open with
            // whatever it already shows.
            try {
                if (sheet_refresh)
                    loadCenters();
                else
                    onCentersLoaded(AppSession.getInstance().getCenterResponse());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        setHasOptionsMenu(true);
        tvSelectCenter.setText(String.format(getString(R.string.select_center), LabelProvider.getBusinessLabel2()));
        tvMapView.setText(getString(R.string.map_view));
    }

    private void loadCenters() {
        AppUtils.applySavedLocation();
        // Coordinates are sent only when a user location exists and both magnitudes are above
        // zero; latitude 0.0 with longitude 77.5, for example, counts as no location and sends
        // empty strings.
        if (AppSession.getInstance().getUserLocation() != null && Math.abs(AppSession.getInstance().getUserLocation().getLatitude()) > 0 && Math.abs(AppSession.getInstance().getUserLocation().getLongitude()) > 0) {
            latitude = String.valueOf(AppSession.getInstance().getUserLocation().getLatitude());
            longitude = String.valueOf(AppSession.getInstance().getUserLocation().getLongitude());
        } else {
            latitude = "";
            longitude = "";
        }
        if (AppSession.getInstance().getRecentCenterIds() != null) {
            filterZoneIds.addAll(AppSession.getInstance().getRecentCenterIds());
        }
        ArrayList<String> filterPractitionerIds = new ArrayList<>();
        filterPractitionerIds.addAll(AppUtils.getGuestAssociatedValues());
        if (filterPractitionerIds.size() > 0) {
            filterZoneIds.addAll(filterPractitionerIds);
        }

        // Recent center ids and guest-associated values are joined with commas, e.g. [a, b] and
        // [c] give "a,b,c", and sent as the filter for the first page.
        String joinCenterIdString = TextUtils.join(",", filterZoneIds);
        AppConstants.centerPage = 1;
        viewModel.fetchCenters(true, "zone", "working_hours", "catalog_settings", AppUtils.joinServiceIds(), latitude, longitude, AppConstants.centerPage, AppConstants.CENTER_PAGE_SIZE, joinCenterIdString);
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed; a
        // value the fetch has already posted is still delivered once they attach.
        viewModel.getCentersResponse().observe(getViewLifecycleOwner(), model -> onCentersLoaded(model));
        viewModel.getLoadMoreStatus().observe(getViewLifecycleOwner(), value -> onLoadMoreSucceeded(value));
        viewModel.getError().observe(getViewLifecycleOwner(), error -> onLoadMoreFailed(error));
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> onLoadingChanged(loading));
    }

    private void onCentersLoaded(CenterResponseModel model) {
        if (model != null) {
            showCenters(model);
        }
    }

    private void onLoadMoreSucceeded(Boolean value) {
        // A null or false status is ignored.
        if (value != null && value) {
            onLoadComplete();
            AppConstants.centerPage = AppConstants.centerPage - 1;
        }
    }

    private void onLoadMoreFailed(com.cytevik.customer.models.appointment.Error error) {
        // Only the no-centers status code ends paging; every error steps the page back, so the
        // next tap asks for the same page again.
        if (error != null && error.getStatusCode().equals(AppConstants.NO_CENTERS_STATUS_CODE)) {
            noMoreCenters = true;
            buttonLoadMore.setVisibility(View.GONE);
        }
        AppConstants.centerPage = AppConstants.centerPage - 1;
    }

    private void onLoadingChanged(Boolean loading) {
        // Null loading values are dropped before they reach the host.
        if (loading != null) {
            notifyLoading(loading);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // Re-sorts the listed centers on return to the sheet, picking up favorite or recent ids
        // changed elsewhere; onFavoritesChanged does nothing until the adapter exists.
        if (AppSession.getInstance().getCenterResponse() != null && AppSession.getInstance().getCenterResponse().getCenters().size() > 0) {
            onFavoritesChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void showCenters(CenterResponseModel centerResponse) {
        // Returns early when the fragment is detached, since the alert and the views need the
        // activity.
        if (getActivity() == null) {
            return;
        }

        if (centerResponse != null) {
            // The condition reduces to a center list that is non-null and non-empty.
            if (centerResponse.getCenters() != null && !(centerResponse.getCenters() != null && centerResponse.getCenters().size() == 0)) {
                if (centerResponse.getPageInfo() != null && centerResponse.getPageInfo().getTotal() != null) {
                    totalCount = centerResponse.getPageInfo().getTotal();
                }

                // Caches the response in the session, so a sheet opened later without refresh can
                // show it.
                AppSession.getInstance().setCenterResponse(centerResponse);

                sortCenters(centerResponse);
                rlTopBar.setVisibility(View.VISIBLE);
                // The first call creates the adapter; later pages go to addCenters.
                setupAdapter(pickerModels);
            } else {
                noMoreCenters = true;
                buttonLoadMore.setVisibility(View.GONE);
                // The no-centers alert appears only when no centers have been shown yet; an empty
                // later page just ends paging.
                if (allCenters == null || allCenters.size() == 0) {
                    DialogUtils.showAlert(getActivity(), getActivity().getString(R.string.center_empty_title), getActivity().getString(R.string.center_empty_message));
                }
            }
        }

    }

    private void sortCenters(CenterResponseModel centerResponse) {
        List<String> centers = new ArrayList<>();
        // Clears every category list, and also the session's recent centers, before rebuilding.
        clearCenterLists();

        AppUtils.applySavedLocation();
        //add base center first
        if (AppSession.getInstance().getBaseCenter() != null && AppSession.getInstance().getBaseCenter().getId() != null) {
            baseCenterId = AppSession.getInstance().getBaseCenter().getId();
        }

        List<String> favoritesCenters = new ArrayList<>(AppSession.getInstance().getRecentCenterIds());
        centers.addAll(AppUtils.getGuestAssociatedValues());

        // Requested centers returned beside the page are sorted in the same pass.
        List<CenterNew> requestedCenterList = new ArrayList<>();
        if (centerResponse.getCenters() != null) {
            requestedCenterList.addAll(centerResponse.getCenters());
        }
        if (centerResponse.getRequestedCenters() != null) {
            requestedCenterList.addAll(centerResponse.getRequestedCenters());
        }

        for (CenterNew centerNew : requestedCenterList) {

            // The selected center is sorted once here; the three branches below then skip it,
            // because each requires the center to differ from selectedCenter.
            if (centerNew.getId().equalsIgnoreCase(selectedCenterId)) {
                selectedCenter = centerNew;
                categorizeCenter(centerNew, false, false);
            }

            // Guest-associated ids take priority over recent ids, so a center in both lists is
            // sorted as a favorite only.
            if (centers.size() > 0 && centers.contains(centerNew.getId()) && !centerNew.equals(selectedCenter)) {
                categorizeCenter(centerNew, true, false);

            } else if (favoritesCenters.size() > 0 && favoritesCenters.contains(centerNew.getId()) && !centerNew.equals(selectedCenter)) {
                categorizeCenter(centerNew, false, true);

            } else if (!centerNew.equals(selectedCenter)) {
                categorizeCenter(centerNew, false, false);
            }


        }
        buildPickerModels();

    }

    private void buildPickerModels() {
        if (null != selectedCenter) {
            // Sets the display order: selected center, favorites with then without location,
            // recents with then without location, then all others.
            allCenters.add(selectedCenter);
        }
        allCenters.addAll(favoriteCenters);
        allCenters.addAll(favoriteCentersNoLocation);
        allCenters.addAll(recentCenters);
        allCenters.addAll(recentCentersNoLocation);
        allCenters.addAll(otherCenters);
        timber.log.Timber.d("basecenter id " + baseCenterId);

        for (CenterNew centerNew : allCenters) {
            // Ids already present are skipped, so the selected center, which categorizeCenter also
            // put in otherCenters, appears only at the top.
            if (!AppUtils.containsCenterPicker(centerNew.getId(), pickerModels)) {
                CenterPickerModelNew model = new CenterPickerModelNew();
                model.setCenter(centerNew);
                pickerModels.add(model);
                allPickerModels.add(model);
            }
        }

    }

    private void clearCenterLists() {
        pickerModels.clear();
        allCenters.clear();
        recentCenters.clear();
        favoriteCenters.clear();
        otherCenters.clear();
        favoriteCentersNoLocation.clear();
        recentCentersNoLocation.clear();
        AppSession.getInstance().getRecentCenters().clear();
    }

    private void categorizeCenter(CenterNew centerNew, boolean centersFlag, boolean favoritesFlag) {
        // Distance is computed only when both coordinates are nonzero, in imperial units when the
        // app setting asks for them.
        if (centerNew.getLocation().getLattitude() != 0 && centerNew.getLocation().getLongitude() != 0) {
            centerNew.setDistance(AppUtils.distanceFromUser(centerNew.getLocation().getLattitude(), centerNew.getLocation().getLongitude(), AppSession.getInstance().getAppSettings().getEnableImperialSystem()));
        }
        // A center with no additional info, or one that cannot be booked, joins no list and so
        // never appears.
        if (centerNew.getAdditionalInfo() != null && centerNew.getAdditionalInfo().getCanBook()) {
            centerNew.setFavorites(false);
            centerNew.setRecent(false);
            if (centersFlag) {
                centerNew.setFavorites(true);
                // A center counts as having no location when its distance is 0 and either
                // coordinate is 0; such centers go to the NoLocation lists, which skip the
                // duplicate check.
                if (centerNew.getDistance() == 0 && !(centerNew.getLocation().getLattitude() != 0 && centerNew.getLocation().getLongitude() != 0)) {
                    favoriteCentersNoLocation.add(centerNew);
                } else {
                    if (!AppUtils.containsCenter(centerNew.getId(), this.favoriteCenters)) {
                        favoriteCenters.add(centerNew);
                    }
                }
            } else if (favoritesFlag) {
                centerNew.setRecent(true);
                if (centerNew.getDistance() == 0 && !(centerNew.getLocation().getLattitude() != 0 && centerNew.getLocation().getLongitude() != 0)) {
                    recentCentersNoLocation.add(centerNew);
                } else {
                    if (!AppUtils.containsCenter(centerNew.getId(), this.recentCenters)) {
                        recentCenters.add(centerNew);
                    }
                }
                // A recent center is also recorded in the session's list of recent ids.
                AppSession.getInstance().addRecentCenterId(centerNew.getId());
            } else {
                otherCenters.add(centerNew);
            }
        }
    }

    /**
     * Empty hook, called when a load-more status of true arrives.
     */
    public void onLoadComplete() {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling resets the shared page and makes the organization's default center, built
        // from its id alone, the session's base center.
        AppConstants.centerPage = 1;
        if (AppSession.getInstance().getOrganizationInfo() != null && AppSession.getInstance().getOrganizationInfo().getOrganization() != null) {
            CenterNew obj = AppUtils.createCenterWithId(AppSession.getInstance().getOrganizationInfo().getOrganization().getDefaultCenterId());
            AppSession.getInstance().setBaseCenter(obj);
        }

    }

    /**
     * Opens the map-based picker, passing forceApplied and resetting the shared page; the sheet
     * dismisses after any bound click.
     */
    @OnClick(R.id.center_map_view)
    public void onClick(View v) {
        final int viewId = v.getId();
        switch (viewId) {

            case R.id.center_map_view:
                if (getActivity() != null) {
                    HashMap<String, String> properties = new HashMap<String, String>();
                    AnalyticsHelper.logEvent(AnalyticsConstants.AnalyticsCategory.CENTER_MAP_VIEW, properties);
                    AppConstants.centerPage = 1;
                    Intent intent = new Intent(getActivity(), CenterPickerActivity.class);
                    intent.putExtra("center_selection_force_applied", forceApplied);
                    getActivity().startActivity(intent);
                }
                break;

        }
        dismiss();
    }

    private void setupAdapter(List<CenterPickerModelNew> pickerModels) {
        if (adapter == null) {
            // Besides the ordered models, the adapter gets the favorite and recent counts, each
            // summing the with-location and no-location lists.
            adapter = new CenterPickerAdapter(pickerModels, getActivity(), this, favoriteCenters.size() + favoriteCentersNoLocation.size(), recentCenters.size() + recentCentersNoLocation.size(), false, forceApplied, false, this);

            centerRecyclerview.setLayoutManager(layoutManager);
            centerRecyclerview.setAdapter(adapter);
        } else {
            // Receives the rebuilt list, which holds only the current response's centers because
            // sortCenters cleared pickerModels first.
            adapter.addCenters(pickerModels);
        }
    }


    public void notifyLoading(boolean loading) {
        // Forwards to the host activity cast in onAttach.
        selectionListener.showLoading(loading);
    }

    @Override
    public void onFavoritesChanged() {
        if (adapter != null) {
            clearCenterLists();
            List<String> centers = new ArrayList<>();
            List<String> favoritesCenters = new ArrayList<>(AppSession.getInstance().getRecentCenterIds());
            centers.addAll(AppUtils.getGuestAssociatedValues());

            // Works from the centers the adapter already holds rather than a new response, so no
            // fetch is needed.
            for (CenterPickerModelNew model : adapter.centers) {
                CenterNew centerNew = model.getCenter();
                if (centerNew.getId().equalsIgnoreCase(selectedCenterId)) {
                    categorizeCenter(centerNew, false, false);
                }
                if (centers.size() > 0 && centers.contains(centerNew.getId()) && !centerNew.equals(selectedCenter)) {
                    categorizeCenter(centerNew, true, false);

                } else if (favoritesCenters.size() > 0 && favoritesCenters.contains(centerNew.getId()) && !centerNew.equals(selectedCenter)) {
                    categorizeCenter(centerNew, false, true);

                } else if (!centerNew.equals(selectedCenter)) {
                    categorizeCenter(centerNew, false, false);
                }
            }

            buildPickerModels();
            adapter.updateCenters(pickerModels, favoriteCenters.size() + favoriteCentersNoLocation.size(), recentCenters.size() + recentCentersNoLocation.size());
        }
    }

    @Override
    public void onCenterSelected(CenterNew cn) {
        // Selection takes effect only when the sheet was opened with forceApplied and upfront
        // center selection is enabled; otherwise a tap does nothing here.
        if (forceApplied && AppSession.getInstance().getAppSettings().getEnableCenterSelectionUpfront()) {
            PrefsManager.getInstance().putString("upfront_selected_center_id", cn.getId());
            // Uses the display name, falling back to the name when the display name is empty or
            // null.
            homeCallback.onMessage((!TextUtils.isEmpty(cn.getDisplayName()) ? cn.getDisplayName() : cn.getName()));
            EventBus.getDefault().post(new CenterSelectedEvent());
            dismiss();
        }
    }

}
