/*
 * Shows the signed-in customer's loyalty summary: balance, optional money value, tier, enrolment
 * date and a note on what to spend to keep the tier. onCreateView binds the views, logs a "loyalty
 * viewed" analytics event, creates a LoyaltyPresenterImpl with this fragment as its view, and sets
 * the tier and spend sections from session customer details before calling presenter.start(). The
 * LoyaltyView callbacks showProgress and showLoyaltySummary then update the bound views. Every
 * bound field is filled by ButterKnife.bind, so they are usable only after onCreateView has run.
 */
package com.cytevik.customer.screen.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.LoyaltyProgSummaryResponse;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;

public class LoyaltyFragment extends BaseFragment implements LoyaltyContract.LoyaltyView {

    @BindView(R.id.balance_txt)
    TextView balanceTxt;
    @BindView(R.id.balance_amount_txt)
    TextView balanceAmountTxt;
    @BindView(R.id.tiername_txt)
    TextView tiernameTxt;
    @BindView(R.id.enrolldate_txt)
    TextView enrolldateTxt;
    @BindView(R.id.spendingsince_txt)
    TextView spendingsinceTxt;
    @BindView(R.id.note_txt)
    TextView noteTxt;
    @BindView(R.id.account_full_rl)
    ConstraintLayout accountFullRl;
    @BindView(R.id.balLyt)
    RelativeLayout balLyt;
    @BindView(R.id.currTier_lyt)
    LinearLayout currTierLyt;
    @BindView(R.id.enrdate_lyt)
    LinearLayout enrdateLyt;
    @BindView(R.id.spendsince_lyt)
    LinearLayout spendsinceLyt;
    @BindView(R.id.spend_lyt)
    LinearLayout spendLyt;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    /**
     * Created in onCreateView rather than passed in through setPresenter, which leaves this field
     * unchanged.
     */
    private LoyaltyContract.LoyaltyPresenter presenter;

    public LoyaltyFragment() {
    }

