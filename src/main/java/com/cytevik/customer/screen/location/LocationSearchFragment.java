/*
 * Backs a location search screen with a SearchView, a header naming the organization, and an
 * embedded CenterPickerFragment. onViewCreated wires the views and child fragment first, then
 * creates a LocationSearchPresenter and asks it to load centers; the presenter reports back
 * through setLoading and onCentersLoaded. Loaded centers go into AppSession and their city names
 * into a set, and an empty or missing list shows an alert instead. Choosing a city from the
 * adapter saves it in AppSession and PrefsManager, then starts CenterPickerActivity. The host
 * activity must implement both LoadingListener2 and LocationSearchListener, because onAttach casts
 * the context to each.
 */
package com.cytevik.customer.screen.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.center.CenterResponseModel;
import com.cytevik.customer.screen.center.CenterPickerActivity;
import com.cytevik.customer.screen.center.CenterPickerFragment;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Acts both as the adapter's item-selection callback and as the contract view that the presenter
 * drives.
 */
@Deprecated
public class LocationSearchFragment extends BaseFragment implements LocationSearchAdapter.OnItemSelectedListener, LocationSearchContract.View {

    @BindView(R.id.sv_location_search)
    SearchView sv_location_Search;
    @BindView(R.id.tv_location_search_header)
    TextView tv_header;
    @BindView(R.id.center_result_container)
    FrameLayout centerResultContainer;

    /**
     * Bound to the main looper so that posted search runnables run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable searchRunnable;
    private long searchDelayMillis;
    private LoadingListener2 activityCallbacks;
    private String query;
    private LocationSearchContract.Presenter presenter;
    /**
     * A HashSet keeps each city once, so three centers in the same city add one entry.
     */
    private Set<String> cityNames = new HashSet<>();
    private LocationSearchListener locationListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException when the host activity lacks either interface.
        activityCallbacks =  (LoadingListener2) context;
        locationListener = (LocationSearchListener) context;
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle bundle) {
        View view = inflator.inflate(R.layout.fragment_location_search, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        addCenterPickerFragment();

        presenter = new LocationSearchPresenter(this);
        // The presenter is created only after the views and child fragment are in place, so its
        // callbacks can reach the bound views.
        presenter.loadCenters(true, "zone", "working_hours", AppUtils.joinServiceIds(), AppConstants.CENTER_SEARCH_OPTION, AppConstants.CENTER_SEARCH_EXTRA);
    }

    private void setupViews() {

        // The header is filled only when both the organization details and the organization exist;
        // Html.fromHtml turns markup or entities in the name into plain text before formatting.
        if (AppSession.getInstance().getOrganizationDetails() != null) {
            if (AppSession.getInstance().getOrganizationDetails().getOrganization() != null) {
                tv_header.setText(String.format(getString(R.string.location_search), Html.fromHtml(AppSession.getInstance().getOrganizationDetails().getOrganization().getName()).toString()));
            }
        }
        // Text field inside the SearchView, looked up by its framework id
        int searchId = sv_location_Search.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchEditText = (EditText) sv_location_Search.findViewById(searchId);
        searchEditText.setTextColor(getResources().getColor(R.color.body_text_color));
        sv_location_Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submit and text change both store the query, remove any pending searchRunnable and
            // post it again after searchDelayMillis, so only the latest query stays scheduled.
            @Override public boolean onQueryTextSubmit(String s) {
                query = s;
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, searchDelayMillis);
                return true;
            }

            @Override public boolean onQueryTextChange(String s) {
                query = s;
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, searchDelayMillis);
                // Every text edit tells the listener the search is open (false); onClose below
                // sends true.
                locationListener.onSearchClosed(false);
                return true;
            }
        });
        sv_location_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap anywhere on the SearchView expands it into edit mode, not only a tap on
                // its icon.
                sv_location_Search.setIconified(false);
            }
        });

        sv_location_Search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                locationListener.onSearchClosed(true);
                // Returning false keeps SearchView's default close behaviour of clearing and
                // collapsing the field.
                return false;
            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is null if onViewCreated never ran, so the detach is guarded.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        activityCallbacks.showLoading(loading);
    }

    @Override
    public void attachPresenter(LocationSearchContract.Presenter presenter) {
    }

    private void openCenterPicker() {
        // getActivity() is null once the fragment is detached; no activity is started in that
        // case.
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), CenterPickerActivity.class));
        }
    }

    private void addCenterPickerFragment() {
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container, so a recreated view does not
        // stack a second picker under the same tag.
        trans.replace(R.id.center_result_container, CenterPickerFragment.newInstance(false, false), "fragment_center_picker");
        trans.commit();
    }

    @Override
    public void onCentersLoaded(CenterResponseModel centerResponse) {

        if (getActivity() != null && centerResponse != null) {
            // Reaching this branch needs a non-null, non-empty center list; a null or empty list
            // falls through to the empty-centers alert.
            if (centerResponse.getCenters() != null && (centerResponse.getCenters() == null || !centerResponse.getCenters().isEmpty())) {

                AppSession.getInstance().setCenterResponse(centerResponse);

                for (CenterNew center : centerResponse.getCenters()) {
                    // Centers with a null city are skipped so the set holds only real names.
                    if (center.getAddressInfo().getCity() != null) {
                        cityNames.add(center.getAddressInfo().getCity());
                    }
                }
            } else {
                DialogUtils.showAlert(getActivity(), getActivity().getString(R.string.center_empty_title),
                        getActivity().getString(R.string.center_empty_message));
            }
        }
    }

    @Override
    public void onItemSelected(String cityName) {

        // The same name is saved as both the selected city and the selected place, and the prefs
        // keep it with the location-added flag before the picker opens.
        AppSession.getInstance().setSelectedCity(cityName);
        AppSession.getInstance().setSelectedPlace(cityName);
        PrefsManager.getInstance().put("place_name", cityName);
        PrefsManager.getInstance().put("is_location_added", true);
        openCenterPicker();
    }
}
