/*
 * Shows the after-checkout tip screen and turns the customer's choice into either a payment
 * hand-off or a tip-only charge. In the checkout flow it reads tip-eligible sales from the
 * checkout model passed in arguments and prices three suggested tips from cached session settings.
 * The custom numpad, the custom amount field or a circle sets the tip, and doneBtn or notip opens
 * PaymentActivity with it. In tip-notification mode it goes through the presenter in a fixed
 * order. Checkout details arrive in onCheckoutLoaded, which requests invoice settings, and
 * onInvoiceSettingsLoaded prices the circles. On pay, auto-pay settings supply the account, the
 * payment is initialized, and the flow moves to a hosted web page, feedback or home. The fields
 * tipAmount, serviceTotal, usePercentTips and the per-circle percents and amounts are shared by
 * all these paths.
 */
package com.cytevik.customer.screen.tips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.CircleviewCustomTip;
import com.cytevik.customer.models.appointment.CheckoutRequestModel;
import com.cytevik.customer.models.appointment.CheckoutResponseModel;
import com.cytevik.customer.models.appointment.InvoiceService;
import com.cytevik.customer.models.appointment.Payment;
import com.cytevik.customer.models.enums.PaymentMode;
import com.cytevik.customer.models.enums.TransactionSource;
import com.cytevik.customer.models.enums.TransactionType;
import com.cytevik.customer.models.payment.AutoPayGetResponse;
import com.cytevik.customer.models.payment.InitializePaymentRequest;
import com.cytevik.customer.models.payment.InitializePaymentResponse;
import com.cytevik.customer.models.payment.PaymentDetails;
import com.cytevik.customer.models.payment.TransactionDetails;
import com.cytevik.customer.models.setting.InvoiceSettingResponse;
import com.cytevik.customer.models.setting.TipSettings;
import com.cytevik.customer.screen.feedback.FeedbackActivity;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.screen.payment.PaymentActivity;
import com.cytevik.customer.screen.webview.WebViewActivity;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.customnumpad.CustomNumPad;
import com.cytevik.customer.utils.customnumpad.NumPadListener;
import com.cytevik.myhavensalon.R;

import java.text.DecimalFormat;
import java.util.HashMap;

public class PaymentTipFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, PaymentTipContract.PaymentTipView {

    /**
     * Three suggested-tip circles. A circle is marked chosen by its selected fill layout and by
     * switching its texts to the nav foreground color.
     */
    @BindView(R.id.customtipview_one)
    CircleviewCustomTip customtipviewOne;
    @BindView(R.id.customtipview_two)
    CircleviewCustomTip customtipviewTwo;
    @BindView(R.id.customtipview_three)
    CircleviewCustomTip customtipviewThree;

    /**
     * Shows the current tip as text. validateAndPay parses this text back into tipAmount, so
     * whatever writes here (a circle, the numpad or notip) decides the amount sent on.
     */
    @BindView(R.id.paytip_edt)
    TextView paytipEdt;
    @BindView(R.id.notip_btn)
    TextView notipBtn;
    @BindView(R.id.custom_tip_btn)
    TextView customTipBtn;
    @BindView(R.id.custom_input)
    RelativeLayout customInput;
    /**
     * Each text change re-prices the tip through the watcher set up in onCreateView.
     */
    @BindView(R.id.custom_tip_amount)
    EditText customTipAmount;

    @BindView(R.id.invoice_amt)
    TextView invoiceAmt;

    /**
     * Checkout-flow button: validates the field and opens PaymentActivity. Tip-notification mode
     * hides it and uses doneButton instead.
     */
    @BindView(R.id.doneBtn)
    Button doneBtn;
    @BindView(R.id.rl_tips_Amount)
    RelativeLayout rlTipsAmount;

    @BindView(R.id.chk_default_tip)
    CheckBox chkDefaultTip;
    @BindView(R.id.tips_layout)
    RelativeLayout tipLayoutFUll;
    @BindView(R.id.tvTipsPercentageLabel)
    TextView tvTipsPercentageLabel;

    @BindView(R.id.progressBar)
    ProgressBar progressbar;

    /**
     * Tip-notification pay button. It is made unclickable while a payment runs and is clickable
     * again only after onPaymentError or a non-OK web result.
     */
    @BindView(R.id.doneButton)
    Button doneButton;
    /**
     * Made visible only when onCheckoutLoaded finds feedback enabled.
     */
    @BindView(R.id.skip_and_leave_button)
    Button skipAndLeaveBtn;
    @BindView(R.id.ll_auto_tip)
    LinearLayout llAutoTip;
    @BindView(R.id.selcted_tips_circle)
    LinearLayout selctedTipsCircle;
    @BindView(R.id.rl_invoice_amount)
    RelativeLayout rlInvoiceAmount;
    @BindView(R.id.tv_auto_tip)
    TextView tvAutoTip;
    @BindView(R.id.tv_auto_pay_charged)
    TextView tvAutoPayCharged;
    @BindView(R.id.ll_auto_pay_charged)
    LinearLayout llAutoPayCharged;
    @BindView(R.id.invLable)
    TextView invLable;
    @BindView(R.id.ll_additional_tip)
    LinearLayout llAdditionalTip;
    @BindView(R.id.tv_additional_tip)
    TextView tvAdditionalTip;
    @BindView(R.id.rl_customer_message)
    LinearLayout rlCustomerMessage;
    @BindView(R.id.thank_you_message)
    TextView thankYouMessage;
    @BindView(R.id.currencyLable)
    TextView currencyLable;
    /**
     * Shown in place of the circles when the custom amount toggle is on.
     */
    @BindView(R.id.num_pad)
    CustomNumPad numPad;
    @BindView(R.id.ll_auto_pay)
    LinearLayout llAutoPay;
    @BindView(R.id.llTipNotification)
    LinearLayout llTipNotification;