    /**
     * Arguments are an empty Bundle, so no state is passed in at creation.
     */
    public static LoyaltyFragment newInstance() {
        Bundle args = new Bundle();
        LoyaltyFragment fragment = new LoyaltyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loyalty, container, false);
        // Must run before updateSpendVisibility and presenter.start(), because both touch the
        // bound views.
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        // The event is logged with no properties.
        HashMap<String, String> eventProperties = new HashMap<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.loyaltyViewed, eventProperties);
        presenter = new LoyaltyPresenterImpl(this);
        // Runs before presenter.start(), so the tier and spend sections are already shown or
        // hidden when any summary arrives.
        updateSpendVisibility();
        presenter.start();
        return view;
    }

    /**
     * Shows spendLyt and currTierLyt together only when customer details, their loyalty points and
     * the enrolment-support flag are all non-null and the flag is true. Any null along that chain,
     * or a false flag, hides both.
     */
    private void updateSpendVisibility() {
        if (AppSession.getInstance().getCustomerDetails() != null
                && AppSession.getInstance().getCustomerDetails().getLoyaltyPoints() != null
                && AppSession.getInstance().getCustomerDetails().getLoyaltyPoints().getSupportEnrollmentForLoyaltypoints() != null) {
            if (AppSession.getInstance().getCustomerDetails().getLoyaltyPoints().getSupportEnrollmentForLoyaltypoints()) {
                spendLyt.setVisibility(View.VISIBLE);
                currTierLyt.setVisibility(View.VISIBLE);
            } else {
                spendLyt.setVisibility(View.GONE);
                currTierLyt.setVisibility(View.GONE);
            }
        } else {
            spendLyt.setVisibility(View.GONE);
            currTierLyt.setVisibility(View.GONE);
        }

    }

    @Override
    public void setPresenter(LoyaltyContract.LoyaltyPresenter presenter) {

    }

    @Override
    public void showLoyaltySummary(LoyaltyProgSummaryResponse loyaltyProgSummaryResponse) {
        // A null response leaves every view as it was, including balLyt.
        if (loyaltyProgSummaryResponse != null) {
            String tiername = null, downgradedate = null, enrolldate, pointsinspend = "";
            String points = null, amount = null;
            // Each summary field falls back to a default when null: "" for tier, points, amount
            // and downgrade date, but a single space for the enrolment date.
            if (loyaltyProgSummaryResponse.getLoyaltySummaryModel().getTierName() != null) {
                tiername = loyaltyProgSummaryResponse.getLoyaltySummaryModel().getTierName();
            } else {
                tiername = "";
            }
            if (loyaltyProgSummaryResponse.getLoyaltySummaryModel().getBalance() != null) {
                // The balance is cut to an int and widened back to float, so a balance of 250.7
                // shows as "250.0".
                points = String.valueOf((float) loyaltyProgSummaryResponse.getLoyaltySummaryModel().getBalance().intValue());
            } else {
                points = "";
            }
            if (loyaltyProgSummaryResponse.getLoyaltySummaryModel().getBalanceAmount() != null) {
                amount = AppUtils.formatPrice(loyaltyProgSummaryResponse.getLoyaltySummaryModel().getBalanceAmount());
            } else {
                amount = "";
            }
            if (loyaltyProgSummaryResponse.getLoyaltySummaryModel().getDowngradeDate() != null) {
                // Both dates are passed with the input pattern yyyy-M-d'T'HH:mm:ss and the display
                // pattern d MMM, yyyy.
                downgradedate = DateUtils2.formatDate(loyaltyProgSummaryResponse.getLoyaltySummaryModel().getDowngradeDate(), "yyyy-M-d'T'HH:mm:ss", "d MMM, yyyy");
            } else {
                downgradedate = "";
            }
            if (loyaltyProgSummaryResponse.getLoyaltySummaryModel().getStartDate() != null) {
                enrolldate = DateUtils2.formatDate(loyaltyProgSummaryResponse.getLoyaltySummaryModel().getStartDate(), "yyyy-M-d'T'HH:mm:ss", "d MMM, yyyy");
            } else {
                enrolldate = " ";
            }
            if (loyaltyProgSummaryResponse.getLoyaltySummaryModel().getPointsToSpendToStayInSameTierByDowngradeDate() != null) {
                // Truncated to an int like the balance; when null, pointsinspend keeps its initial
                // "".
                pointsinspend = AppUtils.formatPriceFloat((float) loyaltyProgSummaryResponse.getLoyaltySummaryModel().getPointsToSpendToStayInSameTierByDowngradeDate().intValue());

            }
            balLyt.setVisibility(View.VISIBLE);
            balanceTxt.setText(points);
            // The hidden-value setting takes priority: the amount stays hidden even when it is
            // present.
            if (AppUtils.isLoyaltyValueHidden()) {
                balanceAmountTxt.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(amount)) {
                balanceAmountTxt.setText(String.format(getString(R.string.loyalty_balance_amount), amount));
                balanceAmountTxt.setVisibility(View.VISIBLE);
            } else {
                balanceAmountTxt.setVisibility(View.GONE);
            }
            tiernameTxt.setText(tiername);
            // The trim() makes the single-space default count as empty, so a missing start date
            // hides enrdateLyt.
            if (!TextUtils.isEmpty(enrolldate.trim())) {
                enrdateLyt.setVisibility(View.VISIBLE);
                enrolldateTxt.setText(enrolldate);
            } else {
                enrdateLyt.setVisibility(View.GONE);
            }
            // Missing points or downgrade date become empty text inside the spend_to_stay_in_tier
            // template rather than hiding the note.
            String spendsince = String.format(getString(R.string.spend_to_stay_in_tier), pointsinspend, downgradedate);
            noteTxt.setText(spendsince);
            // Built from the raw enrolment text, so a missing start date still yields " : 250.0"
            // for a balance of 250.
            String spendingsince = enrolldate + " : " + points;
            spendingsinceTxt.setText(spendingsince);

        }
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            progressbar.setVisibility(View.VISIBLE);
        } else {
            progressbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
