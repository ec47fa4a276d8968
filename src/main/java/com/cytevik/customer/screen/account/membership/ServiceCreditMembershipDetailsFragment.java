/*
 * Shows one membership's credit balance and its per-service benefits. The fragment gets a
 * Membership from its arguments, creates a MembershipPresenterImpl in onCreateView and asks it for
 * that membership's balance. It draws the screen once the presenter calls back onBalanceLoaded.
 * The credit rows come from the membership's own numeric strings, while the benefit totals, the
 * discount line and the category list come from the Balance entries kept in balanceResponse.
 * Tapping a category records its position and fetches that category's services; they return
 * through onServicesLoaded, which rebuilds the list with that position.
 */
package com.cytevik.customer.screen.account.membership;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.CatalogServiceResponse;
import com.cytevik.customer.models.appointment.Membership;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.enums.DiscountType;
import com.cytevik.customer.models.membership.Balance;
import com.cytevik.customer.models.membership.MembershipBalanceResponse;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ServiceCreditMembershipDetailsFragment extends BaseFragment implements MembershipServiceCategoryListAdapter.OnBenefitSelectedListener, MembershipContract.MembershipView {
    /**
     * Read from the arguments in onCreateView; if no membership was passed it stays null, nothing
     * is fetched and the screen keeps its layout defaults.
     */
    Membership membership;
    /**
     * Position of the category tapped last, -1 until the first tap; handed to the adapter when
     * that category's services arrive.
     */
    private int categoryPosition = -1;
    /**
     * Created in onCreateView rather than taken from setPresenter, and released in onDestroyView.
     */
    private MembershipContract.MembershipPresenter presenter;
    /**
     * Set only by a non-null onBalanceLoaded. Every reader of getBalance() runs after that, either
     * from the same call or after a tap on an adapter built from it.
     */
    private MembershipBalanceResponse balanceResponse;
    private HomeFragment.HomeContract.MessageListener toolbarHost;
    /**
     * Both host fields come from casting the attached context in onAttach, so the host activity
     * must implement both interfaces or the cast throws ClassCastException.
     */
    private LoadingListener2 loadingListener;

    /**
     * These view fields are filled from the membership_details layout by ButterKnife.bind in
     * onCreateView and set back to null by the binding's unbind.
     */
    @BindView(R.id.tv_membership_name)
    TextView tvMembershipName;
    @BindView(R.id.tv_membership_discount)
    TextView tvMembershipDiscount;
    @BindView(R.id.tv_membership_available_benefits_label)
    TextView tvAvailableBenefitsLabel;
    @BindView(R.id.tv_membership_available_benefits_number)
    TextView tvAvailableBenefits;
    @BindView(R.id.tv_membership_total_credits_label)
    TextView tvTotalBenefitsLabel;
    @BindView(R.id.tv_membership_total_credits_number)
    TextView tvTotalBenefits;
    @BindView(R.id.ll_available_benefits)
    LinearLayout llAvailableBenefits;
    @BindView(R.id.ll_total_credits)
    LinearLayout llTotalCredits;
    @BindView(R.id.ll_available_credits)
    LinearLayout llAvailableCredits;
    @BindView(R.id.tv_membership_available_credits_label)
    TextView tvAvailableCreditsLabel;
    @BindView(R.id.tv_membership_available_credits_number)
    TextView tvAvailableCredits;
    @BindView(R.id.rv_service_category)
    RecyclerView rvCategory;
    @BindView(R.id.tv_service_header)
    TextView tvServiceHeader;
    @BindView(R.id.ll_credit_header)
    LinearLayout llCreditHeader;
    @BindView(R.id.redemption_center_name)
    TextView redemptionCenterName;
    @BindView(R.id.redemption_lable)
    TextView redemptionLabel;
    /**
     * The membership is stored as a Parcelable under "membership", so it is still in the arguments
     * when the system recreates the fragment.
     */
    public static ServiceCreditMembershipDetailsFragment newInstance(Membership membership) {
        ServiceCreditMembershipDetailsFragment serviceCreditMembershipDetailsFragment = new ServiceCreditMembershipDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("membership", membership);
        serviceCreditMembershipDetailsFragment.setArguments(args);
        return serviceCreditMembershipDetailsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        toolbarHost = (HomeFragment.HomeContract.MessageListener) context;
        loadingListener = (LoadingListener2) context;
    }

    @Override
    public void setPresenter(MembershipContract.MembershipPresenter membershipPresenter) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.membership_details, container, false);
        ButterKnife.bind(this, root);
        // The presenter reports back through this fragment, so it is created before the balance
        // fetch below.
        presenter = new MembershipPresenterImpl(this);
        toolbarHost.setToolbarTitle(getString(R.string.membership_details));
        Bundle args = getArguments();
        if (args != null) {
            membership = args.getParcelable("membership");
            if (membership != null)
                presenter.fetchMembershipBalance(membership.getId());
        }

        return root;
    }

    /**
     * Views are only ever made visible here, never hidden. Sections whose data is missing keep the
     * visibility set in the layout.
     */
    private void showMembershipDetails() {
        if (membership != null) {
            tvMembershipName.setText(membership.getMembershipName());
            // The cross-center label and center name appear only when the flag is set and a sale
            // center name exists.
            if (membership.isCrossCenterRedemption() && membership.getSaleCenterName() != null) {
                redemptionLabel.setVisibility(View.VISIBLE);
                redemptionCenterName.setVisibility(View.VISIBLE);
                redemptionCenterName.setText(String.format(getContext().getString(R.string.center_name), membership.getSaleCenterName()));
            }


            // The balance and total credits are numeric strings, and Double.parseDouble throws on
            // a non-numeric one. A null total credits counts as none, in the check and in the
            // total shown.
            if (membership.getMembershipBalance() != null && (Double.parseDouble(membership.getMembershipBalance()) > 0 || (membership.getMembershipTotalCredits() != null && Double.parseDouble(membership.getMembershipTotalCredits()) > 0))) {
                // The credits block appears when either value is positive. For example, a balance
                // of "0" with total credits of "50" still shows the block, with an available value
                // of 0 and a total of 50.
                showViews(llAvailableCredits);
                tvAvailableCreditsLabel.setText(R.string.available_credits);
                tvAvailableCredits.setText(AppUtils.formatPrice(Double.parseDouble(membership.getMembershipBalance())));
                tvTotalBenefitsLabel.setText(R.string.total_credits);
                tvTotalBenefits.setText(AppUtils.formatPrice(membership.getMembershipTotalCredits() != null ? Double.parseDouble(membership.getMembershipTotalCredits()) : 0));
            }

            // The benefits section needs at least one Balance entry. That also lets
            // showPeakDiscount read entry 0 without a range error.
            if (balanceResponse != null && balanceResponse.getBalance() != null && balanceResponse.getBalance().size() > 0) {
                showViews(llAvailableBenefits, tvServiceHeader, rvCategory);
                showPeakDiscount();
                llAvailableBenefits.setVisibility(View.VISIBLE);
                tvAvailableBenefitsLabel.setText(R.string.available_service_benefits);
                // The "0.###" pattern keeps up to three decimals and drops trailing zeros, so 3.0
                // prints as "3" and 2.5 as "2.5".
                DecimalFormat decimalFormat = new DecimalFormat("0.###");
                // The totals cover every entry. Balances of 2 and 1.5 with quantities of 5 and 3
                // fill service_availability with "3.5" and "8".
                tvAvailableBenefits.setText(String.format(getString(R.string.service_availability),
                        decimalFormat.format(sumBalances()), decimalFormat.format(sumQuantities())));
                List<Service> list = new ArrayList<>();
                // The empty list and position -1 give an adapter that lists the categories with no
                // services under any of them.
                showServiceCategories(list, -1); // Show Category with No List by Default
            }
        }
    }

    /**
     * Uses only the first Balance entry. A positive credit balance selects its peak discount;
     * otherwise, including a null balance, it selects the post-credit peak discount. A value of
     * zero or less leaves the discount view hidden.
     */
    private void showPeakDiscount() {
        if (membership.getMembershipBalance() != null && Double.parseDouble(membership.getMembershipBalance()) > 0) {
            if (balanceResponse.getBalance().get(0).getPeakDiscount() > 0) {
                showViews(tvMembershipDiscount);
                showDiscount(balanceResponse.getBalance().get(0).getPeakDiscount());
            }
        } else  {
            if (balanceResponse.getBalance().get(0).getPostCreditPeakDiscount() > 0) {
                showViews(tvMembershipDiscount);
                showDiscount(balanceResponse.getBalance().get(0).getPostCreditPeakDiscount());
            }
        }
    }

    /**
     * The discount type is also taken from entry 0. Locale.ENGLISH keeps '.' as the decimal
     * separator whatever the device locale is. A percentage is printed with no decimals, so 12.5
     * rounds half-up to "13". A flat amount uses the currency's decimal count, so with 2 decimals
     * a value of 5 prints as "5.00".
     */
    private void showDiscount(Double value) {
        int disc = balanceResponse.getBalance().get(0).getDiscountType();
        if (disc == DiscountType.PERCENTAGE.getValue()) {
            tvMembershipDiscount.setText(String.format(getString(R.string.membership_discount_in_percentage),
                    String.format(Locale.ENGLISH, "%.0f", value)));
        } else {
            tvMembershipDiscount.setText(String.format(getString(R.string.membership_discount_in_flat),
                    String.format(Locale.ENGLISH, "%." + AppUtils.getCurrencyDecimals() + "f", value)));
        }
    }

    /**
     * Each call installs a new adapter and layout manager, which replaces the previous list and
     * its scroll state. A from value of -1 marks no category.
     */
    private void showServiceCategories(List<Service> services, int from) {
        MembershipServiceCategoryListAdapter adapter = new MembershipServiceCategoryListAdapter(getActivity(),
                balanceResponse.getBalance(), services, this, from);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvCategory.setLayoutManager(mLayoutManager);
        rvCategory.setAdapter(adapter);
    }

    private void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds every entry's quantity; an empty list gives 0.0.
     */
    private Double sumQuantities() {
        Double sum = 0.0;
        for (Balance balance : balanceResponse.getBalance()) {
            sum = sum + balance.getQuantity();
        }
        return sum;
    }

    /**
     * Adds every entry's balance in the same way; an empty list gives 0.0.
     */
    private Double sumBalances() {
        Double sum = 0.0;
        for (Balance balance : balanceResponse.getBalance()) {
            sum = sum + balance.getBalance();
        }
        return sum;
    }

    /**
     * A null response pops this screen off the back stack.
     */
    @Override
    public void onBalanceLoaded(MembershipBalanceResponse response) {
        if (response != null) {
            // The response is stored first because showMembershipDetails and its helpers read it.
            balanceResponse = response;
            showMembershipDetails();
        } else {
            // getActivity() is null once the fragment is detached, and then no pop is attempted.
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onServicesLoaded(CatalogServiceResponse response) {
        // A null, empty or service-less response leaves the list as it is.
        if (response != null && response.getServices() != null && response.getServices().size() > 0) {
            showServiceCategories(response.getServices(), categoryPosition);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        loadingListener.showLoader(isLoading);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released and the host's loader is hidden, so a loader shown during a
        // pending fetch does not stay on screen after the view is gone.
        presenter.onDestroy();
        setLoading(false);
    }

    @Override
    public void onBenefitSelected(String name, int position) {
        // The position is stored before the fetch so that onServicesLoaded can pass it to the
        // rebuilt adapter.
        categoryPosition = position;
        presenter.fetchServices("", name);
    }
}