    /**
     * Created in onCreateView and released in onDestroyView.
     */
    private PaymentTipContract.TipPresenter presenter;
    private String invoiceId;
    private String invoiceNumber;
    private String centerId;
    private String appointmentGroupId;
    /**
     * Set only in onAutoPayLoaded. buildPaymentRequest reads it, so it must arrive before a
     * request is built.
     */
    private String paymentAccountId;


    /**
     * Taken from arguments. In the checkout flow onCreateView dereferences it directly, so that
     * flow needs it non-null.
     */
    private CheckoutResponseModel checkoutModel;


    /**
     * Ends as the sum of sales prices of every invoice service, set in onCreateView and again in
     * onCheckoutLoaded.
     */
    private double invoiceSubtotal;

    /**
     * The tip currently chosen. It is sent to PaymentActivity under "tips" and placed in the
     * payment request as both the tip and the transaction amount.
     */
    private double tipAmount = 0.0;
    /**
     * Default circle fractions, 0.25, 0.20 and 0.15, replaced only by matching suggested-tip
     * settings. For example, serviceTotal 80 gives tips of 20, 16 and 12.
     */
    private double tipPercentOne = 0.25;
    private double tipPercentTwo = 0.20;
    private double tipPercentThree = 0.15;
    /**
     * Per-circle tip amounts: fixed amounts from settings in flat mode, or serviceTotal times the
     * circle's fraction in percent mode.
     */
    private double tipAmountOne;
    private double tipAmountTwo;
    private double tipAmountThree;
    /**
     * One flag for all three circles. Each applySuggestedTip call whose check matches overwrites
     * it, and they run in order one, two, three, so the last matching setting wins.
     */
    private boolean usePercentTips = true;
    /**
     * Tip-eligible sales total. It is the base for every percent tip, for numpad percentages and
     * for the invoice amount label.
     */
    private double serviceTotal = 0.0;
    private TipSettings tipSettings;
    /**
     * Set only in onCheckoutLoaded. It decides whether skip-and-leave and a finished payment go to
     * FeedbackActivity or HomeActivity.
     */
    private boolean feedbackEnabled = false;
    private boolean fromTipNotification = false;
    /**
     * When true, openPaymentScreen and skip-and-leave finish the host activity after starting the
     * next screen.
     */
    private boolean finishOnExit = false;
    /**
     * These three views are looked up with findViewById in onCreateView rather than bound by
     * ButterKnife.
     */
    private TextView chargedAmountLabel;
    private LinearLayout benefitsSection;
    private TextView benefitsAppliedLabel;

