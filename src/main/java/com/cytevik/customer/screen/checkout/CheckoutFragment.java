/*
 * Renders an invoice checkout screen and drives what the customer can do on it before paying.
 * onCreateView reads the fragment arguments, asks the presenter for center settings and then for
 * either basic pricing or the checkout itself, and presenter callbacks such as showCheckout fill
 * in totals, a RecyclerView of grouped rows and the pay or autopay footer. checkoutModel, stored
 * at the start of showCheckout, is the shared state that the payable amount, membership
 * eligibility, service completion and navigation helpers all read, so those helpers only give real
 * answers after a checkout response has arrived. Promo codes, membership credits and membership
 * payment removal each go through the presenter and, on success, reload the checkout, which
 * rebuilds the whole screen. Pay clicks open either a tips screen or the payment screen, while a
 * zero balance with a tip and all services finished closes the invoice and leaves the screen
 * instead.
 */
package com.cytevik.customer.screen.checkout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.fitnessmodule.data.payment.FitnessPaymentIntentData;
import com.cytevik.customer.helper.TipCalculator;
import com.cytevik.customer.models.AppointmentStatusRequest;
import com.cytevik.customer.models.appointment.AppliedMembership;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.CheckoutRequestModel;
import com.cytevik.customer.models.appointment.CheckoutResponseModel;
import com.cytevik.customer.models.appointment.GiftCard;
import com.cytevik.customer.models.appointment.Invoice;
import com.cytevik.customer.models.appointment.InvoiceGiftCard;
import com.cytevik.customer.models.appointment.InvoiceMembership;
import com.cytevik.customer.models.appointment.InvoiceProduct;
import com.cytevik.customer.models.appointment.InvoiceSeriesPackage;
import com.cytevik.customer.models.appointment.InvoiceService;
import com.cytevik.customer.models.appointment.Membership;
import com.cytevik.customer.models.appointment.Payment;
import com.cytevik.customer.models.appointment.Price;
import com.cytevik.customer.models.appointment.Product;
import com.cytevik.customer.models.enums.AppointmentProgress;
import com.cytevik.customer.models.enums.AppointmentStatus;
import com.cytevik.customer.models.enums.AutoPayStatus;
import com.cytevik.customer.models.enums.MembershipStatus;
import com.cytevik.customer.models.enums.PaymentMode;
import com.cytevik.customer.models.login.ErrorModel;
import com.cytevik.customer.models.membership.ApplyCampaignRequest;
import com.cytevik.customer.models.membership.ApplyCampaignResponse;
import com.cytevik.customer.models.membership.CreditMembershipRequest;
import com.cytevik.customer.models.membership.CreditMembershipResponse;
import com.cytevik.customer.models.membership.EligibleAmountResponse;
import com.cytevik.customer.models.membership.ProcessBasicPricingResponse;
import com.cytevik.customer.models.membership.RemovePaymentRequest;
import com.cytevik.customer.models.membership.RemovePaymentResponse;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.models.setting.InvoiceSettingResponse;
import com.cytevik.customer.screen.feedback.FeedbackActivity;
import com.cytevik.customer.screen.payment.PaymentActivity;
import com.cytevik.customer.screen.tips.PaymentTipsActivity;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.ClosedInvoiceStore;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.ErrorMessages;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Plays three roles. It handles clicks for the pay button, the autopay footer and the promo link.
 * It receives CreditMembershipListener calls from the row adapter when a membership is applied or
 * removed. It also receives the CheckoutView callbacks that the presenter sends with each server
 * response.
 */
