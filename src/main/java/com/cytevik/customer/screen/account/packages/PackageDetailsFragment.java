/*
 * Shows one purchased package. The name comes from the summary given to newInstance; the price,
 * purchase date, expiry and included services come from details loaded through a PackageViewModel.
 * onCreateView sets the toolbar title and the benefits label using the package sales label and
 * logs a page event. onViewCreated gets the view model, builds the three observers, starts the
 * fetch for the current user and then subscribes to the details, error and loading LiveData.
 * onDestroyView removes those observers again. The host must implement both the toolbar and the
 * loader interfaces.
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

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.packages.GuestPackageDetailsViewModel;
import com.cytevik.customer.models.packages.GuestPackageSummaryViewModel;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import kotlin.Pair;

import java.util.HashMap;

public class PackageDetailsFragment extends BaseFragment {

    @BindView(R.id.tv_package_name)
    TextView packageName;

    @BindView(R.id.package_price_lyt)
    LinearLayout packagePriceLyt;

    @BindView(R.id.tv_package_price)
    TextView packagePrice;

    @BindView(R.id.package_sale_lyt)
    LinearLayout saleLyt;

    @BindView(R.id.tv_sale_validity)
    TextView saleValidity;

    @BindView(R.id.package_validity_lyt)
    LinearLayout validityLyt;

    @BindView(R.id.tv_validity_label)
    TextView packageValidityHeading;

    @BindView(R.id.txt_package_benefits_label)
    TextView txtPackageBenefitsLabel;


    @BindView(R.id.tv_package_validity)
    TextView packageValidity;

    @BindView(R.id.package_benefits_lyt)
    LinearLayout benefitsLyt;

    @BindView(R.id.rv_package_benefits)
    RecyclerView packageBenefitsRV;

    /**
     * Set only by newInstance; read by onViewCreated to choose the package and by bindDetails for
     * the name.
     */
    GuestPackageSummaryViewModel packageSummary;
    /**
     * Obtained with this fragment as scope, so it lasts as long as the fragment's ViewModelStore.
     */
    private PackageViewModel viewModel;
    private HomeFragment.HomeContract.MessageListener toolbarHost;
    private LoadingListener2 loadingListener;

    /**
     * The summary is kept only in a field, not in the arguments, so a fragment recreated by the
     * system has a null packageSummary. onViewCreated then makes no fetch and the screen keeps its
     * layout defaults.
     */
    public static PackageDetailsFragment newInstance(GuestPackageSummaryViewModel packageSummary) {
        PackageDetailsFragment detailsFragment = new PackageDetailsFragment();
        detailsFragment.packageSummary = packageSummary;
        return detailsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host activity implements these
        // interfaces.
        toolbarHost = (HomeFragment.HomeContract.MessageListener) context;
        loadingListener = (LoadingListener2) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pacakge_details, container, false);
        ButterKnife.bind(this, root);
        // The package sales label fills the placeholder in both the toolbar title and the benefits
        // heading.
        String toolBarText = String.format(getString(R.string.package_details_toolbar_text), LabelProvider.getPackageSalesLabel());
        toolbarHost.setToolbarTitle(toolBarText);
        txtPackageBenefitsLabel.setText(String.format(getString(R.string.package_benefits_label), LabelProvider.getPackageSalesLabel()));
        HashMap<String, String> logEvents = new HashMap<>();
        // The page event is logged with an empty parameter map.
        AnalyticsHelper.logEvent(AnalyticsEvents.PageEvents.PACKAGE_DETAILS, logEvents);
        return root;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(PackageViewModel.class);
        // The observers are created before observeViewModel, because that method passes these
        // fields to observe.
        createObservers();
        String userId;
        // Fall back to the stored user id when the session has no user
        if(AppSession.getInstance().getUser() != null){
               userId = AppSession.getInstance().getUser().getId();
        }else {
            userId = PrefsManager.getInstance().getString("user_id", "");
        }
        // Without a user id or a summary nothing is fetched, though the observers are still
        // attached.
        if (!TextUtils.isEmpty(userId) && packageSummary != null) {
            viewModel.fetchPackageDetails(userId, packageSummary.getUserPackageId());
        }
        // Observing after the fetch still delivers its result, because LiveData hands its latest
        // value to an observer when it becomes active.
        observeViewModel();
    }

    /**
     * The observers are kept in fields so that removeObservers can detach the same instances it
     * registered.
     */
    private Observer<GuestPackageDetailsViewModel> detailsObserver;
    private Observer<Boolean> loadingObserver;
    private Observer<Boolean> errorObserver;

    private void observeViewModel() {
        viewModel.getPackageDetails().observe(this, detailsObserver);
        viewModel.getError().observe(this, errorObserver);
        viewModel.getLoading().observe(this, loadingObserver);
    }

    private void createObservers() {
        detailsObserver = this::onDetailsChanged;
        errorObserver = this::onErrorChanged;
        loadingObserver = this::onLoadingChanged;
    }

    private void onDetailsChanged(GuestPackageDetailsViewModel details) {
        if (details != null) {
            handleDetails(details);
        }
    }

    private void onErrorChanged(Boolean isError) {
        // A null or false error value does nothing.
        if (isError != null && isError) {
            showError();
        }
    }

    private void onLoadingChanged(Boolean isLoading) {
        // A null loading value is ignored; any other value is forwarded to the host loader.
        if (isLoading != null) {
            setLoading(isLoading);
        }
    }

    /**
     * Detaches from all three streams when the view is torn down, so no callback touches the
     * released views.
     */
    private void removeObservers() {
        viewModel.getPackageDetails().removeObserver(detailsObserver);
        viewModel.getLoading().removeObserver(loadingObserver);
        viewModel.getError().removeObserver(errorObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeObservers();
    }

    private void handleDetails(GuestPackageDetailsViewModel details) {
        if (details != null) {
            bindDetails(details);
        }
    }

    /**
     * Nothing is bound without a summary. The name comes from the summary and everything else from
     * details. Each text is set only when its value is present, so a missing price keeps the
     * layout's text.
     */
    private void bindDetails(GuestPackageDetailsViewModel details) {
        if (packageSummary != null) {
            if (packageSummary.getPackageType() != null && packageSummary.getPackageType().getName() != null)
                packageName.setText(packageSummary.getPackageType().getName());
            if (details != null && details.getPurchase() != null &&
                    details.getPurchase().getPrice() != null && details.getPurchase().getPrice().getFinal() != null) {
                packagePrice.setText(AppUtils.formatPrice(details.getPurchase().getPrice().getFinal()));
            }
            if (details != null) {
                saleValidity.setText(AppointmentUtils.getPurchasedOnString(details));
            }
            // getExpiryLabel returns the heading and the value as a pair, and it is called even
            // when details is null.
            Pair<String, String> sp = AppointmentUtils.getExpiryLabel(details);
            packageValidityHeading.setText(sp.getFirst());
            packageValidity.setText(sp.getSecond());
            // The benefits block is shown only for a non-empty service list and is hidden
            // otherwise.
            if (details != null && details.getServices() != null && details.getServices().size() > 0) {
                benefitsLyt.setVisibility(View.VISIBLE);
                PackageServicesListAdapter packageServicesListAdapter = new PackageServicesListAdapter(details.getServices(), getActivity());
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                packageBenefitsRV.setLayoutManager(mLayoutManager);
                // Nested scrolling is turned off so the list moves with its parent instead of
                // scrolling on its own.
                packageBenefitsRV.setNestedScrollingEnabled(false);
                packageBenefitsRV.setAdapter(packageServicesListAdapter);
            } else {
                benefitsLyt.setVisibility(View.GONE);
            }
        }
    }

    public void setLoading(boolean isLoading) {
        loadingListener.showLoader(isLoading);
    }

    public void showError() {
        // The snackbar is anchored to the price layout and shows a generic failure message.
        AppUtils.showSnackBar(packagePriceLyt, getString(R.string.something_wrong));
    }
}