    /**
     * Packs the inputs into the argument Bundle under the keys onCreateView reads back. The
     * Boolean is unboxed by putBoolean, so passing null throws NullPointerException.
     */
    public static PaymentTipFragment newInstance(String invoiceId, CheckoutResponseModel checkoutResponseModel, String invoiceNumber,
                                                 String centerId, String appointmentGroupId, Boolean isFromTipNotification) {
        Bundle args = new Bundle();
        PaymentTipFragment fragment = new PaymentTipFragment();
        args.putString("invoice_id", invoiceId);
        args.putParcelable("checkout_model", checkoutResponseModel);
        args.putString("invoice_number", invoiceNumber);
        args.putString("center_id", centerId);
        args.putString("appointment_group_id", appointmentGroupId);
        args.putBoolean("is_from_tip_notification", isFromTipNotification);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must happen before any @BindView field is touched below. The soft input mode
        // keeps the system keyboard hidden when the window takes focus.
        View view = inflater.inflate(R.layout.tips_page_fragment, container, false);
        ButterKnife.bind(this, view);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // These views are not ButterKnife-bound, so they are found in the freshly inflated view.
        benefitsSection = (LinearLayout) view.findViewById(R.id.ll_auto_pay_benefits_section);
        benefitsAppliedLabel = (TextView) view.findViewById(R.id.auto_pay_benefits_applied_tv);
        chargedAmountLabel = (TextView) view.findViewById(R.id.invoice_amount_charged);
        TextView additionalLabel = (TextView) view.findViewById(R.id.additional_tip_lyt_tv_label);
        TextView alreadyPaidLabel = (TextView) view.findViewById(R.id.already_added_tips_label);

        presenter = new TipPresenterImpl(this);

        // Without arguments every id stays null and fromTipNotification stays false.
        Bundle b = getArguments();
        if (b != null) {
            invoiceId = b.getString("invoice_id");
            invoiceNumber = b.getString("invoice_number");
            centerId = b.getString("center_id");
            checkoutModel = b.getParcelable("checkout_model");
            appointmentGroupId = b.getString("appointment_group_id");
            fromTipNotification = b.getBoolean("is_from_tip_notification", false);

        }
        // Computed before the mode split so both paths and the invoice amount label have a base.
        // Notification mode recomputes it when onCheckoutLoaded arrives.
        serviceTotal = AppointmentUtils.sumTipEligibleSales(checkoutModel);
        notipBtn.setText(String.format(getString(R.string.no_tip), LabelProvider.getTipLabel()));
        doneBtn.setText(String.format(getString(R.string.tip_done_text_btn_lable), LabelProvider.getTipLabel()));

        // Notification mode hides the checkout controls and shows the auto-pay summary and
        // thank-you message. The circles keep spinning until invoice settings arrive and
        // applyTipSettings runs.
        if (fromTipNotification) {
            requestCheckoutDetails();
            notipBtn.setVisibility(View.GONE);
            doneBtn.setVisibility(View.GONE);
            llTipNotification.setVisibility(View.VISIBLE);
            llAutoPay.setVisibility(View.VISIBLE);
            rlInvoiceAmount.setVisibility(View.GONE);
            customTipBtn.setVisibility(View.GONE);
            llAdditionalTip.setVisibility(View.GONE);
            rlTipsAmount.setVisibility(View.GONE);
            rlCustomerMessage.setVisibility(View.VISIBLE);
            thankYouMessage.setText(AppSession.getInstance().getTipNotificationSettings().getPostTipThankyouMessage());
            customInput.setVisibility(View.VISIBLE);
        } else {
            invoiceSubtotal = checkoutModel.getInvoice().getPrice().getSales();
            invoiceSubtotal = sumServicePrices(checkoutModel);
            // The checkout flow prices the circles at once from invoice settings already cached in
            // AppSession, instead of waiting for a presenter callback.
            applyTipSettings();
        }

        // Any edit of the custom amount clears the circle selection and re-prices tipAmount and
        // the pay button.
        customTipAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("PaymentTipFragment", "before text changed");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // For example, text "12.5" sets tipAmount to 12.5, shows it as the additional
                    // tip and puts the formatted 12.5 into the pay button label.
                    if (!TextUtils.isEmpty(charSequence.toString())) {
                        resetTipSelection();
                        tipAmount = Double.parseDouble(charSequence.toString());
                        llAdditionalTip.setVisibility(View.VISIBLE);
                        // The typed number is the tip amount, in percent mode too: the tip shown
                        // is the tip charged.
                        tvAdditionalTip.setText(AppUtils.formatPrice(tipAmount));
                        doneButton.setText(String.format(getString(R.string.auto_pay_tip_pay_btn_txt), AppUtils.formatPrice(tipAmount)));

                    } else {
                        tipAmount = 0.0;
                        llAdditionalTip.setVisibility(View.VISIBLE);
                        tvAdditionalTip.setText(AppUtils.formatPriceFloat(0));
                        doneButton.setText(getString(R.string.pay_label));
                    }
                } catch (NumberFormatException e) {
                    customInput.setVisibility(View.VISIBLE);
                    customTipAmount.setText("0");
                    tvAdditionalTip.setVisibility(View.VISIBLE);
                    tvAdditionalTip.setText(AppUtils.formatPriceFloat(0));
                    doneButton.setText(getString(R.string.pay_label));
                    tipAmount = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("PaymentTipFragment", "after text changed");
            }
        });

        alreadyPaidLabel.setText(String.format(getString(R.string.auto_pay_tip), LabelProvider.getTipLabel()));
        additionalLabel.setText(String.format(getString(R.string.additional_tip), LabelProvider.getTipLabel()));
        currencyLable.setText(AppUtils.getCurrencySymbol());
        // Only the GO action on this field is handled, by hiding the keyboard.
        paytipEdt.setOnEditorActionListener(this);
        customtipviewOne.setOnClickListener(this);
        customtipviewTwo.setOnClickListener(this);
        customtipviewThree.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        skipAndLeaveBtn.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        notipBtn.setOnClickListener(this);
        customTipBtn.setOnClickListener(this);
        notipBtn.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        customTipBtn.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Shows serviceTotal, not invoiceSubtotal, with a leading space.
        invoiceAmt.setText(" " + AppUtils.formatPrice(serviceTotal));

        // The tip field only displays values, starting at a zero amount. Circles, the numpad and
        // notip write its text.
        paytipEdt.setEnabled(false);
        paytipEdt.setClickable(false);
        tipAmount = 0.0;
        paytipEdt.setText(AppUtils.formatAmount(0.0));
        paytipEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTipSelection();
            }
        });
        notipBtn.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // All circles start unselected in the body text color.
        setTipTextColors(customtipviewOne, customtipviewTwo, customtipviewThree,
                getResources().getColor(R.color.body_text_color), getResources().getColor(R.color.body_text_color),
                getResources().getColor(R.color.body_text_color));
        // Opening this screen clears the session's pending-tip flag.
        AppSession.getInstance().setTipPending(false);
        // The numpad writes plain amounts straight into the tip field and converts percentages
        // against serviceTotal. tipAmount itself is set later, when validateAndPay parses the
        // field.
        numPad.setListener(new NumPadListener() {
            @Override
            public void onAmountChanged(String value, int resourceId) {
                paytipEdt.setText(value);
            }

            @Override
            public void onPercentageChanged(String percentageValue, int resourceId) {

                // For example, "18%" with serviceTotal 50 strips the sign, parses 18 and writes
                // the formatted 9.0. Empty text after stripping leaves the field as it was.
                String oldStr = percentageValue.replaceAll("%", "");
                if (!TextUtils.isEmpty(oldStr)) {
                    double value = Double.parseDouble(oldStr);
                    double percentBasedValue = serviceTotal * (value / 100);
                    String formattedValue = AppUtils.formatAmount(percentBasedValue);
                    paytipEdt.setText(formattedValue);
                }

            }
        });
        return view;
    }

    /**
     * Shows spinners in all circles, then asks the presenter for checkout details for this group
     * and invoice. The answer arrives in onCheckoutLoaded.
     */
    private void requestCheckoutDetails() {
        customtipviewOne.getProgressBar().setVisibility(View.VISIBLE);
        customtipviewTwo.getProgressBar().setVisibility(View.VISIBLE);
        customtipviewThree.getProgressBar().setVisibility(View.VISIBLE);
        CheckoutRequestModel model = new CheckoutRequestModel();
        model.setAppointmentGroupId(appointmentGroupId);
        model.setInvoiceId(invoiceId);
        presenter.getCheckoutDetails(model);
    }

    /**
     * Adds the sales price of each invoice service. An empty service list gives 0, and a null
     * invoice or service list throws.
     */
    private double sumServicePrices(CheckoutResponseModel checkoutResponseModel) {
        double subTotal = 0;
        for (InvoiceService invoiceService : checkoutResponseModel.getInvoice().getInvoiceServices()) {
            subTotal += invoiceService.getAppointmentService().getPrice().getSales();
        }
        return subTotal;
    }

    /**
     * Clears every circle's selection and returns all circle texts to the body color, without
     * changing tipAmount.
     */
    private void resetTipSelection() {
        customtipviewOne.getFillCircleTipLyt().setSelected(false);
        customtipviewTwo.getFillCircleTipLyt().setSelected(false);
        customtipviewThree.getFillCircleTipLyt().setSelected(false);
        setTipTextColors(customtipviewOne, customtipviewTwo, customtipviewThree,
                getResources().getColor(R.color.body_text_color), getResources().getColor(R.color.body_text_color),
                getResources().getColor(R.color.body_text_color));

    }


    /**
     * Pairs with the presenter created in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
    }

    /**
     * Dispatches every button and circle this fragment listens to.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customtipview_one:
                // In percent mode the tip is serviceTotal times the circle's fraction, otherwise
                // the circle's fixed amount. For example, 60 × 0.25 gives 15, which fills the
                // field, the additional tip label and the pay button.
                tipAmount = usePercentTips ? (float) serviceTotal * tipPercentOne : tipAmountOne;
                customtipviewOne.getFillCircleTipLyt().setSelected(true);
                customtipviewTwo.getFillCircleTipLyt().setSelected(false);
                customtipviewThree.getFillCircleTipLyt().setSelected(false);
                paytipEdt.setText(AppUtils.formatAmount(tipAmount));
                llAdditionalTip.setVisibility(View.VISIBLE);
                tvAdditionalTip.setText(AppUtils.formatPrice(tipAmount));
                doneButton.setText(String.format(getString(R.string.auto_pay_tip_pay_btn_txt), AppUtils.formatPrice(tipAmount)));
                setTipTextColors(customtipviewOne, customtipviewTwo, customtipviewThree,
                        getResources().getColor(R.color.nav_foreground_color), getResources().getColor(R.color.body_text_color),
                        getResources().getColor(R.color.body_text_color));
                break;
            case R.id.customtipview_two:
                tipAmount = usePercentTips ? (float) serviceTotal * tipPercentTwo : tipAmountTwo;
                customtipviewOne.getFillCircleTipLyt().setSelected(false);
                customtipviewTwo.getFillCircleTipLyt().setSelected(true);
                customtipviewThree.getFillCircleTipLyt().setSelected(false);
                paytipEdt.setText(AppUtils.formatAmount(tipAmount));
                llAdditionalTip.setVisibility(View.VISIBLE);
                tvAdditionalTip.setText(AppUtils.formatPrice(tipAmount));
                doneButton.setText(String.format(getString(R.string.auto_pay_tip_pay_btn_txt), AppUtils.formatPrice(tipAmount)));
                setTipTextColors(customtipviewOne, customtipviewTwo, customtipviewThree,
                        getResources().getColor(R.color.body_text_color), getResources().getColor(R.color.nav_foreground_color),
                        getResources().getColor(R.color.body_text_color));

                break;
            case R.id.customtipview_three:
                tipAmount = usePercentTips ? (float) serviceTotal * tipPercentThree : tipAmountThree;
                customtipviewOne.getFillCircleTipLyt().setSelected(false);
                customtipviewTwo.getFillCircleTipLyt().setSelected(false);
                customtipviewThree.getFillCircleTipLyt().setSelected(true);
                paytipEdt.setText(AppUtils.formatAmount(tipAmount));

                customtipviewThree.getTxtValue().setTextColor(getResources().getColor(R.color.nav_foreground_color));
                customtipviewThree.getTxtpercent().setTextColor(getResources().getColor(R.color.nav_foreground_color));
                llAdditionalTip.setVisibility(View.VISIBLE);
                tvAdditionalTip.setText(AppUtils.formatPrice(tipAmount));
                doneButton.setText(String.format(getString(R.string.auto_pay_tip_pay_btn_txt), AppUtils.formatPrice(tipAmount)));
                setTipTextColors(customtipviewOne, customtipviewTwo, customtipviewThree,
                        getResources().getColor(R.color.body_text_color), getResources().getColor(R.color.body_text_color),
                        getResources().getColor(R.color.nav_foreground_color));

                break;
            case R.id.doneBtn:
                validateAndPay();
                break;
            // Starts the tip-only charge: it shows progress, fetches auto-pay settings, and blocks
            // repeat taps until the flow re-enables the button.
            case R.id.doneButton:
                showProgress(true);
                presenter.getAutoPaySettings(AppSession.getInstance().getUserId());
                doneButton.setClickable(false);
                break;
            // A zero tip skips validateAndPay and opens PaymentActivity directly after logging the
            // analytics event.
            case R.id.notip_btn:
                HashMap<String, String> params = new HashMap<>();
                params.put("Type", "notip");
                AnalyticsHelper.logEvent(AnalyticsEvents.TipEvent.TIP_SELECTED, params);
                tipAmount = 0;
                paytipEdt.setText(AppUtils.formatAmount(0.0));
                resetTipSelection();
                openPaymentScreen();
                break;
            // With feedback enabled the customer goes to FeedbackActivity, which is flagged to
            // open the main activity. Otherwise HomeActivity starts and this activity is not
            // finished.
            case R.id.skip_and_leave_button:
                if (feedbackEnabled) {
                    HashMap<String, String> paramsLeave = new HashMap<>();
                    AnalyticsHelper.logEvent(AnalyticsEvents.PaymentEvent.SKIP_AND_LEAVE, paramsLeave);
                    Intent feedBackIntent = new Intent(getActivity(), FeedbackActivity.class);
                    feedBackIntent.putExtra("open_main_activity", true);
                    feedBackIntent.putExtra("appointment_group_id", this.appointmentGroupId);
                    feedBackIntent.putExtra("center_id", this.centerId);
                    startActivity(feedBackIntent);

                    if (finishOnExit && getActivity() != null)
                        getActivity().finish();
                } else {
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                }


                break;
            case R.id.custom_tip_btn:
                toggleCustomTipInput();
                break;
        }
    }

    /**
     * Builds a tip-only charge in which the transaction amount equals tipAmount and invoice values
     * are used. It is called both in onAutoPayLoaded and in openHostedPayment, each time from the
     * current fields.
     */
    private InitializePaymentRequest buildPaymentRequest() {
        InitializePaymentRequest initializePaymentRequest = new InitializePaymentRequest();

        PaymentDetails paymentDetails = new PaymentDetails();
        paymentDetails.setTipAmount(tipAmount);
        paymentDetails.setTransactionAmount(tipAmount);
        paymentDetails.setUseInvoiceValues(true);

        TransactionDetails transactionDetails = new TransactionDetails();
        transactionDetails.setSource(TransactionSource.MOBILE.getValue());
        transactionDetails.setPaymentaccountID(paymentAccountId);
        transactionDetails.setInvoiceId(invoiceId);
        transactionDetails.setTransactionType(TransactionType.SALE.getValue());
        transactionDetails.setUserId(AppSession.getInstance().getUserId());
        transactionDetails.setApplicationSource(String.format(getString(R.string.application_source), AppUtils.getVersionName(getActivity())));
        transactionDetails.setCardreaderId(-1);
        transactionDetails.setGuestName(AppSession.getInstance().getGuestDetails() != null ? AppSession.getInstance().getGuestDetails().getGuestFName() : null);

        // The processor id comes from the first configured card reader, or is an empty string when
        // there are none.
        String processorId = AppSession.getInstance().getCardReaderSettings() != null
                && AppSession.getInstance().getCardReaderSettings().getCardReaders() != null
                && !AppSession.getInstance().getCardReaderSettings().getCardReaders().isEmpty()
                ? AppSession.getInstance().getCardReaderSettings().getCardReaders().get(0).getProcessorId() : "";
        transactionDetails.setProcessorId(processorId);
        transactionDetails.setProtocol("https");
        transactionDetails.setShareCardsToWeb(true);

        initializePaymentRequest.setTransactionDetails(transactionDetails);
        initializePaymentRequest.setPaymentDetails(paymentDetails);
        return initializePaymentRequest;
    }

    /**
     * Circle visibility decides the direction. Opening the numpad keeps the current tip, while
     * going back to the circles zeroes tipAmount and the field.
     */
    private void toggleCustomTipInput() {

        if (selctedTipsCircle.getVisibility() == View.VISIBLE) {
            customTipBtn.setText(getString(R.string.back_lable));
            selctedTipsCircle.setVisibility(View.GONE);
            numPad.setVisibility(View.VISIBLE);
            llAdditionalTip.setVisibility(View.GONE);
        } else {
            tipAmount = 0.0;
            paytipEdt.setText(AppUtils.formatAmount(0.0));
            customTipBtn.setText(getString(R.string.enter_cutom_amt_lable));
            selctedTipsCircle.setVisibility(View.VISIBLE);
            numPad.setVisibility(View.GONE);
            llAdditionalTip.setVisibility(View.GONE);
        }

    }

    /**
     * Applies each color to both the percent and value texts of its matching circle.
     */
    private void setTipTextColors(CircleviewCustomTip one, CircleviewCustomTip two, CircleviewCustomTip three,
                                  int oneColor, int twoColor, int threeColor) {
        one.getTxtpercent().setTextColor(oneColor);
        one.getTxtValue().setTextColor(oneColor);
        two.getTxtpercent().setTextColor(twoColor);
        two.getTxtValue().setTextColor(twoColor);
        three.getTxtpercent().setTextColor(threeColor);
        three.getTxtValue().setTextColor(threeColor);
    }

    /**
     * Logs a "custom" selection when the field has text, then parses the field as the tip before
     * checking it against the invoice.
     */
    private void validateAndPay() {
        if (paytipEdt.getText().toString() != null && !paytipEdt.getText().toString().equalsIgnoreCase("")
                && paytipEdt.getText().toString().length() > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("Type", "custom");
            AnalyticsHelper.logEvent(AnalyticsEvents.TipEvent.TIP_SELECTED, params);
        }

        tipAmount = Double.parseDouble(paytipEdt.getText().toString());
        // When the invoice has a tip of zero or more, payment proceeds only if
        // AppUtils.positiveDifference of the entered tip and the invoice tip is above zero.
        // Otherwise a snackbar asks for a tip (invoice tip 0) or quotes the invoice's existing
        // tip.
        if (checkoutModel != null && checkoutModel.getInvoice().getPrice() != null && checkoutModel.getInvoice().getPrice().getTip() >= 0) {
            if (AppUtils.positiveDifference(tipAmount, checkoutModel.getInvoice().getPrice().getTip()) > 0) {
                HashMap<String, String> params = new HashMap<>();
                params.put("Type", "default");
                AnalyticsHelper.logEvent(AnalyticsEvents.TipEvent.TIP_SELECTED, params);
                openPaymentScreen();
            } else {
                if (checkoutModel.getInvoice().getPrice().getTip() == 0) {
                    AppUtils.showSnackBar(tipLayoutFUll, String.format(getString(R.string.please_select_configurable_text), LabelProvider.getTipLabel()));
                } else {
                    AppUtils.showSnackBar(tipLayoutFUll, String.format(getString(R.string.tips_message), String.valueOf(checkoutModel.getInvoice().getPrice().getTip()), LabelProvider.getTipLabel()));
                }
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("Type", "default");
            AnalyticsHelper.logEvent(AnalyticsEvents.TipEvent.TIP_SELECTED, params);
            openPaymentScreen();
        }
    }

    /**
     * Nothing happens once detached. The center id travels under the key "center_name".
     */
    private void openPaymentScreen() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("invoice_id", invoiceId);
            intent.putExtra("checkout_model", checkoutModel);
            intent.putExtra("invoice_number", invoiceNumber);
            intent.putExtra("tips", tipAmount);
            intent.putExtra("center_name", centerId);
            getActivity().startActivity(intent);

            if(finishOnExit && getActivity()!=null)
                getActivity().finish();

        }
    }

    /**
     * Returning false leaves the default editor handling in place.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (textView.getId() == R.id.paytip_edt) {
            switch (i) {
                case EditorInfo.IME_ACTION_GO:
                    AppUtils.hideKeyboard(getActivity());
                    break;
            }
        }
        return false;
    }


    public void showProgress(boolean show) {
        progressbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Ends a failed payment attempt: hides progress, re-enables doneButton, shows the message and
     * reports it under "Tips" with the center id.
     */
    @Override
    public void onPaymentError(String message) {
        showProgress(false);
        doneButton.setClickable(true);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        ErrorReporter.getInstance().logError(message, "Tips", centerId, null);
    }

    /**
     * Second step of the pay chain. The preferred account must be stored before
     * buildPaymentRequest reads it.
     */
    @Override
    public void onAutoPayLoaded(AutoPayGetResponse autoPayGetResponse) {

        paymentAccountId = autoPayGetResponse.getPreferedPaymentAccount();
        InitializePaymentRequest request = buildPaymentRequest();
        presenter.initializePayment(request);
    }

    /**
     * A status code of "3003" routes to the hosted web page. Otherwise an explicit success moves
     * on, and anything else reports the error message, or an empty one.
     */
    @Override
    public void onPaymentInitialized(InitializePaymentResponse initializePaymentResponse) {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "success");
        AnalyticsHelper.logEvent(AnalyticsEvents.PaymentEvent.PAYMENT_STATUS, params);

        String statuscode;
        // Status code extraction tolerates a null response, error or code, yielding "", which
        // never equals "3003".
        if (initializePaymentResponse != null && initializePaymentResponse.getError() != null && initializePaymentResponse.getError().getStatusCode() != null) {
            statuscode = String.valueOf(initializePaymentResponse.getError().getStatusCode());
        } else {
            statuscode = "";
        }
        showProgress(false);
        if (statuscode.equals("3003")) {
            openHostedPayment(initializePaymentResponse.getHostedPaymentURL());
        } else {
            if (initializePaymentResponse != null && initializePaymentResponse.getSuccess() != null && initializePaymentResponse.getSuccess()) {
                openNextScreen();
            } else {
                onPaymentError(initializePaymentResponse != null && initializePaymentResponse.getError() != null
                        ? initializePaymentResponse.getError().getMessage() : "");
            }
        }
    }

    /**
     * Ends the tip flow in both cases by finishing the host activity. Feedback opens with its skip
     * option turned off.
     */
    private void openNextScreen() {
        if (feedbackEnabled) {
            Intent feedBackIntent = new Intent(getActivity(), FeedbackActivity.class);
            feedBackIntent.putExtra("appointment_group_id", this.appointmentGroupId);
            feedBackIntent.putExtra("open_main_activity", true);
            feedBackIntent.putExtra("center_id", centerId);
            feedBackIntent.putExtra("show_feedback_skip", false);
            startActivity(feedBackIntent);
            getActivity().finish();
        } else {
            startActivity(new Intent(getActivity(), HomeActivity.class));
            getActivity().finish();
        }

    }

    /**
     * Hands the same payment request and the hosted URL to WebViewActivity. The center id is read
     * from prefs under "payment_center_id", defaulting to "". The outcome returns to
     * onActivityResult with request code 120.
     */
    public void openHostedPayment(String paymentResponseUrl) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("invoice_id", invoiceId);
        intent.putExtra("center_id", PrefsManager.getInstance().getString("payment_center_id", ""));
        intent.putExtra("saved_card_only", false);
        intent.putExtra("fragment_payment", true);
        intent.putExtra("payment_data", buildPaymentRequest());
        intent.putExtra("payment_response_url", paymentResponseUrl);
        startActivityForResult(intent, 120);
    }

    /**
     * Only request code 120 is handled. RESULT_OK finishes the flow, and any other result makes
     * doneButton clickable again so the customer can retry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 120) {
            openNextScreen();
        } else if (requestCode == 120) {
            doneButton.setClickable(true);
        }
    }

    /**
     * Reads tip settings from the cached invoice settings. Suggested tips replace the defaults
     * only with the dynamicTips flag on and all three suggestions present. The method then hides
     * the spinners, labels the circles and prices them.
     */
    private void applyTipSettings() {
        if (AppSession.getInstance().getInvoiceSettings() != null && AppSession.getInstance().getInvoiceSettings().getSettings() != null) {
            tipSettings = AppSession.getInstance().getInvoiceSettings().getSettings().getTipSettings();
        }
        if (FeatureFlags2.dynamicTips) {
            if (tipSettings != null && tipSettings.getSuggestedTip1() != null && tipSettings.getSuggestedTip2() != null && tipSettings.getSuggestedTip3() != null) {
                applySuggestedTips();
            }
        }
        customtipviewOne.getProgressBar().setVisibility(View.GONE);
        customtipviewTwo.getProgressBar().setVisibility(View.GONE);
        customtipviewThree.getProgressBar().setVisibility(View.GONE);

        // "#.##" drops trailing zeros: a fraction of 0.25 shows "25%" and 0.125 shows "12.5%". In
        // notification mode each label is prefixed "+ ".
        DecimalFormat df = new DecimalFormat("#.##");
        String tip1Percent = df.format(tipPercentOne * 100) + "%";
        String tip2Percent = df.format(tipPercentTwo * 100) + "%";
        String tip3Percent = df.format(tipPercentThree * 100) + "%";
        if (fromTipNotification) {
            tip1Percent = "+ " + tip1Percent;
            tip2Percent = "+ " + tip2Percent;
            tip3Percent = "+ " + tip3Percent;
        }
        customtipviewOne.getTxtpercent().setText(tip1Percent);
        customtipviewTwo.getTxtpercent().setText(tip2Percent);
        customtipviewThree.getTxtpercent().setText(tip3Percent);

        // Percent mode re-prices all three circles from the current serviceTotal, so a total
        // updated in onCheckoutLoaded reaches the circles. Flat mode keeps the set amounts and
        // hides the percentage heading.
        if (usePercentTips) {
            tipAmountOne = serviceTotal * tipPercentOne;
            tipAmountTwo = serviceTotal * tipPercentTwo;
            tipAmountThree = serviceTotal * tipPercentThree;

        } else {
            tvTipsPercentageLabel.setVisibility(View.GONE);
        }

        customtipviewOne.getTxtValue().setText(AppUtils.formatPrice(tipAmountOne));
        customtipviewTwo.getTxtValue().setText(AppUtils.formatPrice(tipAmountTwo));
        customtipviewThree.getTxtValue().setText(AppUtils.formatPrice(tipAmountThree));
    }

    /**
     * The order matters because each call can overwrite usePercentTips.
     */
    private void applySuggestedTips() {
        applySuggestedTip1();
        applySuggestedTip2();
        applySuggestedTip3();
    }

    /**
     * A percent setting above zero becomes a fraction: 18 gives 0.18, or 9 on a total of 50. A
     * flat setting hides the percent text and uses the amount as is. A null isPercent, or a
     * percent of zero or less, keeps the default.
     */
    private void applySuggestedTip3() {
        if (tipSettings.getSuggestedTip3().getIsPercent() != null && tipSettings.getSuggestedTip3().getIsPercent() && tipSettings.getSuggestedTip3().getAmount() > 0) {
            usePercentTips = true;
            tipPercentThree = tipSettings.getSuggestedTip3().getAmount() / 100.0;
            tipAmountThree = serviceTotal * tipPercentThree;
        } else if (tipSettings.getSuggestedTip3().getIsPercent() != null && !tipSettings.getSuggestedTip3().getIsPercent()) {
            usePercentTips = false;
            customtipviewThree.getTxtpercent().setVisibility(View.GONE);
            tipAmountThree = tipSettings.getSuggestedTip3().getAmount();
        }
    }

    /**
     * Same rules as applySuggestedTip3, for circle two.
     */
    private void applySuggestedTip2() {
        if (tipSettings.getSuggestedTip2().getIsPercent() != null && tipSettings.getSuggestedTip2().getIsPercent() && tipSettings.getSuggestedTip2().getAmount() > 0) {
            usePercentTips = true;
            tipPercentTwo = tipSettings.getSuggestedTip2().getAmount() / 100.0;
            tipAmountTwo = serviceTotal * tipPercentTwo;
        } else if (tipSettings.getSuggestedTip2().getIsPercent() != null && !tipSettings.getSuggestedTip2().getIsPercent()) {
            usePercentTips = false;
            customtipviewTwo.getTxtpercent().setVisibility(View.GONE);
            tipAmountTwo = tipSettings.getSuggestedTip2().getAmount();
        }
    }

    /**
     * Same rules as applySuggestedTip3, for circle one. It runs first, so its usePercentTips value
     * can be overwritten.
     */
    private void applySuggestedTip1() {
        if (tipSettings.getSuggestedTip1().getIsPercent() != null && tipSettings.getSuggestedTip1().getIsPercent() && tipSettings.getSuggestedTip1().getAmount() > 0) {
            usePercentTips = true;
            tipPercentOne = tipSettings.getSuggestedTip1().getAmount() / 100.0;
            tipAmountOne = serviceTotal * tipPercentOne;
        } else if (tipSettings.getSuggestedTip1().getIsPercent() != null && !tipSettings.getSuggestedTip1().getIsPercent()) {
            usePercentTips = false;
            customtipviewOne.getTxtpercent().setVisibility(View.GONE);
            tipAmountOne = tipSettings.getSuggestedTip1().getAmount();
        }
    }

    /**
     * Fills the auto-pay summary, recomputes both totals and takes the invoice's center id. It
     * then requests invoice settings even for a null response, in which case it uses the center id
     * already held.
     */
    @Override
    public void onCheckoutLoaded(CheckoutResponseModel checkoutResponseModel) {
        if (checkoutResponseModel != null && checkoutResponseModel.getInvoice() != null) {
            // Feedback is enabled only when the invoice collects feedback and that feedback has
            // not expired.
            feedbackEnabled = checkoutResponseModel.getInvoice().getCollectFeedback() && !checkoutResponseModel.getInvoice().isFeedbackExpired();

            if (feedbackEnabled) {
                skipAndLeaveBtn.setVisibility(View.VISIBLE);
            } else {
                skipAndLeaveBtn.setVisibility(View.GONE);
            }

            tvAutoPayCharged.setText(AppUtils.formatAmount(AppUtils.sumPayments(checkoutResponseModel)));
            tvAutoTip.setText(AppUtils.formatPrice(checkoutResponseModel.getInvoice().getPrice().getTip()));
            // Membership payments above zero show the benefits section with the amount in
            // brackets.
            Double membershipAmount = sumPaymentsByMode(checkoutResponseModel, PaymentMode.MEMBERSHIP.getValue());
            if (membershipAmount > 0.0) {
                benefitsSection.setVisibility(View.VISIBLE);
                benefitsAppliedLabel.setText("(" + AppUtils.formatPrice(membershipAmount) + ")");
            } else {
                benefitsSection.setVisibility(View.GONE);
            }
            chargedAmountLabel.setText(AppUtils.formatPrice((sumPaymentsByMode(checkoutResponseModel, PaymentMode.CREDITCARD.getValue()))));
            invoiceSubtotal = sumServicePrices(checkoutResponseModel);
            serviceTotal = AppointmentUtils.sumTipEligibleSales(checkoutResponseModel);
            centerId = checkoutResponseModel.getInvoice().getCenterId();
            invoiceAmt.setText(" " + AppUtils.formatPrice(serviceTotal));
        }

        presenter.getInvoiceSettings(centerId);
    }

    /**
     * Adds totalAmountPaid for each payment whose option mode matches. A null model, invoice or
     * payment list gives 0.0.
     */
    private Double sumPaymentsByMode(CheckoutResponseModel model, Integer paymentMode) {
        Double total = 0.0;

        if (model != null && model.getInvoice() != null && model.getInvoice().getPayments() != null) {
            for (Payment payment : model.getInvoice().getPayments()) {
                if (payment.getPaymentOption().getPaymentMode() == paymentMode) {
                    total += payment.getTotalAmountPaid();
                }
            }

        }
        return total;
    }

    /**
     * Caches the settings in the session before applying them, so the checkout-flow path reads the
     * same data. An error is logged, but the settings are still applied. A null response leaves
     * the circle spinners showing.
     */
    @Override
    public void onInvoiceSettingsLoaded(InvoiceSettingResponse invoiceSettingResponse) {
        if (invoiceSettingResponse != null) {
            AppSession.getInstance().setInvoiceSettings(invoiceSettingResponse);
            applyTipSettings();
            if (invoiceSettingResponse.getError() != null) {
                ErrorReporter.getInstance().logError(String.format("Api Error, Error : %1$s, code: %2$s",
                        invoiceSettingResponse.getError().getMessage(), invoiceSettingResponse.getError().getStatusCode()), "Tips", centerId, null);
            }
        }
    }

    /**
     * Nothing to store, since the presenter is created directly in onCreateView.
     */
    @Override
    public void onPresenterAttached(PaymentTipContract.TipPresenter presenter) {

    }
}