public class CheckoutFragment extends BaseFragment implements View.OnClickListener, CheckoutServiceAdapter.CreditMembershipListener,
        CheckoutContract.CheckoutView {
    @BindView(R.id.recycler_view_checkout)
    RecyclerView recyclerViewCheckout;
    @BindView(R.id.total_amt_tv)
    TextView totalAmtTv;
    @BindView(R.id.total_lable_tv)
    TextView totalLableTv;
    @BindView(R.id.total_lyt)
    RelativeLayout totalLyt;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.checkout_pay_tv)
    Button checkoutPayTv;
    @BindView(R.id.nested_service_lyt)
    NestedScrollView nestedServiceLyt;
    @BindView(R.id.tax_lable_tv)
    TextView taxLableTv;
    @BindView(R.id.tax_amt_tv)
    TextView taxAmtTv;
    @BindView(R.id.tax_lyt)
    RelativeLayout taxLyt;
    /**
     * The label text comes from the center settings in onCenterSettings, while the amount and row
     * visibility come from showPrice, so the two can arrive in either order.
     */
    @BindView(R.id.env_fee_lbl)
    TextView envFeeLabel;
    @BindView(R.id.env_fee_amt)
    TextView envFeeAmt;
    @BindView(R.id.env_fee_lyt)
    RelativeLayout envFeeLyt;
    @BindView(R.id.tip_lable_tv)
    TextView tipLableTv;
    @BindView(R.id.tip_amt_tv)
    TextView tipAmtTv;
    @BindView(R.id.tip_lyt)
    RelativeLayout tipLyt;

    /**
     * The SSG label text and amount are written only when the SSG amount is positive; otherwise
     * the whole row is hidden and keeps whatever text it had.
     */
    @BindView(R.id.ssg_lable_tv)
    TextView ssgLableTv;
    @BindView(R.id.ssg_amt_tv)
    TextView ssgAmtTv;
    @BindView(R.id.ssg_lyt)
    RelativeLayout ssgLyt;
    @BindView(R.id.discount_lable_tv)
    TextView discountLableTv;
    @BindView(R.id.discount_amt_tv)
    TextView discountAmtTv;
    @BindView(R.id.discount_lyt)
    RelativeLayout discountLyt;
    @BindView(R.id.rounding_lable_tv)
    TextView roundingLableTv;
    @BindView(R.id.rounding_amt_tv)
    TextView roundingAmtTv;
    @BindView(R.id.rounding_lyt)
    RelativeLayout roundingLyt;
    /**
     * In tax-inclusive pricing this line replaces the tax row, showing the tax amount inline in
     * the total section instead of as a separate line.
     */
    @BindView(R.id.include_tax_txt)
    TextView includeTaxTxt;
    @BindView(R.id.checkout_full_lyt)
    LinearLayout checkoutFullLyt;
    @BindView(R.id.lyt_serviceLable)
    LinearLayout lytServiceLable;
    /**
     * Seeded from the invoice_date argument in onCreateView and possibly replaced by the invoice
     * sale date in showCheckout; the result is handed to the host together with the invoice
     * number.
     */
    String formattedDate;
    @BindView(R.id.logo_autopay)
    ImageView logoAutopay;
    @BindView(R.id.tv_autopay_lable)
    TextView tvAutopayLable;
    @BindView(R.id.rl_autopay_footer)
    RelativeLayout rlAutopayFooter;
    @BindView(R.id.tv_paynow_btn)
    TextView tvPaynowBtn;
    /**
     * The promo section is shown only when promo codes are enabled in the app settings and the
     * invoice final price is above zero; showCheckout decides this on every render.
     */
    @BindView(R.id.promocode_lyt)
    RelativeLayout promocodeLyt;
    @BindView(R.id.reviewprice_promo_header)
    TextView reviewpricePromoHeader;
    @BindView(R.id.promocode_edt_lyt)
    RelativeLayout promocodeEdtLyt;
    @BindView(R.id.apply_edittext)
    EditText applyEditText;
    @BindView(R.id.apply_promocode_warning_txt)
    TextView applyPromocodeWarningTxt;
    @BindView(R.id.apply_promocode)
    TextView applyPromocode;
    @BindView(R.id.apply_promocode_warning_txt1)
    TextView applyPromocodeWarningTxt1;
    @BindView(R.id.checkmarkpromocode)
    ImageView checkmarkpromocode;
    @BindView(R.id.promoconfirmed)
    TextView promoconfirmed;
    /**
     * Made visible by showPromoApplied once a campaign is accepted, while the code entry row is
     * hidden at the same moment.
     */
    @BindView(R.id.promoinnerlyt)
    RelativeLayout promoinnerlyt;
    TextView itemCheckoutServiceName;
    TextView itemCheckoutServicePrice;
    TextView itemCheckoutServiceFinalprice;
    /**
     * Read from the arguments and sent with every presenter request that targets the invoice:
     * checkout, basic pricing, eligible amount, credit, campaign and payment removal.
     */
    private String invoiceId;
    /**
     * Filled in by showCheckout from the response, so the tips and payment screens only receive a
     * value after at least one checkout has been shown.
     */
    private String invoiceNumber;
    /**
     * Only newInstance stores this argument, so it stays null for a fitness checkout; it goes into
     * the checkout request as the group id.
     */
    private String appointmentGroupId;
    private String centerId;
    private String invoiceDate;
    /**
     * Set by onMembershipApplied just before the eligible-amount request, and read back in
     * onEligibleAmount to build the credit request, so it always refers to the most recently
     * applied membership.
     */
    private Membership selectedMembership;
    private CheckoutContract.Presenter presenter;
    /**
     * Replaced on every showCheckout call, including with null, and read by getPayableAmount,
     * getServiceDate, allServicesCompleted, hasPayments and the navigation code.
     */
    private CheckoutResponseModel checkoutModel;
    /**
     * The attaching Activity, cast in onAttach; showCheckout passes the invoice number and date to
     * it for display.
     */
    private CheckoutHost host;
    /**
     * When true, the autopay footer is never shown and the regular pay button is used instead.
     */
    private boolean isFailedAutodebit;
    /**
     * Present only when created through newFitnessInstance. Its presence changes how the payment
     * screen is started and turns off the automatic close in showCheckout.
     */
    private FitnessPaymentIntentData fitnessPaymentData;


    /**
     * Builds a fragment for an appointment invoice. The bundle keys written here must match the
     * keys read back in onCreateView, or those fields silently stay null or false.
     */
    public static CheckoutFragment newInstance(String invoiceId,
                                               String appointmentGroupId, String centerId, String date,
                                               boolean isFailedAutodebit) {
        Bundle args = new Bundle();
        CheckoutFragment fragment = new CheckoutFragment();
        args.putString("invoice_id", invoiceId);
        args.putString("appointment_group_id", appointmentGroupId);
        args.putString("center_id", centerId);
        args.putString("invoice_date", date);
        args.putBoolean("is_failed_autodebit", isFailedAutodebit);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fragment for a fitness payment. The appointment group id, invoice date and
     * failed-autodebit flag are not stored, so onCreateView reads null, null and false for them.
     */
    public static CheckoutFragment newFitnessInstance(
            String invoiceId, String centerId, FitnessPaymentIntentData data) {
        Bundle args = new Bundle();
        CheckoutFragment fragment = new CheckoutFragment();
        args.putString("invoice_id", invoiceId);
        args.putString("center_id", centerId);
        args.putParcelable("fitness_payment_intent_data", data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The attaching context must implement CheckoutHost; any other Activity makes the cast throw a
     * ClassCastException while the fragment is being attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (CheckoutHost) context;
    }

    /**
     * Maps parent services to their grouped add-ons. It is rebuilt by cacheServices on each
     * showCheckout and passed to the row adapter.
     */
    private HashMap<String, List<AppointmentService>> servicesByGroup =
            new HashMap<>();
    /**
     * If the stored login flag is false, it logs the user out and shows a toast. Nothing here
     * returns early, so the later lifecycle methods still run.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isLoggedIn = PrefsManager.getInstance().getBoolean("is_loggedin", false);
        if (!isLoggedIn) {
            AppUtils.logout(getActivity());
            AppUtils.showToast(getActivity(), getString(R.string.logged_out_status_label));
        }
    }

    /**
     * Binds the views and reads the arguments before anything else, because every request below
     * uses invoiceId, centerId and appointmentGroupId. Then it creates the presenter, starts the
     * data loads and wires the click listeners.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkout, container, false);
        ButterKnife.bind(this, view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // Without arguments, every id stays null and isFailedAutodebit stays false, and the loads
        // below are still issued with those values.
        Bundle bundle = getArguments();
        if (bundle != null) {
            invoiceId = bundle.getString("invoice_id");
            appointmentGroupId = bundle.getString("appointment_group_id");
            centerId = bundle.getString("center_id");
            invoiceDate = bundle.getString("invoice_date");
            isFailedAutodebit = bundle.getBoolean("is_failed_autodebit");
            fitnessPaymentData = bundle.getParcelable("fitness_payment_intent_data");
        }
        // The presenter is created here rather than through setPresenter, and it must exist before
        // any of the load calls that follow.
        presenter = new CheckoutPresenter(this);
        presenter.loadCenterSettings(centerId);
        HashMap<String, String> eventMap = new HashMap<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.CheckoutEvents.VIEW, eventMap);
        taxLableTv.setText(LabelProvider.getTaxLabel());
        applyPromocodeWarningTxt.setText(String.format(getString(R.string.promo_warning_message),
                AppSession.getInstance().getAppSettings().getAppointmentLable()));
        // When the organization has membership settings turned off, basic pricing is processed
        // first, and onBasicPricing loads the checkout only if that succeeds. With settings
        // enabled or missing, the checkout is loaded directly.
        if (AppSession.getInstance().getOrganizationSettings() != null) {
            if (!AppSession.getInstance().getOrganizationSettings().getMembershipSettings().isEnabled())
                loadBasicPricing();
            else
                loadCheckout();
        } else {
            loadCheckout();
        }
        // Converts the argument date from the server pattern year-month-day'T'time to a short
        // weekday, day, month name and year form for the header.
        formattedDate = DateUtils2.formatDate(invoiceDate, "yyyy-M-d'T'HH:mm:ss", "EEE, d MMM yyyy");
        checkoutPayTv.setOnClickListener(this);
        applyPromocode.setOnClickListener(this);
        // Sets the underline flag directly on the promo link's paint so the text looks like a
        // link; this replaces any other paint flags on that view.
        applyPromocode.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        AppUtils.hideKeyboard(getActivity());
        return view;
    }

    /**
     * Passes the invoice and the full checkout model to the tips screen. The invoice_amount extra
     * uses getFinal1, while the totals on this screen are based on getFinal minus payments.
     */
    private void openTipsScreen() {
        HashMap<String, String> eventMap = new HashMap<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.CheckoutEvents.ADD_TIPS, eventMap);
        Intent intent = new Intent(getActivity(), PaymentTipsActivity.class);
        intent.putExtra("invoice_amount", checkoutModel.getInvoice().getPrice().getFinal1());
        intent.putExtra("invoice_id", invoiceId);
        intent.putExtra("invoice_number", invoiceNumber);
        intent.putExtra("checkout_model", checkoutModel);
        intent.putExtra("center_id", centerId);
        startActivity(intent);
    }

    /**
     * Does nothing if the fragment is detached. For a fitness payment the screen is started for a
     * result through the Activity, so the result goes to the Activity's onActivityResult and not
     * to this fragment; otherwise it is started without waiting for a result.
     */
    private void openPaymentScreen() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("invoice_id", invoiceId);
            intent.putExtra("checkout_model", checkoutModel);
            intent.putExtra("invoice_number", invoiceNumber);
            intent.putExtra("center_id", centerId);
            boolean fromFitness = false;
            // The fitness payment data travels along with the intent so that the payment screen
            // can tell which flow it belongs to.
            if (fitnessPaymentData != null) {
                intent.putExtra("fitness_payment_intent_data", fitnessPaymentData);
                fromFitness =
                        fitnessPaymentData.getPaymentType() == 1;
                // request code 148 for payment type 1, 146 otherwise
                getActivity().startActivityForResult(intent,
                        (fromFitness ? 148 : 146));
            } else {
                // An appointment payment does not expect a result, so the screen is simply
                // started.
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Requests the checkout for the current group and invoice ids; the answer arrives in
     * showCheckout, which rebuilds every part of the screen.
     */
    private void loadCheckout() {
        CheckoutRequestModel checkoutRequestModel = new CheckoutRequestModel();
        checkoutRequestModel.setAppointmentGroupId(appointmentGroupId);
        checkoutRequestModel.setInvoiceId(invoiceId);
        presenter.loadCheckout(checkoutRequestModel);
    }

    /**
     * Asks the presenter to refresh the invoice. Callers follow it with loadCheckout so that the
     * screen re-renders with the new payments.
     */
    private void refreshInvoice() {
        presenter.refresh();
    }

    /**
     * The result arrives in onBasicPricing, which loads the checkout only when the response
     * reports success.
     */
    private void loadBasicPricing() {
        presenter.processBasicPricing(invoiceId);
    }

    /**
     * Switches the promo area to its confirmed state by showing the applied message and hiding the
     * code entry row.
     */
    public void showPromoApplied() {
        promoinnerlyt.setVisibility(View.VISIBLE);
        promoconfirmed.setText(R.string.campaign_applied);
        promocodeEdtLyt.setVisibility(View.GONE);
    }

    /**
     * Handles three outcomes and logs a success or failure analytics event for each. An accepted
     * code shows the confirmed state and reloads the checkout to pick up the new prices. A
     * successful call that did not apply the code shows an invalid-code message. A failed call
     * shows the server message and reports it, but only when an error object is present.
     */
    @Override
    public void onCampaignApplied(ApplyCampaignResponse applyCampaignResponse) {
        if (applyCampaignResponse.getSuccess()) {
            if (applyCampaignResponse.isApplied()) {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("status", "success");
                eventMap.put("From", "invoicedetails");
                AnalyticsHelper.logEvent(AnalyticsEvents.DepositEvents.PROMO_CODE_RESULT, eventMap);
                showPromoApplied();
                loadCheckout();
            } else {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("status", "failure");
                eventMap.put("From", "invoicedetails");
                AnalyticsHelper.logEvent(AnalyticsEvents.DepositEvents.PROMO_CODE_RESULT, eventMap);
                AppUtils.showSnackBar(checkoutFullLyt, getString(R.string.invalid_promo_code_lable));
            }
        } else {
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("status", "failure");
            eventMap.put("From", "invoicedetails");
            AnalyticsHelper.logEvent(AnalyticsEvents.DepositEvents.PROMO_CODE_RESULT, eventMap);
            if (applyCampaignResponse.getError() != null) {
                AppUtils.showSnackBar(checkoutFullLyt, applyCampaignResponse.getError().getMessage());
                ErrorReporter.getInstance().logError(String.format("Api Error, Error : %1$s, code: %2$s", applyCampaignResponse.getError().getMessage(),
                        applyCampaignResponse.getError().getStatusCode()), "Check Out", centerId, null);
            }
        }
    }

    /**
     * Main render callback. It stores the model, may close the invoice and leave, loads invoice
     * settings, updates the header and promo area, draws prices and rows, and picks between the
     * pay button and the autopay footer.
     */
    @Override
    public void showCheckout(CheckoutResponseModel checkoutResponseModel) {
        // The model is stored first because getPayableAmount, allServicesCompleted and
        // getEligibleMemberships, all called below, read checkoutModel rather than the parameter.
        checkoutModel = checkoutResponseModel;
        if (checkoutResponseModel != null) {
            if (checkoutResponseModel.getError() != null) {
                ErrorReporter.getInstance().logError(String.format("Api Error, Error : %1$s, code: %2$s", checkoutResponseModel.getError().getMessage(),
                        checkoutResponseModel.getError().getStatusCode()), "Check Out", centerId, null);
            }
        }
        // Closes the invoice automatically only for appointment checkouts with nothing left to
        // pay, a positive tip and every main service completed. For example, a final price of 60
        // with 60 already paid gives a payable amount of 0, so the invoice is closed and rendering
        // stops here.
        if (fitnessPaymentData == null &&
                checkoutResponseModel != null && getPayableAmount() == 0.0
                && checkoutResponseModel.getInvoice().getPrice().getTip() > 0.0
                && allServicesCompleted()) {
            completeAppointment();
            return;
        }

        // Invoice settings are requested for the center that owns the invoice, which can differ
        // from the centerId argument. That center id is also saved in preferences under
        // payment_center_id.
        if (checkoutResponseModel != null && checkoutResponseModel.getInvoice() != null
                && checkoutResponseModel.getInvoice().getCenterId() != null) {
            presenter.loadInvoiceSettings(checkoutResponseModel.getInvoice().getCenterId());
            PrefsManager.getInstance().putString("payment_center_id",
                    checkoutResponseModel.getInvoice().getCenterId());
        }
        invoiceNumber = checkoutResponseModel.getInvoice().getInvoiceNumber();
        // The sale date replaces the argument date only when the argument produced a non-empty
        // value and the invoice has at least one service; otherwise the host receives the
        // argument-derived date as it is.
        if (formattedDate != null && !TextUtils.isEmpty(formattedDate) && checkoutResponseModel.getInvoice() != null &&
                checkoutResponseModel.getInvoice().getInvoiceServices() != null && checkoutResponseModel.getInvoice().getInvoiceServices().size() > 0) {
            formattedDate = DateUtils2.formatDate(checkoutResponseModel.getInvoice().getSaleDate(), "yyyy-M-d'T'HH:mm:ss", "EEE, d MMM yyyy");
        }
        host.showInvoiceDetails(invoiceNumber, formattedDate);
        // Promo entry is shown only while promo codes are enabled and the invoice final price is
        // positive, so a fully discounted invoice hides it.
        if (AppSession.getInstance().getAppSettings().getEnablePromoCode()) {
            if (checkoutResponseModel.getInvoice().getPrice().getFinal() > 0) {
                promocodeLyt.setVisibility(View.VISIBLE);
            } else {
                promocodeLyt.setVisibility(View.GONE);
            }
        } else {
            promocodeLyt.setVisibility(View.GONE);
        }

        // cacheServices must run before the adapter is created, because servicesByGroup is
        // reassigned there and the adapter receives the map reference at construction time.
        showPrice(checkoutResponseModel.getInvoice().getPrice());
        cacheServices(checkoutResponseModel.getInvoice().getInvoiceServices());
        List<CheckoutItem> checkoutItems = buildCheckoutItems(checkoutResponseModel.getInvoice());
        // A new adapter and layout manager are set on each render, so any scroll or row state from
        // the previous response is dropped.
        CheckoutServiceAdapter adapter = new CheckoutServiceAdapter(getActivity(), servicesByGroup, checkoutItems,
                CheckoutFragment.this);
        LinearLayoutManager llManager = new LinearLayoutManager(getActivity());
        recyclerViewCheckout.setLayoutManager(llManager);
        recyclerViewCheckout.setAdapter(adapter);
        // The button text uses the same tips test as onClick: tips enabled for the organization
        // and a positive tip-eligible sales total. Keeping the two tests in step makes the label
        // match the screen that a click opens.
        if (checkoutResponseModel != null && checkoutResponseModel.getInvoice() != null) {
            checkoutPayTv.setVisibility(View.VISIBLE);
            checkoutPayTv.setEnabled(true);
            if (AppSession.getInstance().getOrganizationSettings() != null
                    && AppSession.getInstance().getOrganizationSettings().getGeneral() != null
                    && AppSession.getInstance().getOrganizationSettings().getGeneral().isTipsEnabledForOrganisation()
                    && TipCalculator.sumTipEligibleSales(checkoutResponseModel) > 0.0) {
                checkoutPayTv.setText(String.format(getString(R.string.proceed_to_add_tips), LabelProvider.getTipLabel()));
            } else {
                checkoutPayTv.setText(getString(R.string.proceed_to_payment));
            }
        }
        // The autopay footer replaces the pay button only when autopay is available and enabled,
        // the invoice is not a failed autodebit, the invoice autopay transaction value equals
        // AUTHSUCCESS, and no payment has been recorded yet.
        if (AppUtils.isAutoPayAvailable() && AppUtils.isAutoPayEnabled()
                && !isFailedAutodebit
                && checkoutResponseModel.getInvoice().isInvoiceTransactionForAutopay() == AutoPayStatus.AUTHSUCCESS.getValue()
                && !hasPayments(checkoutResponseModel)) {
            rlAutopayFooter.setVisibility(View.VISIBLE);
            checkoutPayTv.setVisibility(View.GONE);
            rlAutopayFooter.setOnClickListener(this);
        } else {
            rlAutopayFooter.setVisibility(View.GONE);
            checkoutPayTv.setVisibility(View.VISIBLE);
            // The footer click listener is set in both branches, and onClick treats a footer tap
            // exactly like a tap on the pay button.
            rlAutopayFooter.setOnClickListener(this);
        }
    }

    /**
     * Adds up amountPaid over the invoice payments of the stored checkoutModel and reports whether
     * the sum is above zero; showCheckout sets that model before calling this.
     */
    private boolean hasPayments(CheckoutResponseModel checkoutResponseModel) {
        Double payments = 0.0;
        for (Payment payment : checkoutModel.getInvoice().getPayments()) {
            payments = payments + payment.getAmountPaid();
        }
        return payments > 0;
    }


    /**
     * Second step of applying a membership, reached after onMembershipApplied asked for the
     * eligible amount. An error shows a mapped or server message. All three amounts being zero
     * shows an invalid-amount message. Any other result credits the selected membership with the
     * returned amounts.
     */
    @Override
    public void onEligibleAmount(EligibleAmountResponse eligibleAmountResponse) {
        if (eligibleAmountResponse == null || eligibleAmountResponse.getError() != null) {
            if (eligibleAmountResponse != null && eligibleAmountResponse.getError() != null &&
                    eligibleAmountResponse.getError().getMessage() != null) {
                ErrorModel errorModel = eligibleAmountResponse.getError();
                // Uses the status code as text to look up a local message in
                // ErrorMessages.messages, and falls back to the server message when no entry
                // exists; for example, a status code with no entry shows the server text.
                showError(ErrorMessages.messages.get(errorModel.getStatusCode() + "") == null
                        ? errorModel.getMessage() : ErrorMessages.messages.get(errorModel.getStatusCode() + ""));
            }
        } else {
            // Only the case where the amount, service amount and product amount are all zero is
            // rejected; any single non-zero value lets the credit go ahead.
            if (eligibleAmountResponse.getAmount() == 0.0 && eligibleAmountResponse.getServiceAmount() == 0
                    && eligibleAmountResponse.getProductAmount() == 0.0) {
                showError(getString(R.string.membership_invalid_amount_error_message));
            } else {
                // Builds the credit from selectedMembership and the three eligible amounts; the
                // outcome arrives in onCreditMembership.
                CreditMembershipRequest creditMembershipRequest = new CreditMembershipRequest();
                creditMembershipRequest.setMembershipId(selectedMembership.getId());
                creditMembershipRequest.setAmount(eligibleAmountResponse.getAmount());
                creditMembershipRequest.setServiceAmount(eligibleAmountResponse.getServiceAmount());
                creditMembershipRequest.setProductAmount(eligibleAmountResponse.getProductAmount());
                presenter.creditMembership(invoiceId, creditMembershipRequest);

            }
        }
    }

    /**
     * When a payment was added, it refreshes the invoice and reloads the checkout. An error
     * message is shown separately, so both can happen for the same response.
     */
    @Override
    public void onCreditMembership(CreditMembershipResponse creditMembershipResponse) {
        if (creditMembershipResponse.getIsPaymentAdded()) {
            refreshInvoice();
            loadCheckout();
        }
        if (creditMembershipResponse.getError() != null &&
                creditMembershipResponse.getError().getMessage() != null) {
            ErrorModel errorModel = creditMembershipResponse.getError();
            showError(ErrorMessages.messages.get(errorModel.getStatusCode() + "") == null
                    ? errorModel.getMessage() : ErrorMessages.messages.get(errorModel.getStatusCode() + ""));
        }
    }

    /**
     * Reloads the screen only when the server confirms that the payment was removed; any other
     * response changes nothing here.
     */
    @Override
    public void onPaymentRemoved(RemovePaymentResponse removePaymentResponse) {
        if (removePaymentResponse.isPaymentRemoved()) {
            refreshInvoice();
            loadCheckout();
        }
    }

    /**
     * Builds the flat row list for the adapter in a fixed order: services, the membership block,
     * products, gift cards, purchased memberships and packages. Each non-empty group gets a header
     * row first. Eligible memberships are computed once at the start from checkoutModel and
     * session data.
     */
    private List<CheckoutItem> buildCheckoutItems(Invoice invoice) {
        List<CheckoutItem> checkoutItems = new ArrayList<>();
        List<Membership> membershipList = getEligibleMemberships();
        if (invoice != null) {
            if (invoice.getInvoiceServices() != null
                    && invoice.getInvoiceServices().size() > 0) {
                // The services header is added only when at least one invoice service exists, so
                // an invoice with only products starts directly with the membership block or the
                // products section.
                CheckoutItem serviceLabelItem = new CheckoutItem();
                serviceLabelItem.setLabel(getString(R.string.selections));
                serviceLabelItem.setHeader(true);
                checkoutItems.add(serviceLabelItem);

                for (InvoiceService invoiceService : invoice.getInvoiceServices()) {
                    AppointmentService appointmentService = invoiceService.getAppointmentService();
                    // Uses the service display name when it is not null, and otherwise falls back
                    // to the plain service name.
                    String itemName = invoiceService.getAppointmentService().getService().getDisplayName() != null ?
                            invoiceService.getAppointmentService().getService().getDisplayName() : invoiceService.getAppointmentService().getService().getName();
                    // Each row carries two formatted prices, the sales price and the final price,
                    // so the adapter can show both.
                    String itemSpecialPrice = AppUtils.formatPrice(appointmentService.getPrice().getSales());
                    String itemFinalPrice = AppUtils.formatPrice(appointmentService.getPrice().getFinal1());
                    CheckoutItem item = new CheckoutItem(itemName, itemSpecialPrice, itemFinalPrice);
                    // The applied membership and appointment id are attached to each service row
                    // so the adapter can show membership state for it.
                    item.setAppliedMembership(invoiceService.getAppliedMembership());
                    item.setAppointmentId(appointmentService.getAppointmentId());
                    item.setAddOn(appointmentService.getService().getAddOn());
                    checkoutItems.add(item);
                }
            }
            // The membership block is built when there are services or when at least one
            // membership is eligible.
            if ((invoice.getInvoiceServices() != null
                    && invoice.getInvoiceServices().size() > 0) || (membershipList != null && membershipList.size() > 0)) {
                // Works as a template row. Its membership-section flag records whether any
                // membership is in use, and the applied-membership rows and picker row below are
                // copied from it.
                CheckoutItem membershipHeaderItem = new CheckoutItem();
                for (InvoiceService service : invoice.getInvoiceServices()) {
                    if (service.getAppliedMembership() != null) {
                        membershipHeaderItem.setMembershipSection(true);
                        break;
                    }
                }
                // A membership payment on the invoice marks the section as in use even when no
                // service has a membership applied.
                for (Payment payment : invoice.getPayments()) {
                    if (payment.getPaymentOption().getPaymentMode() == PaymentMode.MEMBERSHIP.getValue()) {
                        membershipHeaderItem.setMembershipSection(true);
                    }
                }
                if (membershipHeaderItem.isMembershipSection() || (membershipList != null && membershipList.size() > 0)) {
                    CheckoutItem membershipLabelItem = new CheckoutItem();
                    membershipLabelItem.setLabel(getString(R.string.membership_applied));
                    membershipLabelItem.setHeader(true);
                    membershipHeaderItem.setMembershipSection(true);
                    checkoutItems.add(membershipLabelItem);
                }
                if (membershipList != null && membershipList.size() > 0) {
                    membershipHeaderItem.setMemberships(membershipList);
                }
                // One row is added per distinct applied membership from collectAppliedMemberships,
                // each copied from the template so it shares the eligible membership list.
                for (AppliedMembership membershipApplied : collectAppliedMemberships(invoice)) {
                    if (membershipApplied != null) {
                        CheckoutItem cashReceiptItem = new CheckoutItem(membershipHeaderItem);
                        cashReceiptItem.setAppliedMembership(membershipApplied);
                        checkoutItems.add(cashReceiptItem);
                    }
                }
                // Each membership payment gets its own row without an applied membership and
                // without a picker, showing the payment itself.
                if (invoice.getPayments() != null && invoice.getPayments().size() > 0) {
                    for (Payment payment : invoice.getPayments()) {
                        if (payment.getPaymentOption().getPaymentMode() == PaymentMode.MEMBERSHIP.getValue()) {
                            CheckoutItem cashReceiptItem = new CheckoutItem();
                            cashReceiptItem.setMembershipSection(true);
                            cashReceiptItem.setAppliedMembership((AppliedMembership) null);
                            cashReceiptItem.setShowMembershipPicker(false);
                            cashReceiptItem.setPayment(payment);
                            checkoutItems.add(cashReceiptItem);
                        }
                    }
                }
                // The picker row is added last and only while something is still payable and at
                // least one membership is eligible. Its section flag is cleared so the adapter
                // draws it as a picker rather than as an applied entry.
                if (membershipHeaderItem.isMembershipSection()
                        && getPayableAmount() > 0
                        && membershipList != null && membershipList.size() > 0) {
                    CheckoutItem cashReceiptItem = new CheckoutItem(membershipHeaderItem);
                    cashReceiptItem.setShowMembershipPicker(true);
                    cashReceiptItem.setMembershipSection(false);
                    checkoutItems.add(cashReceiptItem);
                }
            }
            // Product rows use the product name with its sales and final prices, under a fixed
            // Products header.
            if (invoice.getInvoiceProducts() != null) {
                if (invoice.getInvoiceProducts() != null
                        && invoice.getInvoiceProducts().size() > 0) {
                    CheckoutItem productLabelItem = new CheckoutItem();
                    productLabelItem.setLabel("Products");
                    productLabelItem.setHeader(true);
                    checkoutItems.add(productLabelItem);
                }
                for (InvoiceProduct invoiceProduct : invoice.getInvoiceProducts()) {
                    Product product = invoiceProduct.getAppointmentProduct().getProduct();
                    String name = product.getName();
                    String itemSpecialPrice = AppUtils.formatPrice(product.getPrice().getSales());
                    String itemFinalPrice = AppUtils.formatPrice(product.getPrice().getFinal1());
                    checkoutItems.add(new CheckoutItem(name, itemSpecialPrice, itemFinalPrice));
                }
            }
            // Gift card rows are named by the card code and carry the card's sales and final
            // prices.
            if (invoice.getInvoiceGiftCards() != null) {
                if (invoice.getInvoiceGiftCards() != null
                        && invoice.getInvoiceGiftCards().size() > 0) {
                    CheckoutItem giftCardLabelItem = new CheckoutItem();
                    giftCardLabelItem.setLabel("GiftCards");
                    giftCardLabelItem.setHeader(true);
                    checkoutItems.add(giftCardLabelItem);
                }
                for (InvoiceGiftCard invoiceGiftCard : invoice.getInvoiceGiftCards()) {
                    GiftCard appointmentGiftCard = invoiceGiftCard.getAppointmentGiftCard().getGiftCard();
                    String itemName = appointmentGiftCard.getCode();
                    String itemSpecialPrice = AppUtils.formatPrice(appointmentGiftCard.getPrice().getSales());
                    String itemFinalPrice = AppUtils.formatPrice(appointmentGiftCard.getPrice().getFinal1());
                    checkoutItems.add(new CheckoutItem(itemName, itemSpecialPrice, itemFinalPrice));

                }
            }
            // Purchased memberships on the invoice are listed here, separate from memberships used
            // for payment in the membership block.
            if (invoice.getInvoiceMemberships() != null) {
                if (invoice.getInvoiceMemberships() != null
                        && invoice.getInvoiceMemberships().size() > 0) {
                    CheckoutItem membershipLabelItem = new CheckoutItem();
                    membershipLabelItem.setLabel("Memberships");
                    membershipLabelItem.setHeader(true);
                    checkoutItems.add(membershipLabelItem);
                }
                for (InvoiceMembership invoiceMembership : invoice.getInvoiceMemberships()) {
                    Membership membership = invoiceMembership.getAppointmentMembership().getMembership();
                    Price price = invoiceMembership.getAppointmentMembership().getMembership().getPrice();
                    String itemName = membership.getName();
                    String itemSpecialPrice = AppUtils.formatPrice(price.getSales());
                    String itemFinalPrice = AppUtils.formatPrice(price.getFinal1());
                    checkoutItems.add(new CheckoutItem(itemName, itemSpecialPrice, itemFinalPrice));
                }
            }
            // Package rows take their name and prices from the package of each series package
            // line.
            if (invoice.getInvoiceSeriesPackages() != null) {
                if (invoice.getInvoiceSeriesPackages() != null
                        && invoice.getInvoiceSeriesPackages().size() > 0) {
                    CheckoutItem packagesLabelItem = new CheckoutItem();
                    packagesLabelItem.setLabel("Packages");
                    packagesLabelItem.setHeader(true);
                    checkoutItems.add(packagesLabelItem);
                }
                for (InvoiceSeriesPackage invoiceSeriesPackage : invoice.getInvoiceSeriesPackages()) {
                    com.cytevik.customer.models.appointment.Package packages = invoiceSeriesPackage.getAppointmentSeriesPackage().getpackage();
                    Price price = packages.getPrice();
                    String itemName = packages.getName();
                    String itemSpecialPrice = AppUtils.formatPrice(price.getSales());
                    String itemFinalPrice = AppUtils.formatPrice(price.getFinal1());
                    checkoutItems.add(new CheckoutItem(itemName, itemSpecialPrice, itemFinalPrice));
                }
            }
        }
        return checkoutItems;
    }

    /**
     * Removes duplicates among the memberships applied to services. The key is the part of the
     * action text before the first opening bracket, joined with the discount amount. For example,
     * actions "Gold (A)" and "Gold (B)", both with a discount of 5.0, give the same key "Gold
     * 5.0", so only the first is kept. Services with no applied membership are skipped.
     */
    private List<AppliedMembership> collectAppliedMemberships(Invoice invoice) {
        List<AppliedMembership> appliedMemberships = new ArrayList<>();
        List<String> previouslyAccepted = new ArrayList<>();
        for (InvoiceService invoiceService : invoice.getInvoiceServices()) {
            if (invoiceService.getAppliedMembership() != null) {
                // An action made only of opening brackets splits into an empty array and is
                // skipped by the length check.
                String[] actionSplit = invoiceService.getAppliedMembership().getAction().split("\\(");
                if (actionSplit.length > 0
                        && !previouslyAccepted.contains(actionSplit[0] + invoiceService.getAppliedMembership().getDiscountAmount())) {
                    previouslyAccepted.add(actionSplit[0] + invoiceService.getAppliedMembership().getDiscountAmount());
                    appliedMemberships.add(invoiceService.getAppliedMembership());
                }
            }
        }
        return appliedMemberships;
    }

    /**
     * Lists the session memberships that can pay for this invoice, ordered by end date. Nothing is
     * listed when the earliest service date is unknown, when the session has no memberships, or
     * when the payable amount is not positive.
     */
    private List<Membership> getEligibleMemberships() {
        Double serviceAmount = getPayableAmount();
        Date appointmentStartDate = getServiceDate();
        List<Membership> memberships = new ArrayList<>();
        if (appointmentStartDate != null) {
            if (AppSession.getInstance().getMembershipData() != null
                    && AppSession.getInstance().getMembershipData().getMemberships() != null
                    && AppSession.getInstance().getMembershipData().getMemberships().size() > 0) {
                for (Membership membership : AppSession.getInstance().getMembershipData().getMemberships()) {
                    Date startDate = DateUtils2.parseDate(membership.getMembershipStartD(),
                            "yyyy-M-d");
                    // A membership counts only if it started on or before the earliest service
                    // date.
                    if (startDate.before(appointmentStartDate)
                            || startDate.equals(appointmentStartDate)) {
                        // Both Active and Suspended memberships count as usable here.
                        if (membership.getMembershipStatus() == MembershipStatus.Active.getValue()
                                || membership.getMembershipStatus() == MembershipStatus.Suspended.getValue()) {
                            // The balance string must parse as a number and be above zero,
                            // otherwise parseDouble throws or the membership is skipped. In
                            // addition, the membership's sale center must match centerId, ignoring
                            // case, or the membership must not be marked for cross-center
                            // redemption.
                            if ((Double.parseDouble(membership.getMembershipBalance()) > 0
                                    && serviceAmount > 0)
                                    && (centerId.equalsIgnoreCase(membership.getSaleCenterId())
                                    || !membership.isCrossCenterRedemption())) {
                                memberships.add(membership);
                            }
                        }
                    }
                }
            }
        }
        //sort membership by expiry date.
        Collections.sort(memberships, new Comparator() {
            // Raw Comparator, so each element is cast to Membership before comparing.
            @Override
            public int compare(Object o, Object o2) {
                return compareByEndDate((Membership) o, (Membership) o2);
            }

            // Orders memberships by the natural order of their end-date values. A pair where
            // either end date is null compares as equal and keeps its relative order, because
            // Collections.sort is stable.
            public int compareByEndDate(Membership membership1, Membership membership2) {
                if (membership1.getMembershipEndD() != null &&
                        membership2.getMembershipEndD() != null)
                    return membership1.getMembershipEndD().compareTo(membership2.getMembershipEndD());
                return 0;
            }
        });
        return memberships;
    }

    /**
     * The total shown is the payable amount, not the invoice final price, so existing payments are
     * already subtracted. Each breakdown row appears only when its amount is positive.
     */
    private void showPrice(Price price) {
        Double totalAmount = getPayableAmount();
        totalAmtTv.setText(AppUtils.formatPrice(totalAmount));

        String taxVal = AppUtils.formatPrice(price.getTax());
        String ssgVal = AppUtils.formatPrice(price.getsSG());
        String envFee = AppUtils.formatPrice(price.getEnvironmentFee());
        String discountVal = AppUtils.formatPrice(price.getDiscount());
        String tipVal = AppUtils.formatPrice(price.getTip());
        String roundingVal = AppUtils.formatPrice(price.getRoundingCorrection());
        taxAmtTv.setText(taxVal);
        envFeeAmt.setText(envFee);
        tipAmtTv.setText(tipVal);
        discountAmtTv.setText(discountVal);
        roundingAmtTv.setText(roundingVal);

        // The tax row is hidden in tax-inclusive mode even when tax is positive, because the
        // including-tax line further down shows that amount instead.
        taxLyt.setVisibility((price.getTax() > 0.0
                && !AppUtils.isTaxInclusivePricingEnabled()) ? View.VISIBLE : View.GONE);
        envFeeLyt.setVisibility((price.getEnvironmentFee() > 0.0) ? View.VISIBLE : View.GONE);
        tipLableTv.setText(LabelProvider.getTipLabel());
        tipLyt.setVisibility((price.getTip() > 0.0) ? View.VISIBLE : View.GONE);
        if (price.getsSG() > 0.0) {
            ssgLyt.setVisibility(View.VISIBLE);
            ssgAmtTv.setText(ssgVal);
            ssgLableTv.setText(LabelProvider.getSsgLabel());
        } else {
            ssgLyt.setVisibility(View.GONE);
        }
        discountLyt.setVisibility((price.getDiscount() > 0.0) ? View.VISIBLE : View.GONE);
        roundingLyt.setVisibility((price.getRoundingCorrection() > 0.0) ? View.VISIBLE : View.GONE);
        // For example, tax of 4 with tax-inclusive pricing on shows the including-tax line with
        // the formatted 4 and the tax label, while the tax row stays hidden.
        if (price.getTax() > 0 && AppUtils.isTaxInclusivePricingEnabled()) {
            includeTaxTxt.setVisibility(View.VISIBLE);
            includeTaxTxt.setText(String.format(getString(R.string.including_tax), taxVal,
                    LabelProvider.getTaxLabel()));
        } else {
            includeTaxTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the invoice final price minus the payments summed by AppUtils.sumPayments. For
     * example, a final price of 80 with 30 paid returns 50. It returns 0.0 when there is no model,
     * invoice or price, which also hides the picker row and empties the eligible membership list.
     */
    private Double getPayableAmount() {
        if (checkoutModel != null
                && checkoutModel.getInvoice() != null
                && checkoutModel.getInvoice().getPrice() != null) {
            return checkoutModel.getInvoice().getPrice().getFinal()
                    - AppUtils.sumPayments(checkoutModel);
        }
        return 0.0;
    }

    /**
     * Collects the appointment service of each invoice service and regroups them so add-ons sit
     * under their parent; the new map replaces the old one.
     */
    private void cacheServices(List<InvoiceService> invoiceServiceList) {
        List<AppointmentService> servicesList = new ArrayList<>();
        for (InvoiceService invoiceService : invoiceServiceList) {
            servicesList.add(invoiceService.getAppointmentService());
        }
        servicesByGroup = AppUtils.groupAddOnsByParent(servicesList);
    }

    /**
     * Gathers the appointment services from the stored invoice, or none when the invoice has no
     * services, and returns the earliest date that AppUtils finds among them.
     */
    private Date getServiceDate() {
        List<AppointmentService> appointmentServiceList = new ArrayList<>();
        if (checkoutModel != null
                && checkoutModel.getInvoice().getInvoiceServices() != null
                && checkoutModel.getInvoice().getInvoiceServices().size() > 0) {
            for (InvoiceService invoiceService : checkoutModel.getInvoice().getInvoiceServices()) {
                appointmentServiceList.add(invoiceService.getAppointmentService());
            }
        }
        return AppUtils.getEarliestDate(appointmentServiceList);
    }

    /**
     * Controlled by the presenter around its requests.
     */
    @Override
    public void showProgress(boolean show) {
        progressbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the settings in the app session for later screens to read, and reports any server
     * error without showing it to the user.
     */
    @Override
    public void onInvoiceSettings(InvoiceSettingResponse invoiceSettingResponse) {
        if (invoiceSettingResponse != null) {
            AppSession.getInstance().setInvoiceSettings(invoiceSettingResponse);
        }
        if (invoiceSettingResponse != null) {
            if (invoiceSettingResponse.getError() != null) {
                ErrorReporter.getInstance().logError(String.format("Api Error, Error : %1$s, code: %2$s", invoiceSettingResponse.getError().getMessage(),
                        invoiceSettingResponse.getError().getStatusCode()), "Check Out", centerId, null);
            }
        }
    }

    /**
     * Loads the checkout only on success. An error is reported silently, so after a failed basic
     * pricing the screen stays without checkout data.
     */
    @Override
    public void onBasicPricing(ProcessBasicPricingResponse processBasicPricingResponse) {
        if (processBasicPricingResponse != null && processBasicPricingResponse.getSuccess()) {
            loadCheckout();
        }
        if (processBasicPricingResponse != null) {
            if (processBasicPricingResponse.getError() != null) {
                ErrorReporter.getInstance().logError(String.format("Api Error, Error : %1$s, code: %2$s", processBasicPricingResponse.getError().getMessage(),
                        processBasicPricingResponse.getError().getStatusCode()), "Check Out", centerId, null);
            }
        }
    }

    /**
     * Every message shown to the user through this method is also sent to the error reporter under
     * the Check Out tag with the center id.
     */
    @Override
    public void showError(String message) {
        AppUtils.showSnackBar(checkoutFullLyt, message);
        ErrorReporter.getInstance().logError(message, "Check Out", centerId, null);
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The presenter is created directly in onCreateView, so this callback keeps nothing.
     */
    @Override
    public void setPresenter(CheckoutContract.Presenter presenter) {

    }

    /**
     * Sets the environmental fee label from the center settings. When those are missing but an
     * error message exists, it shows a toast and reports the error; otherwise the label keeps its
     * layout text.
     */
    @Override
    public void onCenterSettings(GetCenterSettingResponse getCenterSettingResponse) {

        if (getCenterSettingResponse != null && getCenterSettingResponse.getSettings() != null &&
                getCenterSettingResponse.getSettings().getEnvironmentalFee() != null) {
            envFeeLabel.setText(getCenterSettingResponse.getSettings().getEnvironmentalFee().getName());
        } else if (getCenterSettingResponse != null && getCenterSettingResponse.getError() != null &&
                getCenterSettingResponse.getError().getMessage() != null) {
            showToast(getCenterSettingResponse.getError().getMessage());
            ErrorReporter.getInstance().logError(String.format("Api Error, Error : %1$s, code: %2$s", getCenterSettingResponse.getError().getMessage(),
                    getCenterSettingResponse.getError().getStatusCode()), "Check Out", centerId, null);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss() {

    }


    /**
     * The pay button and the autopay footer share one action, so a footer tap follows the same
     * tips-or-payment choice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkout_pay_tv:
            case R.id.rl_autopay_footer:
                // Tips come first when the organization allows tips and the invoice has
                // tip-eligible sales above zero; otherwise the payment screen opens directly.
                if (AppSession.getInstance().getOrganizationSettings() != null
                        && AppSession.getInstance().getOrganizationSettings().getGeneral() != null
                        && AppSession.getInstance().getOrganizationSettings().getGeneral().isTipsEnabledForOrganisation()
                        && TipCalculator.sumTipEligibleSales(checkoutModel) > 0.0) {
                    openTipsScreen();
                } else {
                    openPaymentScreen();
                }
                break;
            case R.id.apply_promocode:
                applyPromoCode();
                break;
        }
    }

    /**
     * Sends the trimmed-free text exactly as typed, together with the center and invoice ids; an
     * empty field shows a prompt and sends nothing. The result arrives in onCampaignApplied.
     */
    private void applyPromoCode() {
        String promoCode = applyEditText.getText().toString();
        if (!TextUtils.isEmpty(promoCode)) {
            HashMap<String, String> eventMap = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.CheckoutEvents.APPLY_PROMO_CODE, eventMap);
            ApplyCampaignRequest applyCampaignRequest = new ApplyCampaignRequest();
            applyCampaignRequest.setCenterId(centerId);
            applyCampaignRequest.setCode(promoCode);
            applyCampaignRequest.setInvoiceId(invoiceId);

            presenter.applyCampaign(applyCampaignRequest);
        } else {
            AppUtils.showSnackBar(checkoutFullLyt, getString(R.string.plz_promo_code));
        }
    }

    /**
     * Reached from showCheckout when nothing is left to pay. The invoice id is passed to
     * EmailValidator.updateAppointmentStatus and recorded in ClosedInvoiceStore before
     * navigateAfterPayment decides where to go.
     */
    private void completeAppointment() {
        AppointmentStatusRequest statusRequest = new AppointmentStatusRequest();
        statusRequest.setStatus(AppointmentStatus.CLOSED.getValue());
        // The invoice is closed on the server and its id recorded as closed before leaving the screen.
        EmailValidator.updateAppointmentStatus(checkoutModel.getInvoice().getId());
        ClosedInvoiceStore.add(checkoutModel.getInvoice().getId());
        navigateAfterPayment(checkoutModel.getInvoice().getAppointmentGroupId());
    }

    /**
     * Counts only services that are not add-ons, where an add-on flag of null counts as not an
     * add-on. It returns true when every counted service has COMPLETED progress, and false when
     * there are no services. For example, two main services both completed plus one add-on gives 2
     * completed of 2, so true; if every service is an add-on, 0 equals 0 and the result is also
     * true.
     */
    private boolean allServicesCompleted() {
        boolean result = false;
        if (checkoutModel != null
                && checkoutModel.getInvoice().getInvoiceServices() != null
                && checkoutModel.getInvoice().getInvoiceServices().size() > 0) {
            int appointmentsCount = 0;
            int completedCount = 0;
            for (InvoiceService invoiceService : checkoutModel.getInvoice().getInvoiceServices()) {
                if (invoiceService.getAppointmentService().getAddOn() == null
                        || (invoiceService.getAppointmentService().getAddOn() != null
                        && !invoiceService.getAppointmentService().getAddOn())) {
                    appointmentsCount++;
                    if (invoiceService.getAppointmentService().getProgress() == AppointmentProgress.COMPLETED.getValue()) {
                        completedCount++;
                    }
                }
            }
            if (appointmentsCount == completedCount) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Opens feedback when all services are completed and the invoice asks for feedback that has
     * not expired. Otherwise it goes to the queue home when that flag is on, or to the regular
     * home screen.
     */
    private void navigateAfterPayment(String appointmentGroupId) {
        if (checkoutModel.getInvoice() != null
                && allServicesCompleted()
                && checkoutModel.getInvoice().getCollectFeedback()
                && !checkoutModel.getInvoice().isFeedbackExpired()) {
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("Type", "read");
            eventMap.put("From", "payment");
            AnalyticsHelper.logEvent(AnalyticsEvents.FeedbackEvents.VIEW, eventMap);
            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
            intent.putExtra("appointment_group_id", appointmentGroupId);
            intent.putExtra("checkout_model", checkoutModel);
            // NEW_TASK with CLEAR_TASK clears the existing back stack, so back from feedback
            // cannot return to this checkout. The extras ask the feedback screen to open the main
            // activity afterwards and to offer a skip option.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("open_main_activity", true);
            intent.putExtra("show_feedback_skip", true);
            startActivity(intent);
        } else if (FeatureFlags2.queueEnabled) {
            AppUtils.openQueueHome(getActivity());
        } else {
            AppUtils.openHomeScreen(getActivity());
        }
    }

    /**
     * First step of applying a membership from the adapter. The membership is remembered so that
     * onEligibleAmount can credit it once the server returns the eligible amount.
     */
    @Override
    public void onMembershipApplied(Membership membership) {
        this.selectedMembership = membership;
        presenter.getEligibleAmount(invoiceId,
                selectedMembership.getId());
    }

    /**
     * Sends one removal request for every membership payment whose transaction id matches
     * membershipId, ignoring case; if nothing matches, no request is sent. Each successful removal
     * arrives in onPaymentRemoved, which reloads the screen.
     */
    @Override
    public void onMembershipUnapplied(String membershipId) {
        if (checkoutModel != null
                && checkoutModel.getInvoice() != null
                && checkoutModel.getInvoice().getPayments() != null
                && checkoutModel.getInvoice().getPayments().size() > 0) {
            for (Payment payment : checkoutModel.getInvoice().getPayments()) {
                if (payment.getPaymentOption().getPaymentMode() == PaymentMode.MEMBERSHIP.getValue()
                        && payment.getTransactionId().equalsIgnoreCase(membershipId)) {
                    HashMap<String, String> eventMap = new HashMap<>();
                    AnalyticsHelper.logEvent(AnalyticsEvents.CheckoutEvents.REMOVE_MEMBERSHIP_PAYMENT, eventMap);
                    RemovePaymentRequest removePaymentRequest = new RemovePaymentRequest();
                    removePaymentRequest.setInvoiceId(invoiceId);
                    removePaymentRequest.setTransactionId(payment.getTransactionId());
                    presenter.removePayment(removePaymentRequest);
                }
            }
        }
    }
}
