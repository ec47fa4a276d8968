/*
 * Shows a guest's purchased packages in a list and opens a details screen when one is tapped. The
 * host activity must supply the title and loading callbacks that are picked up in onAttach.
 * onViewCreated gets the view model, builds three observers, requests the packages and registers
 * the observers. The observers then feed the list, the error snackbar and the loading state until
 * onDestroyView removes them.
 */
package com.cytevik.customer.screen.account.packages;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.packages.GuestPackageSummaryViewModel;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;
import java.util.List;

public class PackageFragment extends BaseFragment implements PackagesListAdapter.PackageClickListener {

    /**
     * Root layout of the screen, and also the anchor view for the error snackbar.
     */
    @BindView(R.id.packages_list_rl)
    LinearLayout packagesRl;
    @BindView(R.id.packages_recyclerview)
    RecyclerView packagesRV;
    @BindView(R.id.nodataText)
    TextView nodataText;

    /**
     * Set from the host activity in onAttach, and receives every loading change passed through
     * setLoading.
     */
    private LoadingListener2 loadingCallbacks;
    /**
     * Set from the host activity in onAttach, and used once per view creation to set the screen
     * title.
     */
    private HomeFragment.HomeContract.MessageListener titleCallbacks;
    /**
     * Obtained with this fragment as scope, so the same instance comes back if the view is
     * recreated while the fragment lives.
     */
    private PackageViewModel viewModel;

    /**
     * Builds the fragment with an empty argument bundle.
     */
    public static PackageFragment newInstance() {
        Bundle args = new Bundle();
        PackageFragment fragment = new PackageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host context implements MessageListener
        // and LoadingListener2, so the fragment can only be attached to such an activity.
        titleCallbacks = (HomeFragment.HomeContract.MessageListener) context;
        loadingCallbacks = (LoadingListener2) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_packages, container, false);
        ButterKnife.bind(this, view);
        titleCallbacks.setTitle(LabelProvider.getPackageSalesLabel());
        HashMap<String, String> map = new HashMap<>();
        // Logs a page view for this screen with an empty parameter map.
        AnalyticsHelper.logEvent(AnalyticsEvents.PageEvents.packagesPage, map);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(PackageViewModel.class);
        // The observers must exist before observeViewModel registers them. The same instances are
        // kept so that removeObservers can detach them later.
        createObservers();
        String guestId;
        // A session user wins; only when none is held does it fall back to the id saved under
        // "user_id", which defaults to empty.
        if (AppSession.getInstance().getUser() != null) {
            guestId = AppSession.getInstance().getUser().getId();
        } else {
            guestId = PrefsManager.getInstance().getString("user_id", "");
        }
        // With no id, no load is requested, so the list and the empty-list text stay as laid out.
        if (!TextUtils.isEmpty(guestId)) {
            // Requests with the fixed arguments 1 and 50. Registering the observers just after
            // this still works, because LiveData hands its latest value to an observer once it is
            // active.
            viewModel.loadPackages(guestId, 1, 50);
        }
        observeViewModel();
    }

    /**
     * Builds a new adapter and layout manager on every call with the full list, then matches the
     * empty-list text to it.
     */
    private void showPackages(List<GuestPackageSummaryViewModel> models) {
        PackagesListAdapter packagesListAdapter = new PackagesListAdapter(models, getActivity(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        packagesRV.setLayoutManager(linearLayoutManager);
        packagesRV.setNestedScrollingEnabled(false);
        packagesRV.setAdapter(packagesListAdapter);
        updateNoDataText(models);
    }

    /**
     * A null list hides the message just like a non-empty one, and only an empty list shows it.
     * With 0 items the package-sales label is put into the message format, while with 3 items the
     * message is hidden.
     */
    private void updateNoDataText(List<GuestPackageSummaryViewModel> models) {
        if (models != null && models.size() == 0) {
            nodataText.setText(String.format(getString(R.string.no_purchased_packages), LabelProvider.getPackageSalesLabel()));
            nodataText.setVisibility(View.VISIBLE);
        } else {
            nodataText.setVisibility(View.GONE);
        }
    }

    /**
     * Kept in fields so that removeObservers can detach exactly the instances that were
     * registered.
     */
    private Observer<Boolean> loadingObserver;
    private Observer<Boolean> errorObserver;

    /**
     * Registered against the fragment's lifecycle, so values are delivered only while the fragment
     * is at least started.
     */
    private void observeViewModel() {
        viewModel.getPackages().observe(this, packagesObserver);
        viewModel.getError().observe(this, errorObserver);
        viewModel.getLoading().observe(this, loadingObserver);
    }

    private Observer<List<GuestPackageSummaryViewModel>> packagesObserver;
    /**
     * Method references bound to this fragment, rebuilt each time a view is created.
     */
    private void createObservers() {
        packagesObserver = this::onPackagesChanged;
        errorObserver = this::onErrorChanged;
        loadingObserver = this::onLoadingChanged;
    }

    /**
     * Null values are ignored, so a null never clears a list already shown.
     */
    private void onPackagesChanged(List<GuestPackageSummaryViewModel> packages) {
        if (packages != null) {
            showPackages(packages);
        }
    }

    /**
     * Only true shows the snackbar; false and null do nothing.
     */
    private void onErrorChanged(Boolean error) {
        if (error != null && error) {
            showErrorMessage();
        }
    }

    /**
     * Null is skipped because setLoading takes a primitive boolean, and unboxing null would throw.
     */
    private void onLoadingChanged(Boolean loading) {
        if (loading != null) {
            setLoading(loading);
        }
    }

    private void removeObservers(){
        viewModel.getPackages().removeObserver(packagesObserver);
        viewModel.getLoading().removeObserver(loadingObserver);
        viewModel.getError().removeObserver(errorObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observers are tied to the fragment's lifecycle, not the view's. Removing them here
        // stops updates from reaching views that are gone, and onViewCreated registers fresh ones
        // for a new view.
        removeObservers();
    }

    public void setLoading(boolean loading) {
        loadingCallbacks.setLoading(loading);
    }

    /**
     * Shows a generic error text in a snackbar anchored on packagesRl.
     */
    public void showErrorMessage() {
        AppUtils.showSnackBar(packagesRl, getString(R.string.something_wrong));
    }

    /**
     * Called by PackagesListAdapter when a package row is tapped.
     */
    @Override
    public void onPackageClicked(GuestPackageSummaryViewModel packageModel) {
        PackageDetailsFragment detailsFragment = PackageDetailsFragment.newInstance(packageModel);
        // Null when the fragment is not attached, and then the tap is ignored.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The four animations are the enter and exit pair, then the pair used when the back
            // stack is popped.
            ft.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                    R.anim.slide_from_right, R.anim.slide_to_left);
            // show the details screen in the container and keep it on the back stack
            ft.replace(R.id.container, detailsFragment, "fragment_package_details");
            ft.addToBackStack("fragment_package_details");
            // commit is asynchronous, so the swap happens on a later main-thread pass.
            ft.commit();
        }
    }
}
