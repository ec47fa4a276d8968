/*
 * Runs the screen where a guest pays what is left on an invoice. onCreateView reads the invoice,
 * tip and checkout model from the arguments, computes amountDue, and starts three loads: payment
 * settings and saved cards through the presenter, and card readers through EmailValidator. The
 * guest pays with a saved card, Google Pay, a new card in WebViewActivity, or partly with a gift
 * card. Presenter callbacks and onActivityResult bring each outcome back. Gift-card callbacks
 * rewrite shared fields such as amountDue, tipAmount and previousTipAmount, and later requests
 * read them. Success goes through onPaymentSuccess, then finishPaymentFlow and
 * navigateAfterPayment.
 */
package com.cytevik.customer.screen.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.CardRequirements;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.Wallet;
import com.stripe.android.model.Token;
import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.StringUtils;
import com.cytevik.customer.fitnessmodule.data.payment.FitnessPaymentIntentData;
import timber.log.Timber;
import com.cytevik.customer.fitnessmodule.utils.FitnessPaymentHelper;
import com.cytevik.customer.models.AppointmentStatusRequest;
import com.cytevik.customer.models.CenterPaymentSettingResponse;
import com.cytevik.customer.models.InitiatePaymentRequest;
import com.cytevik.customer.models.InitiatePaymentResponse;
import com.cytevik.customer.models.PaymentSavedCardResponse;
import com.cytevik.customer.models.ProcessPaymentRequest;
import com.cytevik.customer.models.appointment.CheckoutResponseModel;
import com.cytevik.customer.models.appointment.Invoice;
import com.cytevik.customer.models.appointment.InvoiceService;
import com.cytevik.customer.models.appointment.Payment;
import com.cytevik.customer.models.appointment.Redemption;
import com.cytevik.customer.models.enums.AppointmentProgress;
import com.cytevik.customer.models.enums.AppointmentStatus;
import com.cytevik.customer.models.enums.AvsSourceType;
import com.cytevik.customer.models.enums.CardReadersAction;
import com.cytevik.customer.models.enums.PaymentMode;
import com.cytevik.customer.models.enums.RedemptionMode;
import com.cytevik.customer.models.enums.TransactionSource;
import com.cytevik.customer.models.enums.TransactionType;
import com.cytevik.customer.models.giftcard.ApplyGiftCardRequest;
import com.cytevik.customer.models.giftcard.ApplyGiftCardResponse;
import com.cytevik.customer.models.giftcard.GiftCardBalanceAndStatus;
import com.cytevik.customer.models.giftcard.UnapplyGiftCardRequest;
import com.cytevik.customer.models.giftcard.UnapplyGiftCardResponse;
import com.cytevik.customer.models.membership.RemovePaymentRequest;
import com.cytevik.customer.models.membership.RemovePaymentResponse;
import com.cytevik.customer.models.payment.BillingInfo;
import com.cytevik.customer.models.payment.CardReader;
import com.cytevik.customer.models.payment.CardReaderResponse;
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse;
import com.cytevik.customer.models.payment.InitializePaymentRequest;
import com.cytevik.customer.models.payment.InitializePaymentResponse;
import com.cytevik.customer.models.payment.PaymentAccount;
import com.cytevik.customer.models.payment.PaymentDetails;
import com.cytevik.customer.models.payment.TransactionDetails;
import com.cytevik.customer.screen.feedback.FeedbackActivity;
import com.cytevik.customer.screen.webview.WebViewActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppInitializer;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CurrencyLookup;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.ErrorMessages;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Acts as the PaymentView for PaymentPresenter, as the click handler for the four
 * ButterKnife-bound ids, and as the selection listener for PaymentSavedCCAdapter, so results from
 * all three sources land on the same instance fields.
 */
public class PaymentFragment extends BaseFragment implements View.OnClickListener, PaymentSavedCCAdapter.OnCardSelectedListener, PaymentContract.PaymentView {

    /**
     * Bundle keys written by newInstance and read back in onCreateView; the two methods must agree
     * on these strings or the fragment starts with null or zero values.
     */
    private static final String KEY_INVOICE_ID = "invoice_id";
    private static final String KEY_INVOICE_NUMBER = "invoice_number";
    private static final String KEY_CHECKOUT_MODEL = "checkout_model";
    private static final String KEY_FROM_GIFT_CARD = "from_gift_card";
    private static final String KEY_CENTER_ID = "center_id";
    private static final String KEY_TIP = "tips";
    private static final String KEY_FITNESS_PAYMENT_INTENT_DATA = "fitness_payment_intent_data";

    /**
     * Request codes that onActivityResult switches on to tell which launched screen or flow is
     * returning; FEEDBACK_ACTIVITY_REQ_CODE is also the target request code given to
     * SelfPayConfirmationFragment, so its result comes back through the same switch.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 113;
    private static final int WEB_VIEW_REQUEST_CODE = 120;
    private static final int ADDRESS_ACTIVITY_REQ_CODE = 138;
    private static final int FEEDBACK_ACTIVITY_REQ_CODE = 222;
    private static final int DEPOSIT_ACTIVITY_REQ_CODE = 108;
    private static final int REQUEST_CODE_PREPAY_ACTIVITY_REQ_CODE = 126;

    /**
     * Option labels for the save-card dialog, shared by every instance because the list is static.
     * The card-reader callback in onCreateView rewrites it, and promptSaveCardChoice matches the
     * chosen label by text. For example, if the processor disallows saving cards, the first entry
     * is removed, the list holds only "No, Proceed to Payment", and promptSaveCardChoice skips the
     * dialog.
     */
    private static ArrayList<String> savedCardOptions = new ArrayList<>();
    static {
        savedCardOptions.add("Yes, Save Card & Pay");
        savedCardOptions.add("No, Proceed to Payment");
    }

    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @BindView(R.id.savedccRv)
    RecyclerView savedccRv;

    @BindView(R.id.paymentInvoiceTv)
    TextView paymentInvoiceTv;

    @BindView(R.id.payGoogleccslected)
    ImageView payGoogleccslected;

    @BindView(R.id.paymentScrLytFull)
    RelativeLayout paymentScrLytFull;

    @BindView(R.id.savedcardRl)
    RelativeLayout savedcardRl;

    @BindView(R.id.addCardLyt)
    RelativeLayout addCardLyt;

    @BindView(R.id.paymentTypesLyt)
    NestedScrollView paymentTypesLyt;

    @BindView(R.id.payGoogle)
    LinearLayout payGoogle;

    @BindView(R.id.addNewCard)
    TextView addNewCard;

    @BindView(R.id.savedCardTvLable)
    TextView savedCardTvLable;

    @BindView(R.id.paymentInvoiceAmount)
    TextView paymentInvoiceAmount;

    @BindView(R.id.paymentLytFull)
    RelativeLayout paymentLytFull;

    @BindView(R.id.payButton)
    Button payButton;

    @BindView(R.id.headerPayment)
    LinearLayout headerPayment;

    @BindView(R.id.icCardImageGpay)
    ImageView icCardImageGpay;

    @BindView(R.id.payGoogleccText)
    TextView payGoogleccText;

    @BindView(R.id.doneButton)
    Button doneButton;

    /**
     * Gift-card and summary views looked up with findViewById in onCreateView rather than bound by
     * ButterKnife; they are non-null only after onCreateView has run.
     */
    private RelativeLayout giftCardSection;
    private TextView applyGiftCardText;
    private EditText giftCardNumberInput;
    private TextView giftCardBalanceInfo;
    private RelativeLayout previouslyPaidHeader;
    private TextView previouslyPaidLabel;
    private TextView previouslyPaidValue;
    private RelativeLayout giftCardValueLayout;
    private TextView giftCardValueText;
    private TextView giftCardAmountText;
    private RelativeLayout amountToBePaidLayout;
    private TextView amountToBePaidText;
    private TextView toBePaidAmountText;

    /**
     * Created in onCreateView with this fragment as its view; every load and payment call goes
     * through it, and its results return through the PaymentContract.PaymentView overrides below.
     */
    private PaymentContract.Presenter presenter;

    private String invoiceId;
    private String invoiceNumber;
    private String centerId;
    private String guestId;

    /**
     * Source of the invoice for nearly every calculation. refreshPaymentSummary and the navigation
     * methods read its invoice directly, so the fragment expects this argument to be supplied.
     */
    private CheckoutResponseModel checkoutResponse;

    /**
     * Stored by onInitiatePaymentResult and read by processGatewayToken for its tokenID, so the
     * initiate call has to finish before a Google Pay token is processed.
     */
    private InitiatePaymentResponse initiatePaymentResponse;

    /**
     * Balance still owed, set by updateAmounts as final price + redemptions + invoice tip +
     * tipAmount − (payments + redemptions). For example, with final 100, redemptions 20, invoice
     * tip 5, tipAmount 3 and payments 30: 100 + 20 + 5 + 3 − 50 = 78. The redemption total cancels
     * out, so in effect it is final + tips − payments.
     */
    private double amountDue = 0;
    /**
     * Set while a gift card is applied and read by updateGiftCardBalance to decide whether the
     * card covers everything and only the confirm button is needed.
     */
    private double remainingAmount = 0;
    /**
     * Starts as the tip argument. updateAmounts then replaces it with AppUtils.positiveDifference
     * against the invoice tip, or restores originalTipAmount after a gift card is removed.
     */
    private double tipAmount = 0;
    /**
     * Amount the applied gift card covered, taken from the returned invoice.
     * processGiftCardPayment compares it with each payment's total to find the transaction to
     * remove.
     */
    private double giftCardPaidAmount = 0;
    /**
     * Tip that was paid through the gift-card payment. buildInitializePaymentRequest takes it off
     * the tip it sends, and remove or unapply resets it to zero.
     */
    private double previousTipAmount = 0;

    private ApplyGiftCardResponse applyGiftCardResponse;

    /**
     * Starts as an empty account, so the expiry check and buildInitializePaymentRequest always
     * have an object to read. paySavedCard only sends a request once a card with a non-empty id
     * has been chosen.
     */
    private PaymentAccount selectedPaymentAccount = new PaymentAccount();

    private boolean fromGiftCard;

    /**
     * Replaced when onPaymentSettingsLoaded gets a response. Until then it is an empty object, and
     * buildGatewayParams returns null because it finds no gateway.
     */
    private CenterPaymentSettingResponse paymentSettings = new CenterPaymentSettingResponse();

    private PaymentSavedCCAdapter savedCardAdapter;
    private List<PaymentAccount> paymentAccounts = new ArrayList<>();
    /**
     * Tells Google Pay and saved card apart when Pay is pressed. A tap on payGoogle sets it, and a
     * card tap in onCardSelected clears it, so only one of the two is active.
     */
    private boolean googlePaySelected = false;
    /**
     * Handler tied to the thread that builds the fragment; onPaymentSuccess uses it to close the
     * done dialog after 2000 ms.
     */
    private Handler handler = new Handler();

    private PaymentsClient walletClient;
    /**
     * Written only by the card-reader callback in onCreateView and read when "add new card" is
     * tapped. cardReaderError also serves as a holder for gift-card messages in
     * handleGiftCardBalance.
     */
    private boolean cardReaderReady;
    private String cardReaderError;
    private FragmentManager fragmentManager;
    /**
     * Together with avsSource, decides in startPaymentFlow whether the address screen opens before
     * the card web view. Both default to client source with AVS off until the card-reader response
     * overrides them.
     */
    private boolean avsEnabled;
    private int avsSource = AvsSourceType.client.getValue();

    /**
     * Filled from the address screen's result and attached to the web-view payment request when it
     * is non-null.
     */
    private BillingInfo billingInfo;

    /**
     * Passed to SelfPayConfirmationFragment; onInitializePaymentResult and onSavedCardPayment
     * overwrite it before calling onPaymentSuccess.
     */
    private String transactionId = "";

    /**
     * Set when the first card reader's processor id contains "eghl" or "airpay", and forwarded to
     * PaymentAddressActivity as the "eghl_enabled" extra.
     */
    private boolean eghlOrAirpay;
    AlertDialog.Builder dialogBuilder;
    private boolean saveCardSelected;
    /**
     * Reported by isGiftCardApplied. It turns true when the apply call succeeds and false as soon
     * as a remove or unapply request starts, before its response arrives.
     */
    Boolean giftCardApplied = false;
    private FitnessPaymentIntentData fitnessPaymentIntentData;

    /**
     * Appointment start date, formatted like "Mon, 3 Jun 2024", used only in the one-time-use gift
     * card error message for error code 1214.
     */
    private String formattedStartTime;
    /**
     * Untouched copy of the tip argument. updateAmounts restores tipAmount from it after a gift
     * card is removed, because by then tipAmount may already have been reduced by
     * positiveDifference.
     */
    private double originalTipAmount = 0;

    private String startTimeInCenter;
    /**
     * Set only when the guest confirms the removal prompt from showGiftCardAlert. After removal
     * succeeds, this causes a back press, so the screen closes once the gift card is off.
     */
    private boolean exitAfterGiftCard;

    private String giftCardTransactionId;
    /**
     * Formatted remaining gift-card balance returned by updateGiftCardBalance and inserted into
     * the balance info text.
     */
    private String giftCardBalanceText;

    /**
     * Packs every value into arguments so the fragment can be recreated by the system with the
     * same invoice, tip and checkout model.
     */
    public static PaymentFragment newInstance(double tips, String invoiceId, CheckoutResponseModel checkoutResponseModel, String invoiceNumber, boolean fromGiftCard, String centerId, FitnessPaymentIntentData fitnessPaymentIntentData) {
        Bundle args = new Bundle();
        PaymentFragment fragment = new PaymentFragment();
        args.putString(KEY_INVOICE_ID, invoiceId);
        args.putString(KEY_INVOICE_NUMBER, invoiceNumber);
        args.putDouble(KEY_TIP, tips);
        args.putParcelable(KEY_CHECKOUT_MODEL, checkoutResponseModel);
        args.putBoolean(KEY_FROM_GIFT_CARD, fromGiftCard);
        args.putParcelable(KEY_FITNESS_PAYMENT_INTENT_DATA, fitnessPaymentIntentData);
        args.putString(KEY_CENTER_ID, centerId);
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

    /**
     * Binds the views, reads the arguments, and then starts the async loads. refreshPaymentSummary
     * runs at once from checkoutResponse, while payment settings, card readers and saved cards
     * arrive later through callbacks. Until the card-reader callback fires, cardReaderReady is
     * false, so an early "add new card" tap shows the fallback snackbar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payment, container, false);
        ButterKnife.bind(this, v);
        giftCardSection = v.findViewById(R.id.giftcard_payment_section);
        applyGiftCardText = v.findViewById(R.id.apply_giftcard_textview);
        giftCardNumberInput = v.findViewById(R.id.giftcard_number_textview);
        giftCardBalanceInfo = v.findViewById(R.id.giftcard_balance_info_textview);
        previouslyPaidHeader = v.findViewById(R.id.previously_Paid_amt_header);
        previouslyPaidLabel = v.findViewById(R.id.previously_paid_amt_label);
        previouslyPaidValue = v.findViewById(R.id.previously_paid_amt_tv);
        giftCardValueLayout = v.findViewById(R.id.giftcard_value_layout);
        giftCardValueText = v.findViewById(R.id.giftcard_value_textview);
        giftCardAmountText = v.findViewById(R.id.giftcard_amount_textview);
        amountToBePaidLayout = v.findViewById(R.id.amount_to_be_paid_layout);
        amountToBePaidText = v.findViewById(R.id.amount_to_be_paid_textview);
        toBePaidAmountText = v.findViewById(R.id.to_be_paid_amount_textview);
        Bundle bundle = getArguments();
        if (bundle != null) {
            invoiceId = bundle.getString(KEY_INVOICE_ID);
            invoiceNumber = bundle.getString(KEY_INVOICE_NUMBER);
            tipAmount = bundle.getDouble(KEY_TIP);
            // Kept separately from tipAmount because refreshPaymentSummary immediately rewrites
            // tipAmount through updateAmounts.
            originalTipAmount = bundle.getDouble(KEY_TIP);
            checkoutResponse = bundle.getParcelable(KEY_CHECKOUT_MODEL);
            fromGiftCard = bundle.getBoolean(KEY_FROM_GIFT_CARD);
            fitnessPaymentIntentData = bundle.getParcelable(KEY_FITNESS_PAYMENT_INTENT_DATA);
        }
        // Guest and center ids come from the invoice rather than from the arguments, and every
        // request below uses this centerId.
        if(null != checkoutResponse){
            guestId = checkoutResponse.getInvoice().getGuest().getId();
            centerId = checkoutResponse.getInvoice().getCenterId();
        }

        // A final price of exactly zero is logged as a zero-balance payment event; the screen
        // still builds as usual.
        if( null != checkoutResponse && null != checkoutResponse.getInvoice() && null != checkoutResponse.getInvoice().getPrice() && checkoutResponse.getInvoice().getPrice().getFinal() == 0){
            HashMap<String, Object> params = new HashMap<>();
            params.put("Type", "zerobalance");
            AnalyticsHelper.logEvent(AnalyticsEvents.PaymentEvents.PAYMENT, params);
        }

        fragmentManager = getFragmentManager();

        HashMap<String, Object> params = new HashMap<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.PaymentEvents.SCREEN_VIEW, params);

        presenter = new PaymentPresenter(this);
        // This request runs asynchronously, so paymentSettings keeps its empty default until
        // onPaymentSettingsLoaded. A Google Pay attempt before then gets no tokenization
        // parameters.
        presenter.loadPaymentSettings(centerId);
        refreshPaymentSummary();
        // The wallet client has to exist before checkGooglePayAvailability and
        // onInitiatePaymentResult use it, which is why it is created before the Google Pay flag
        // check.
        walletClient = Wallet.getPaymentsClient(getActivity(), new Wallet.WalletOptions.Builder()
                .setEnvironment(1)
                .build());

        if (FeatureFlags2.googlePayEnabled) {
            checkGooglePayAvailability();
            // Tapping the Google Pay row only selects it; the payment starts when payButton is
            // pressed and payWithSelectedMethod routes to initiatePayment.
            payGoogle.setOnClickListener(view -> {
                googlePaySelected = true;
                setGooglePaySelected(true);
            });
        } else {
            payGoogle.setVisibility(View.GONE);
        }
        // The response is stored in AppSession, where buildInitializePaymentRequest later reads
        // the processor id. Only the first card reader in the list is consulted for AVS, save-card
        // and processor settings.
        EmailValidator.getCardReaders(CardReadersAction.Payment.getValue(), centerId, new EmailValidator.CardReaderCallback2() {
            @Override
            public void onCardReaderResponse(CardReaderResponse response) {
                AppSession.getInstance().setCardReaderResponse(response);
                if (response != null && response.getCardReaders() != null && response.getCardReaders().size() > 0) {
                    if(response.getCardReaders().get(0).getProcessorSettings() != null && response.getCardReaders().get(0).getProcessorSettings().getAvsSource() != null) {
                        avsSource = response.getCardReaders().get(0).getProcessorSettings().getAvsSource();
                    }
                    cardReaderReady = true;
                    CardReader cardReader = response.getCardReaders().get(0);
                    // Matching is by lower-cased substring, so a processor id such as "EGHL-MY"
                    // also sets the flag.
                    if (cardReader.getProcessorId().toLowerCase().contains("eghl") || cardReader.getProcessorId().toLowerCase().contains("airpay")){
                        eghlOrAirpay = true;
                    }
                    if (cardReader.getProcessorSettings() != null) {
                        avsEnabled = cardReader.getProcessorSettings().getAVS();
                    }
                    // Rebuilds the shared option list. If the processor does not save cards and an
                    // entry is left, the first ("Yes") entry is dropped; in every other case the
                    // list is reset to both entries.
                    if (cardReader.getProcessorSettings() != null && !cardReader.getProcessorSettings().getSaveCards() && savedCardOptions.size() > 0) {
                        savedCardOptions.remove(0);
                    } else {
                        savedCardOptions.removeAll(savedCardOptions);
                        savedCardOptions.add("Yes, Save Card & Pay");
                        savedCardOptions.add("No, Proceed to Payment");
                    }
                    // An empty processor id overrides the readiness set above, so "add new card"
                    // shows the reader error instead of starting a payment.
                    if (TextUtils.isEmpty(cardReader.getProcessorId())) {
                        cardReaderReady = false;
                    }
                }
            }

            @Override
            public void onCardReaderError(com.cytevik.customer.models.appointment.Error error) {
                cardReaderReady = false;
                if (error.getStatusCode() == 900) {
                    cardReaderError = String.format(getString(R.string.card_reader_900_error_message), LabelProvider.getBusinessLabel());
                } else {
                    cardReaderError = error.getMessage();
                }
            }
        });
        // Saved cards load only when the session has a guest with an id; otherwise the saved-card
        // list and its label stay hidden.
        if ((AppSession.getInstance().getGuest() != null) && (AppSession.getInstance().getGuest().getId() != null)) {
            presenter.loadPaymentAccounts(AppSession.getInstance().getGuest().getId(), centerId, 8);
        }
        applyGiftCardText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        return v;
    }

    /**
     * Fills the summary from checkoutResponse and picks the buttons to show. If amountDue is zero
     * or less, the payment choices and gift-card section are hidden and only Done is shown.
     * Otherwise the payment choices appear, plus the gift-card section unless fromGiftCard is set.
     */
    private void refreshPaymentSummary() {
        amountToBePaidLayout.setVisibility(View.VISIBLE);
        paymentInvoiceTv.setText(String.format(Locale.ENGLISH, getString(R.string.invoice_number), invoiceNumber));
        double finalTipAmount = checkoutResponse.getInvoice().getPrice().getTip();
        previouslyPaidLabel.setText(getString(R.string.previously_paid_label));
        amountToBePaidText.setText(getString(R.string.remaining_amount_to_be_paid_label));

        // Counts both card payments and redemptions as already paid. For example, payments of 30
        // plus a redemption of 20 give 50, which shows the "previously paid" row; a total of 0
        // hides it.
        double alreadyPaidAmount = AppUtils.sumPayments(checkoutResponse.getInvoice().getPayments())
                + StringUtils.getRedemptionTotal(checkoutResponse.getInvoice());

        // Must run before amountDue is displayed below, since this call computes amountDue and
        // adjusts tipAmount.
        updateAmounts(checkoutResponse.getInvoice(), true);

        paymentInvoiceAmount.setText(AppUtils.formatPrice(checkoutResponse.getInvoice().getPrice().getFinal() + finalTipAmount + tipAmount + StringUtils.getRedemptionTotal(checkoutResponse.getInvoice())));

        toBePaidAmountText.setText(AppUtils.formatPrice(amountDue));

        if(alreadyPaidAmount > 0) {
            previouslyPaidHeader.setVisibility(View.VISIBLE);
            previouslyPaidValue.setText(String.format(getString(R.string.already_paid_amts), AppUtils.formatPrice(alreadyPaidAmount)));
            // Opens a dialog listing the earlier payments and redemptions behind the "previously
            // paid" total.
            previouslyPaidHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreviousPayments(checkoutResponse.getInvoice().getPayments(), checkoutResponse.getInvoice().getRedemptions());
                }
            });
        } else {
            previouslyPaidHeader.setVisibility(View.GONE);
        }
        if(amountDue <= 0) {
            hideViews(addCardLyt, paymentTypesLyt, giftCardSection);
            showViews(doneButton);
        } else {
            if(fromGiftCard) {
                showViews(addCardLyt,paymentTypesLyt);
            } else {
                showViews(addCardLyt,paymentTypesLyt, giftCardSection);
            }
        }
        // The Done button leads to feedback when every non-add-on service is completed and the
        // invoice asks for feedback; navigateAfterPayment makes the same check, together with the
        // expiry check, when Done is pressed.
        if(areAllServicesCompleted() && checkoutResponse.getInvoice().getCollectFeedback()) {
            doneButton.setText(R.string.proceed_to_feedback);
        }
    }

    /**
     * Recomputes amountDue from an invoice returned by the server and refreshes the total label.
     * When useFinalTipAmount is true, tipAmount becomes AppUtils.positiveDifference of the current
     * tip and the invoice tip. When it is false, the original tip argument comes back. A null
     * invoice leaves every field unchanged.
     */
    private void updateAmounts(Invoice invoice, Boolean useFinalTipAmount ) {
        if(invoice != null) {
            double finalTipAmount = invoice.getPrice().getTip();

            double amountPaid = AppUtils.sumPayments(invoice.getPayments())
                    + StringUtils.getRedemptionTotal(invoice);

            amountDue = invoice.getPrice().getFinal()
                    + StringUtils.getRedemptionTotal(invoice);

            if (useFinalTipAmount) {
                tipAmount = AppUtils.positiveDifference(tipAmount, finalTipAmount);
            } else {
                tipAmount = originalTipAmount;
            }

            amountDue += finalTipAmount
                    + tipAmount
                    - amountPaid;
            paymentInvoiceAmount.setText(AppUtils.formatPrice(invoice.getPrice().getFinal() + finalTipAmount + tipAmount + StringUtils.getRedemptionTotal(invoice)));
        }
    }

    private void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    private void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows earlier payments and redemptions in a full-screen dialog. Entries with an amount of
     * zero or less are dropped. If nothing is left, no adapter is set and the list shows empty.
     */
    private void showPreviousPayments(List<Payment> payments, List<Redemption> redemptions) {
        Dialog membershipDialog = new Dialog(getContext());

        membershipDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        membershipDialog.setContentView(R.layout.membership_credits_list_dialog);
        membershipDialog.findViewById(R.id.header_lyt).setVisibility(View.VISIBLE);
        TextView dialogTitle = membershipDialog.findViewById(R.id.membership_dialog_title);
        dialogTitle.setText(R.string.previously_paid_label);
        membershipDialog.setCanceledOnTouchOutside(true);
        membershipDialog.setCancelable(true);
        membershipDialog.show();

        membershipDialog.findViewById(R.id.config_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                membershipDialog.dismiss();
            }
        });

        RecyclerView recyclerView = membershipDialog.findViewById(R.id.membership_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0));
        List<Payment> actualPayments = new ArrayList<>();
        List<Redemption> actualRedemptions = new ArrayList<>();
        for (Payment p: payments) {
            if(p.getTotalAmountPaid() > 0) {
                actualPayments.add(p);
            }
        }

        for (Redemption r: redemptions) {
            if(r.getAmount() > 0) {
                actualRedemptions.add(r);
            }
        }
        if(actualPayments.size() > 0 || actualRedemptions.size() > 0) {
            recyclerView.setAdapter(new MembershipCreditsAdapter(actualPayments, actualRedemptions));
        }

    }

    /**
     * Passing -1 clears the highlighted saved card, so a Google Pay choice and a card choice are
     * never both highlighted. The pay button becomes visible whichever way the selection goes.
     */
    private void setGooglePaySelected(boolean selected) {
        if (selected) {
            payGoogleccslected.setVisibility(View.VISIBLE);
            if ((savedCardAdapter != null) && (paymentAccounts.size() > 0)) {
                savedCardAdapter.setSelectedPosition(-1);
            }
        } else {
            payGoogleccslected.setVisibility(View.INVISIBLE);
        }
        payButton.setVisibility(View.VISIBLE);
    }

    /**
     * First step of the Google Pay route: the presenter's answer arrives in
     * onInitiatePaymentResult, which opens the Google Pay sheet.
     */
    private void initiatePayment() {
        InitiatePaymentRequest request = new InitiatePaymentRequest();
        request.setInvoiceId(invoiceId);
        request.setAmount(amountDue);
        request.setTipAmount(tipAmount);
        request.setGuestId(guestId);
        presenter.initiatePayment(request);
    }

    /**
     * Hides the Google Pay row only when the client answers false. If the call fails with
     * ApiException, the row stays visible as set up in onCreateView.
     */
    private void checkGooglePayAvailability() {
        IsReadyToPayRequest isReadyToPayRequest = IsReadyToPayRequest.newBuilder().addAllowedPaymentMethod(1).addAllowedPaymentMethod(2).build();
        walletClient.isReadyToPay(isReadyToPayRequest).addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                try {
                    boolean result = task.getResult(ApiException.class);
                    if (!result) {
                        payGoogleccText.setText("Google pay n/a ");
                        payGoogle.setEnabled(false);
                        payGoogle.setVisibility(View.GONE);
                    }
                } catch (ApiException exception) {
                }
            }
        });
    }

    /**
     * The currency code comes from the session center's currency id through CurrencyLookup. The
     * price is the plain String.valueOf of amountDue, so an amountDue of 78.5 is sent as "78.5".
     */
    private PaymentDataRequest buildPaymentDataRequest() {
        int currencyId = Integer.valueOf(AppSession.getInstance().getCenter().getCurrencyId());
        String currencyCode = CurrencyLookup.getCurrency(currencyId).getCode();
        String transactionAmount = String.valueOf(amountDue);

        PaymentDataRequest.Builder builder = PaymentDataRequest.newBuilder().setTransactionInfo(TransactionInfo.newBuilder()
                .setTotalPriceStatus(3)
                .setTotalPrice(transactionAmount)
                .setCurrencyCode(currencyCode)
                .build())
                .addAllowedPaymentMethod(1)
                .addAllowedPaymentMethod(2)
                .setCardRequirements(CardRequirements.newBuilder()
                        .addAllowedCardNetworks(Arrays.asList(1, 2, 5, 4))
                        .build());
        builder.setPaymentMethodTokenizationParameters(buildGatewayParams());
        return builder.build();
    }

    /**
     * Returns null when no gateway settings have loaded; the Stripe publishable key comes from the
     * center's gateway credentials.
     */
    private PaymentMethodTokenizationParameters buildGatewayParams() {
        if ((null != paymentSettings) && (null != paymentSettings.getPaymentGateway())) {
            return PaymentMethodTokenizationParameters.newBuilder().setPaymentMethodTokenizationType(1)
                    .addParameter("gateway", "stripeconnectus")
                    .addParameter("stripe:publishableKey", paymentSettings.getPaymentGateway().getCredentials().getStripePublishableKey())
                    .addParameter("stripe:version", "5.1.0")
                    .build();
        }
        return null;
    }

    /**
     * Replaces the shared account list and attaches a new adapter; setGooglePaySelected reads
     * paymentAccounts to decide whether the adapter selection needs clearing.
     */
    private void setupSavedCards(List<PaymentAccount> payAcList) {
        paymentAccounts = payAcList;
        savedCardAdapter = new PaymentSavedCCAdapter(payAcList, this, false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        savedccRv.setLayoutManager(mLayoutManager);
        savedccRv.setAdapter(savedCardAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called by the adapter when a card is tapped; switches the active method from Google Pay to
     * this card and removes the Google Pay tick.
     */
    @Override
    public void onCardSelected(PaymentAccount paymentAccount) {
        googlePaySelected = false;
        selectedPaymentAccount = paymentAccount;
        setGooglePaySelected(false);
    }

    /**
     * Also runs again after a deposit returns successfully. An empty or missing list leaves the
     * old list and its label as they were.
     */
    @Override
    public void onPaymentAccountsLoaded(GetUserPaymentAccountsResponse resp) {
        if (resp != null && resp.getPaymentAccounts() != null && resp.getPaymentAccounts().size() > 0) {
            setupSavedCards(resp.getPaymentAccounts());
            savedCardTvLable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        progressbar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void openWebView(String paymentResponseUrl) {
        Intent WebViewIntent = new Intent(getActivity(), WebViewActivity.class);
        WebViewIntent.putExtra("invoice_id", invoiceId);
        WebViewIntent.putExtra("center_id", PrefsManager.getInstance().getString("payment_center_id", ""));
        WebViewIntent.putExtra("saved_card_only", false);
        WebViewIntent.putExtra("fragment_payment", true);
        WebViewIntent.putExtra("payment_data", buildInitializePaymentRequest());
        WebViewIntent.putExtra("payment_response_url", paymentResponseUrl);
        startActivityForResult(WebViewIntent, WEB_VIEW_REQUEST_CODE);
    }

    /**
     * An error shows a snackbar and is logged to analytics and the error reporter; only the branch
     * without an error records a transaction id and moves on to onPaymentSuccess.
     */
    @Override
    public void onSavedCardPayment(PaymentSavedCardResponse response) {
        if (response.getError() != null) {
            AppUtils.showSnackBar(paymentScrLytFull, response.getError().getMessage());
            String errorString = String.format("Api Error, Error : %1$s, code: %2$s", response.getError().getMessage(), response.getError().getStatusCode());

            HashMap<String, Object> params = new HashMap<>();
            params.put("Type", "onlypay");
            params.put("error", errorString);
            AnalyticsHelper.logEvent(AnalyticsEvents.PaymentErrorEvents.SAVED_CARD_ERROR, params);
            ErrorReporter.getInstance().logError(errorString, "PAYMENT", centerId, null);
        }else {

            transactionId = getTransactionId(response.getInvoice());

            onPaymentSuccess();

            HashMap<String, Object> params = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.PaymentEvents.PAYMENT, params);
        }
    }

    /**
     * Keeps the response so processGatewayToken can use its tokenID. It then lets
     * AutoResolveHelper open the Google Pay sheet, whose result returns to onActivityResult under
     * LOAD_PAYMENT_DATA_REQUEST_CODE.
     */
    @Override
    public void onInitiatePaymentResult(InitiatePaymentResponse response) {
        initiatePaymentResponse = response;
        PaymentDataRequest paymentDataRequest = buildPaymentDataRequest();
        if (paymentDataRequest != null) {
            AutoResolveHelper.resolveTask(walletClient.loadPaymentData(paymentDataRequest), getActivity(), LOAD_PAYMENT_DATA_REQUEST_CODE);
        }
    }

    /**
     * Only an error string that reads "HTTP 500" after trimming, in any case, gets the
     * server-error text; every other message is replaced by the generic one.
     */
    @Override
    public void onPaymentError(String error) {
        if(error.trim().equalsIgnoreCase("HTTP 500")){
            AppUtils.showSnackBar(paymentScrLytFull, "Internal Server Error");
        } else {
            AppUtils.showSnackBar(paymentScrLytFull, getString(R.string.something_wrong));
        }
    }

    @Override
    public void onPaymentSettingsLoaded(CenterPaymentSettingResponse paymentSettingResponse) {
        if (paymentSettingResponse != null) {
            paymentSettings = paymentSettingResponse;
        } else {
            Timber.d("center payment setting failed");
        }
    }

    /**
     * Handles the saved-card charge. Any error with a status code is logged first. A null response
     * shows the generic message. Status 3003 opens the hosted payment URL in the web view instead
     * of failing. With no error, the transaction id is kept if present and the flow goes to
     * onPaymentSuccess. Any other error shows its message.
     */
    @Override
    public void onInitializePaymentResult(InitializePaymentResponse response) {
        String statusCode = "";
        if(response != null && response.getError() != null && response.getError().getStatusCode() != null){
            statusCode = String.valueOf(response.getError().getStatusCode());
            String errorString = String.format("Api Error, Error : %1$s, code: %2$s", response.getError().getMessage(), statusCode);
            ErrorReporter.getInstance().logError(errorString, "PAYMENT", centerId, null);
        }
        if (response == null) {
            AppUtils.showSnackBar(paymentScrLytFull, getString(R.string.something_wrong));
            return;
        }
        if (statusCode.equals("3003")) {
            openWebView(response.getHostedPaymentURL());
        } else {
            if (response.getError() == null) {
                if (response.getTransactionId() != null) {
                    transactionId = response.getTransactionId();
                }
                onPaymentSuccess();
            } else {
                String errorString = response.getError().getMessage();
                AppUtils.showSnackBar(paymentScrLytFull, errorString);
                HashMap<String, Object> params = new HashMap<>();
                params.put("Type", "onlypay");
                params.put("error", errorString);
                AnalyticsHelper.logEvent(AnalyticsEvents.PaymentErrorEvents.INITIALIZE_ERROR, params);

                errorString = String.format("Api Error, Error : %1$s, code: %2$s", errorString, response.getError().getStatusCode());
                ErrorReporter.getInstance().logError(errorString, "PAYMENT", centerId, null);
            }
        }
    }

    /**
     * Routes results from Google Pay, the card web view, the address screen, the confirmation
     * fragment, the deposit screen and the prepay screen. An unknown request code falls through
     * and does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("TAG PAYMENT RELATED INFO DONE PaymentFragment ReqCode "+ requestCode + " ResCode " +resultCode + " DATA " + data);
        switch (requestCode) {
            case LOAD_PAYMENT_DATA_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        paymentData.getCardInfo();
                        paymentData.getShippingAddress();

                        // The Google Pay token string is parsed as a Stripe token; if parsing
                        // gives null, the flow stops here without a message.
                        Token stripeToken = Token.fromString(paymentData.getPaymentMethodToken().getToken());
                        if (stripeToken != null) {
                            processGatewayToken(stripeToken.getId());
                        }
                        break;
                    case Activity.RESULT_CANCELED: {
                        Timber.d("Error paying google pay");
                        String errorString = getString(R.string.error_paying_google_pay);
                        AppUtils.showSnackBar(paymentScrLytFull, errorString);
                        ErrorReporter.getInstance().logError(String.format("Payment Failure, Error : %s", errorString), "PAYMENT", centerId, null);

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("error", errorString);
                        AnalyticsHelper.logEvent(AnalyticsEvents.PaymentErrorEvents.GOOGLE_PAY_ERROR, params);
                        break;
                    }
                    // Google Pay reported an error
                    case 1: {
                        Timber.d("Error paying google pay");
                        String errorString = getString(R.string.error_paying_google_pay);
                        AppUtils.showSnackBar(paymentScrLytFull, errorString);
                        ErrorReporter.getInstance().logError(String.format("Payment Failure, Error : %s", errorString), "PAYMENT", centerId, null);

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("error", errorString);
                        AnalyticsHelper.logEvent(AnalyticsEvents.PaymentErrorEvents.GOOGLE_PAY_ERROR, params);
                        AutoResolveHelper.getStatusFromIntent(data);
                        break;
                    }
                }
                break;
            // RESULT_OK from the web view counts as a paid invoice. A cancel with data logs the
            // error and shows an alert only when an error message came back. A cancel without data
            // is ignored.
            case WEB_VIEW_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        onPaymentSuccess();
                        break;
                    case Activity.RESULT_CANCELED:
                        if(data != null){
                            String errorMessage = data.getStringExtra("error_messages");
                            String errorString = String.format("Payment Failure, Error : %s", errorMessage);
                            ErrorReporter.getInstance().logError(errorString, "PAYMENT", centerId, null);

                            HashMap<String, Object> params = new HashMap<>();
                            params.put("Type", "onlypay");
                            params.put("error", errorString);
                            AnalyticsHelper.logEvent(AnalyticsEvents.PaymentErrorEvents.WEB_PAYMENT_ERROR, params);
                            if(null != errorMessage){
                                DialogUtils.showAlert(getContext(), "", errorMessage);
                            }
                        }
                        break;
                }
                break;
            // The address screen opens only in the client-side AVS case. Its billing info is
            // stored before startWebViewPayment, which attaches it to the request.
            case ADDRESS_ACTIVITY_REQ_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        billingInfo = data.getParcelableExtra("billing_address_info");
                        startWebViewPayment();
                    }
                }
                break;
            // The confirmation fragment reports back under this code; only RESULT_OK ends the
            // flow.
            case FEEDBACK_ACTIVITY_REQ_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    finishPaymentFlow();
                }
                break;
            // After a successful deposit the saved cards reload, so a newly added card appears in
            // the list.
            case DEPOSIT_ACTIVITY_REQ_CODE:
                if (resultCode == Activity.RESULT_OK && requestCode == DEPOSIT_ACTIVITY_REQ_CODE) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("status", "success");
                    params.put("From", "payment");
                    AnalyticsHelper.logEvent(AnalyticsEvents.DepositEvents.RESULT, params);
                    if ((AppSession.getInstance().getGuest() != null) && (AppSession.getInstance().getGuest().getId() != null)) {
                        presenter.loadPaymentAccounts(AppSession.getInstance().getGuest().getId(), centerId, 8);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED && requestCode == DEPOSIT_ACTIVITY_REQ_CODE && data != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("status", "failure");
                    params.put("From", "payment");
                    AnalyticsHelper.logEvent(AnalyticsEvents.DepositEvents.RESULT, params);

                    String errorMessage = data.getStringExtra("error_messages");
                    if (errorMessage != null) {
                        DialogUtils.showAlert(getContext(), "", errorMessage);
                    }

                    String errorString = String.format("Payment Failure, Error : %s", errorMessage);
                    ErrorReporter.getInstance().logError(errorString, "PAYMENT", centerId, null);
                }
                break;
            // Navigates away whatever result code the prepay screen returns.
            case REQUEST_CODE_PREPAY_ACTIVITY_REQ_CODE:
                navigateAfterPayment(checkoutResponse.getInvoice().getAppointmentGroupId());
                break;

        }
    }

    /**
     * Google Pay flow:
     * 1. initiatePayment() calls the initiate payment API.
     * 2. Its response builds a PaymentDataRequest that opens the Google Pay sheet.
     * 3. onActivityResult receives the payment data, from which a Stripe token is created.
     * 4. The token id, the tip and the tokenID of the initiate response are sent by processGatewayToken().
     */

    private void processGatewayToken(String gatewayToken) {
        // Sends the amount and tip as they are when the Google Pay sheet returns, and needs
        // initiatePaymentResponse to be set already; the presenter then charges the invoice.
        ProcessPaymentRequest request = new ProcessPaymentRequest();
        request.setTokenID(initiatePaymentResponse.getTokenID());
        request.setGatewayToken(gatewayToken);
        request.setAmount(amountDue);
        request.setTipAmount(tipAmount);
        presenter.processPayment(invoiceId, request);
    }

    @Override
    public void onPresenterAttached(PaymentContract.Presenter v) {

    }

    /**
     * ButterKnife binds these four ids to this method, so it is the only click path for them; the
     * Google Pay row uses its own listener set in onCreateView.
     */
    @OnClick({R.id.addNewCard, R.id.payButton, R.id.doneButton, R.id.apply_giftcard_textview})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addNewCard:
                if (cardReaderReady) {
                    promptSaveCardChoice();
                } else {
                    AppUtils.showSnackBar(paymentScrLytFull, TextUtils.isEmpty(cardReaderError) ? getString(R.string.saving_card_not_allowed_lable) : cardReaderError);
                }
                break;
            case R.id.apply_giftcard_textview:
                // A blank or whitespace-only number is rejected before any network call.
                if(giftCardNumberInput.getText() == null || giftCardNumberInput.getText().toString().trim().length() <= 0) {
                    Toast.makeText(getContext(), getString(R.string.empty_giftcard_text), Toast.LENGTH_SHORT).show();
                } else {
                    AppUtils.hideKeyboard(getActivity());
                    // The link text acts as the mode switch: while it reads "apply" the card is
                    // looked up and applied. Otherwise the applied card is removed through
                    // processGiftCardPayment, and the payment choices reappear because the balance
                    // grows again.
                    if (applyGiftCardText.getText().equals(getString(R.string.apply))){
                        giftCardNumberInput.setEnabled(true);
                        lookupGiftCardBalance(giftCardNumberInput.getText().toString());
                    } else {
                        showViews(addCardLyt, paymentTypesLyt, giftCardSection);
                        hideViews(doneButton);
                        applyGiftCardText.setText(R.string.remove_gift_card_label);
                        giftCardNumberInput.setEnabled(false);
                        processGiftCardPayment(applyGiftCardResponse);
                    }
                }
                break;
            case R.id.payButton:
                // The expiry check runs on the current selectedPaymentAccount before either
                // payment route; with Google Pay selected that is the last tapped card or the
                // empty default.
                if (AppointmentUtils.isExpired(selectedPaymentAccount)) {
                    DialogUtils.showAlert(getContext(), "", getString(R.string.selected_expired_card_for_payment));
                } else {
                    payWithSelectedMethod();
                }
                break;
            case R.id.doneButton:
                finishPaymentFlow();
                break;

        }
    }

    /**
     * The loading indicator turned on here stays on through the apply call in
     * handleGiftCardBalance and is turned off by whichever callback ends the chain.
     */
    private void lookupGiftCardBalance(final String giftCardNumber) {
        setLoading(true);
        AppInitializer.INSTANCE.getGiftCardBalance(giftCardNumber, new AppInitializer.GiftCardBalanceCallback() {
            @Override
            public void onBalanceLoaded(GiftCardBalanceAndStatus response) {
                ApplyGiftCardRequest applyGiftCardRequest = buildApplyGiftCardRequest(giftCardNumber, response);
                handleGiftCardBalance(applyGiftCardRequest, response);
            }

            @Override
            public void onBalanceError(com.cytevik.customer.models.appointment.Error error) {
                setLoading(false);
                if(null != error){
                    // A known status code is mapped to a local message through ErrorMessages; for
                    // any other code the server's message is shown.
                    String errorMessage = ErrorMessages.MESSAGES.get(error.getStatusCode() + "") !=null ?
                            ErrorMessages.MESSAGES.get(error.getStatusCode() + ""):error.getMessage();
                    AppUtils.showSnackBar(paymentScrLytFull, errorMessage);
                }
            }
        });
    }

    /**
     * Decides whether the looked-up card can be applied. It needs a balance above zero and a
     * status equal to the localized active-status label. A card missing its balance or status is
     * treated as a lookup failure: code 434 shows a dialog, and any other code shows a generic
     * snackbar.
     */
    private void handleGiftCardBalance(ApplyGiftCardRequest request, final GiftCardBalanceAndStatus balanceAndStatus) {
        if((null != balanceAndStatus.getBalance()) && (null != balanceAndStatus.getStatus())) {
            if (balanceAndStatus.getBalance() > 0 && balanceAndStatus.getStatus().equals(getString(R.string.gift_card_status_label))) {
                AppInitializer.INSTANCE.applyGiftCard(request, new AppInitializer.ApplyGiftCardCallback() {
                    @Override
                    public void onGiftCardApplied(ApplyGiftCardResponse response) {
                        applyGiftCardResponse = response;
                        setLoading(false);

                        // Success locks the number field and turns the link into "remove", then
                        // works out how much the card covered from the updated invoice.
                        if (response.isGiftCardApplied()) {
                            giftCardApplied = true;
                            applyGiftCardText.setText(R.string.remove_gift_card_label);
                            giftCardNumberInput.setEnabled(false);
                            showViews(giftCardBalanceInfo);
                            Toast.makeText(getContext(),
                                    getString(R.string.gift_card_applied_message),
                                    Toast.LENGTH_SHORT).show();

                            if(null != response.getInvoice()){
                                // When the invoice carries redemptions, the last gift-card
                                // redemption's amount is taken as paid, and the remaining amount
                                // is the invoice's new final price.
                                if(response.getInvoice().getRedemptions() != null && response.getInvoice().getRedemptions().size() > 0) {
                                    giftCardPaidAmount = 0;
                                    for (Redemption redemption : response.getInvoice().getRedemptions()) {
                                        if(redemption.getOption() != null && redemption.getOption().getMode() == RedemptionMode.GiftCard.getValue()) {
                                            giftCardPaidAmount = redemption.getAmount();
                                        }
                                    }
                                    remainingAmount = response.getInvoice().getPrice().getFinal();
                                } else {
                                    // When the invoice carries payments instead, the amount owed
                                    // before this call is used. For example, amountDue 78 +
                                    // tipAmount 3 − previous tip 3 − card payment 50 leaves 28
                                    // remaining.
                                    for (Payment payment : response.getInvoice().getPayments()
                                            ) {
                                        if (payment != null && payment.getPaymentOption() != null && payment.getPaymentOption().getPaymentMode() != null
                                                && payment.getPaymentOption().getPaymentMode() == PaymentMode.GIFTCARD.getValue()) {
                                            previousTipAmount = payment.getTipAmount();
                                            giftCardPaidAmount = payment.getTotalAmountPaid();
                                        }
                                    }
                                    remainingAmount = amountDue + tipAmount - previousTipAmount - giftCardPaidAmount;
                                }
                                giftCardAmountText.setText(String.format(getString(R.string.already_paid_amts), AppUtils.formatPrice(giftCardPaidAmount)));
                                // Must run before updateAmounts on the next line, because it
                                // compares the card balance against the amountDue from before the
                                // card was applied.
                                giftCardBalanceText = updateGiftCardBalance(balanceAndStatus);

                                updateAmounts(response.getInvoice(), true);
                                toBePaidAmountText.setText(AppUtils.formatPrice(amountDue));
                            }
                            // A one-time-use card with balance text other than "0.0" gets the
                            // one-time-use wording; every other case uses the plain balance
                            // message.
                            if(balanceAndStatus.isOnetimeUse()){
                                if(!giftCardBalanceText.equals("0.0")){
                                    giftCardBalanceInfo.setText(String.format(getString(R.string.one_time_use_gc_balance_info), giftCardBalanceText));
                                }else {
                                    giftCardBalanceInfo.setText(String.format(getString(R.string.gift_card_balance), giftCardBalanceText));
                                }
                            }else{
                                giftCardBalanceInfo.setText(String.format(getString(R.string.gift_card_balance), giftCardBalanceText));
                            }
                        } else {
                            // Apply refused: the input is cleared for another try, and the
                            // appointment date is prepared from the first invoice service in case
                            // the error needs it.
                            giftCardNumberInput.getText().clear();
                            giftCardValueLayout.setVisibility(View.GONE);
                            giftCardNumberInput.setEnabled(true);
                            if((checkoutResponse != null) && (checkoutResponse.getInvoice() != null) && (checkoutResponse.getInvoice().getInvoiceServices() != null) && (checkoutResponse.getInvoice().getInvoiceServices().get(0).getAppointmentService().getStartTimeInCenter() != null)){
                                startTimeInCenter = checkoutResponse.getInvoice().getInvoiceServices().get(0).getAppointmentService().getStartTimeInCenter();
                                formattedStartTime = DateUtils2.convertFormat(startTimeInCenter, "yyyy-M-d'T'HH:mm:ss", "EEE, d MMM yyyy");
                            }
                            if (response.getError() != null) {
                                // Error 490 shows a fixed message about tips, and 1214 shows a
                                // one-time-use message with the start date only when a date was
                                // formatted. Any other error shows the server's text inside the
                                // gift-card info wrapper.
                                if (response.getError().getErrorCode() == 490) {
                                    // couldnt apply gift card : cant pay tips
                                    DialogUtils.showDialog(getActivity(),
                                            getString(R.string.error_gc_cannot_pay_tips),
                                            getString(R.string.ok),
                                            true, new DialogUtils.DialogClickListener() {
                                                @Override
                                                public void onClickDialog(boolean positive) {

                                                }
                                            });
                                } else if (response.getError().getErrorCode() == 1214 && (formattedStartTime != null && !formattedStartTime.equals(""))){
                                    showInfoDialog(String.format(getString(R.string.one_time_use_gc_error_info),formattedStartTime));
                                } else {
                                    showInfoDialog(response.getError().getErrorMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onGiftCardError(Throwable e) {
                        giftCardNumberInput.getText().clear();
                        giftCardValueLayout.setVisibility(View.GONE);
                        giftCardNumberInput.setEnabled(true);
                        setLoading(false);
                        AppUtils.showSnackBar(paymentScrLytFull, e.getMessage());
                    }
                });

            } else {
                // A card with zero balance or a non-active status is not applied. The message is
                // stored in cardReaderError and shown in the info dialog. If neither condition
                // below matches, the dialog shows whatever cardReaderError already held.
                giftCardNumberInput.getText().clear();
                giftCardNumberInput.setEnabled(true);
                giftCardValueLayout.setVisibility(View.GONE);
                setLoading(false);
                if (balanceAndStatus.getBalance() == 0) {
                    cardReaderError = String.format(getString(R.string.zero_balance_gc), AppUtils.formatPrice(balanceAndStatus.getBalance()));
                } else if (!balanceAndStatus.getStatus().equals(getString(R.string.gift_card_status_label)) && balanceAndStatus.getExpiry() != null) {
                    cardReaderError = String.format(getString(R.string.gc_expired), DateUtils2.formatDate(balanceAndStatus.getExpiry(), "EEE, d MMM yyyy"));
                }
                showInfoDialog(cardReaderError);
            }
        } else {
            setLoading(false);
            // Code 434 shows the server's message in a plain dialog, or a refund-status message
            // when the server sent none.
            if((null != balanceAndStatus.getCode()) && balanceAndStatus.getCode() == 434) {
                    setLoading(false);
                    if(balanceAndStatus.getMessage() != null) {
                        showErrorDialog(balanceAndStatus.getMessage());
                    } else {
                        showErrorDialog(getString(R.string.gift_card_status_refund_message));
                    }
                } else {
                    AppUtils.showSnackBar(paymentScrLytFull, getString(R.string.something_wrong));
                }
        }
    }

    /**
     * Asks the card to cover no more than is owed: a balance of 120 against amountDue 78 requests
     * 78, and a balance of 50 requests 50.
     */
    private ApplyGiftCardRequest buildApplyGiftCardRequest(String giftCardNumber, GiftCardBalanceAndStatus response) {
        ApplyGiftCardRequest request = new ApplyGiftCardRequest();
        request.setInvoiceId(invoiceId);
        request.setCardNumber(giftCardNumber);
        request.setTipAmount(tipAmount);
        if(response.getBalance() != null && response.getBalance() > amountDue){
            request.setAmount(amountDue);
        } else {
            request.setAmount(response.getBalance());
        }
        return request;
    }

    /**
     * A balance above amountDue leaves the card's leftover after the amount paid. If
     * remainingAmount is then zero or less, only the confirm button remains. A balance of
     * amountDue or less uses the card in full: for example, 78 owed against a 50 balance leaves
     * 28, the card choices stay visible, and the shown balance is zero.
     */
    private String updateGiftCardBalance(GiftCardBalanceAndStatus balanceAndStatus) {
        if(balanceAndStatus.getBalance() != null) {
            if (balanceAndStatus.getBalance() > amountDue) {
                giftCardBalanceText = AppUtils.formatPrice(balanceAndStatus.getBalance() - giftCardPaidAmount);
                if(remainingAmount <= 0){
                    hideViews(addCardLyt, paymentTypesLyt);
                    showViews(doneButton);
                    doneButton.setText(R.string.confirm_payment_text);
                }
            } else {
                remainingAmount = amountDue - balanceAndStatus.getBalance();
                showViews(addCardLyt, paymentTypesLyt);
                giftCardBalanceText = AppUtils.formatPrice(0.0);
            }
        }
        giftCardValueLayout.setVisibility(View.VISIBLE);
        giftCardValueText.setText(String.format(getString(R.string.gift_card_value_label), String.valueOf(getGiftCardLastFour())));
        return giftCardBalanceText;
    }

    /**
     * Keeps the last four characters for display: "1234567890" gives "7890". Numbers of four or
     * fewer characters are returned whole, and an empty field gives an empty string.
     */
    private String getGiftCardLastFour() {
        String giftCardNumber = "";
        if (!TextUtils.isEmpty(giftCardNumberInput.getText())) {
            giftCardNumber = giftCardNumberInput.getText().toString();
        }
        return giftCardNumber.length() > 4 ? giftCardNumber.substring(giftCardNumber.length() - 4) : giftCardNumber;
    }

    /**
     * Takes an applied gift card back off the invoice. Redemption-based applications are undone
     * with unapplyGiftCard. Payment-based ones are undone with removePayment on the payment that
     * matches both the typed card number and giftCardPaidAmount. A null invoice makes no request.
     */
    private void processGiftCardPayment(ApplyGiftCardResponse applyGiftCardResponse) {
        setLoading(true);

        if(null != applyGiftCardResponse.getInvoice()){
            if(applyGiftCardResponse.getInvoice().getRedemptions() != null && applyGiftCardResponse.getInvoice().getRedemptions().size() > 0) {
                unapplyGiftCard();
            } else if (applyGiftCardResponse.getInvoice().getPayments() != null && applyGiftCardResponse.getInvoice().getPayments().size() > 0) {
                for (Payment payment : applyGiftCardResponse.getInvoice().getPayments()
                     ) {
                    if(payment != null && payment.getPaymentOption() != null && payment.getPaymentOption().getCardNumber() != null && payment.getPaymentOption().getCardNumber().equals(giftCardNumberInput.getText().toString()) && payment.getTotalAmountPaid() == giftCardPaidAmount) {
                        giftCardTransactionId = payment.getTransactionId();
                        removePayment(giftCardTransactionId);
                    }
                }
            }
        }
    }

    private void showErrorDialog(String errorMessage) {
        DialogUtils.showDialog(getActivity(),
                errorMessage, getString(R.string.ok),
                true, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onClickDialog(boolean positive) {

                    }
                });
    }

    /**
     * Wraps the message in the gift-card info template, so every caller's text appears inside that
     * localized sentence.
     */
    private void showInfoDialog(String errorMessage) {
        DialogUtils.showDialog(getActivity(),
                String.format(getString(R.string.gift_card_info_alert), errorMessage), getString(R.string.ok),
                true, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onClickDialog(boolean positive) {

                    }
                });
    }

    /**
     * Marks the card as not applied before the server answers. On success it zeroes the gift-card
     * amounts, restores the original tip through updateAmounts(..., false), and resets the inputs.
     * If the removal came from the removal prompt, it also goes back.
     */
    private void removePayment(String transactionId) {
        RemovePaymentRequest request = buildRemovePaymentRequest(transactionId);
        setLoading(true);
        giftCardApplied = false;
        AppInitializer.INSTANCE.removePayment(request, new AppInitializer.RemovePaymentCallback() {
            @Override
            public void onPaymentRemoved(RemovePaymentResponse response) {
                setLoading(false);
                if(response.isPaymentRemoved()) {
                    giftCardPaidAmount = 0;
                    previousTipAmount = 0;
                    updateAmounts(response.getInvoice(), false);
                    toBePaidAmountText.setText(AppUtils.formatPrice(amountDue));
                    resetGiftCardFields();
                    if (exitAfterGiftCard && getActivity() != null) {
                        getActivity().onBackPressed();

                    }
                } else if (response.getError() != null) {
                    String errorString = response.getError().getMessage();
                    showInfoDialog(errorString);
                }
            }

            @Override
            public void onRemoveError(Throwable e) {
                setLoading(false);
                AppUtils.showSnackBar(paymentScrLytFull, e.getMessage());
            }
        });
    }

    /**
     * A removal needs both the payment's transaction id and the invoice; the server finds the
     * gift-card payment from this pair.
     */
    private RemovePaymentRequest buildRemovePaymentRequest(String transactionId) {
        RemovePaymentRequest request = new RemovePaymentRequest();
        request.setTransactionId(transactionId);
        request.setInvoiceId(invoiceId);
        return request;
    }

    /**
     * Same shape as removePayment, but for redemption-based gift cards; the request needs only the
     * invoice id. resetGiftCardFields runs before updateAmounts, so the amount label is written
     * again afterwards with the new amountDue.
     */
    private void unapplyGiftCard(){
        UnapplyGiftCardRequest request = buildUnapplyGiftCardRequest();
        setLoading(true);
        giftCardApplied = false;
        AppInitializer.INSTANCE.unapplyGiftCard(request, new AppInitializer.UnapplyGiftCardCallback() {
            @Override
            public void onGiftCardUnapplied(UnapplyGiftCardResponse response) {
                setLoading(false);
                if(response.isGiftCardUnapplied()) {
                    resetGiftCardFields();
                    giftCardPaidAmount = 0;
                    previousTipAmount = 0;
                    updateAmounts(response.getInvoice(), false);
                    Toast.makeText(getContext(),
                            getString(R.string.gift_card_unapplied_message),
                            Toast.LENGTH_SHORT).show();
                    toBePaidAmountText.setText(AppUtils.formatPrice(amountDue));
                    if (exitAfterGiftCard && getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                } else if (response.getError() != null) {
                    String errorString = response.getError().getErrorMessage();
                    showInfoDialog(errorString);

                }
            }

            @Override
            public void onUnapplyError(Throwable e) {
                setLoading(false);
                AppUtils.showSnackBar(paymentScrLytFull, e.getMessage());
            }
        });

    }

    private UnapplyGiftCardRequest buildUnapplyGiftCardRequest() {
        UnapplyGiftCardRequest request = new UnapplyGiftCardRequest();
        request.setInvoiceId(invoiceId);
        return request;
    }

    /**
     * Returns the gift-card section to its "apply" state; it writes the amountDue it finds at call
     * time to the label.
     */
    private void resetGiftCardFields() {
        applyGiftCardText.setText(R.string.apply);
        giftCardNumberInput.setEnabled(true);
        hideViews(giftCardBalanceInfo);
        giftCardNumberInput.getText().clear();
        giftCardValueLayout.setVisibility(View.GONE);
        toBePaidAmountText.setText(AppUtils.formatPrice(amountDue));
    }

    /**
     * Public entry point that asks the guest to confirm removal of the applied gift card; a "yes"
     * removes it and then leaves the screen.
     */
    public void promptGiftCardRemoval(){
        showGiftCardAlert();
    }

    public boolean isGiftCardApplied() {
        return giftCardApplied;
    }

    /**
     * Only the positive answer acts; "no" keeps the card applied and the screen open.
     */
    private void showGiftCardAlert() {
        DialogUtils.showConfirmDialog(getActivity(),
                getString(R.string.giftcard_alert_message_text),
                getString(R.string.yes), getString(R.string.no),
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onClickDialog(boolean positive) {
                        if (positive) {
                            exitAfterGiftCard = true;
                            processGiftCardPayment(applyGiftCardResponse);
                        }
                    }
                });
    }


    /**
     * The eghlOrAirpay flag lets the address screen adjust its form; the result returns under
     * ADDRESS_ACTIVITY_REQ_CODE.
     */
    private void openAddressActivity() {
        Intent intent = new Intent(getActivity(), PaymentAddressActivity.class);
        intent.putExtra("eghl_enabled", eghlOrAirpay);
        startActivityForResult(intent, ADDRESS_ACTIVITY_REQ_CODE);
    }

    /**
     * With two options a choice dialog sets saveCardSelected by matching the "Yes" label. With one
     * option left, the processor does not save cards, so the card is not saved and the flow
     * continues at once.
     */
    private void promptSaveCardChoice() {
        String[] cardOptionGroup = savedCardOptions.toArray(new String[0]);
        if ((savedCardOptions != null) && (savedCardOptions.size() > 1)) {
            DialogUtils.showOptionsDialog(getActivity(), getString(R.string.save_card), getString(R.string.save_card_message), cardOptionGroup,
                    new DialogUtils.ItemSelectedListener() {
                        @Override
                        public void onItemSelected(int which) {
                            saveCardSelected = savedCardOptions.get(which).equalsIgnoreCase("Yes, Save Card & Pay");
                            startPaymentFlow();
                        }
                    });
        } else {
            saveCardSelected = false;
            startPaymentFlow();
        }
    }

    /**
     * The address screen opens first only when AVS is on and the AVS source is the client; with
     * provider-side AVS or no AVS the web view opens directly.
     */
    private void startPaymentFlow() {
        if (avsEnabled) {
            if(avsSource == AvsSourceType.provider.getValue()) {
                startWebViewPayment();
            } else {
                openAddressActivity();
            }
        } else {
            startWebViewPayment();
        }
    }

    /**
     * Builds the same request as the saved-card route, then adds the save-card choice, any billing
     * address, the AVS source and, for recurring fitness payments, the first-charge and
     * mandatory-save flags.
     */
    private void startWebViewPayment() {
        Intent WebViewIntent = new Intent(getActivity(), WebViewActivity.class);
        WebViewIntent.putExtra("invoice_id", invoiceId);
        // The center id comes from preferences under "payment_center_id", not from the centerId
        // field, and defaults to an empty string.
        WebViewIntent.putExtra("center_id", PrefsManager.getInstance().getString("payment_center_id", ""));
        WebViewIntent.putExtra("saved_card_only", false);
        InitializePaymentRequest initializePaymentRequest = buildInitializePaymentRequest();
        if (saveCardSelected) {
            initializePaymentRequest.getTransactionDetails().setSaveCard(true);
        }
        if (billingInfo != null) {
            initializePaymentRequest.setBillingInfo(billingInfo);
        }
        initializePaymentRequest.setAvsSource(avsSource);
        if(FitnessPaymentHelper.INSTANCE.isRecurringPayment(fitnessPaymentIntentData)){
            initializePaymentRequest.getTransactionDetails().setFirstRecurringCharge(true);
            initializePaymentRequest.getTransactionDetails().setSavingCardMandatory(true);
        }
        WebViewIntent.putExtra("payment_data", initializePaymentRequest);
        startActivityForResult(WebViewIntent, WEB_VIEW_REQUEST_CODE);
    }

    /**
     * Google Pay takes the initiate-then-sheet route; otherwise the selected saved card is charged
     * through the presenter.
     */
    private void payWithSelectedMethod() {
        if (googlePaySelected) {
            initiatePayment();
        } else {
            paySavedCard();
        }
    }

    /**
     * Logs the success. A non-fitness payment that did not come from a gift-card purchase slides
     * in SelfPayConfirmationFragment, whose result returns as FEEDBACK_ACTIVITY_REQ_CODE. Fitness
     * and gift-card-purchase payments show a done dialog for 2000 ms and then finish.
     */
    public void onPaymentSuccess() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Type", "saveandpay");
        AnalyticsHelper.logEvent(AnalyticsEvents.PaymentEvents.PAYMENT, params);
        ErrorReporter.getInstance().logInfo("Payment Success", "PAYMENT", centerId, null);

        dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.payment_done, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog paymentDoneDialog = dialogBuilder.create();

        if (!FitnessPaymentHelper.INSTANCE.isFitnessPayment(fitnessPaymentIntentData) && !fromGiftCard && AppUtils.isAutoPayAvailable() && !AppUtils.isAutoPayEnabled()) {
            SelfPayConfirmationFragment selfPayConfirmationFragment = SelfPayConfirmationFragment.Companion.newInstance(amountDue, tipAmount, transactionId, fromGiftCard);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.add(R.id.container, selfPayConfirmationFragment, "fragment_payment_confirmation");
            selfPayConfirmationFragment.setTargetFragment(this, FEEDBACK_ACTIVITY_REQ_CODE);
            transaction.commit();
        } else if (!FitnessPaymentHelper.INSTANCE.isFitnessPayment(fitnessPaymentIntentData) && !fromGiftCard) {
            SelfPayConfirmationFragment selfPayConfirmationFragment = SelfPayConfirmationFragment.Companion.newInstance(amountDue, tipAmount, transactionId, fromGiftCard);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.add(R.id.container, selfPayConfirmationFragment, "fragment_payment_confirmation");
            selfPayConfirmationFragment.setTargetFragment(this, FEEDBACK_ACTIVITY_REQ_CODE);
            transaction.commit();
        } else {
            paymentDoneDialog.show();
            handler.postDelayed(() -> dismissAndFinish(paymentDoneDialog), 2000);
        }
    }

    /**
     * Runs after the delay posted in onPaymentSuccess; if the fragment has left its activity by
     * then, navigateAfterPayment does nothing.
     */
    private void dismissAndFinish(AlertDialog paymentDoneDialog) {
        paymentDoneDialog.dismiss();
        finishPaymentFlow();
    }

    /**
     * Fitness payments skip the appointment step. Otherwise, when every main service is completed,
     * the appointment status is updated through EmailValidator with the invoice id, and then the
     * flow navigates using the appointment group id.
     */
    private void finishPaymentFlow() {
        if (FitnessPaymentHelper.INSTANCE.isFitnessPayment(fitnessPaymentIntentData)) {
            navigateAfterPayment(null);
        } else {
            if (areAllServicesCompleted()) {
                AppointmentStatusRequest appointmentStatusRequest = new AppointmentStatusRequest();
                appointmentStatusRequest.setStatus(AppointmentStatus.CLOSED.getValue());
                EmailValidator.updateAppointmentStatus(checkoutResponse.getInvoice().getId());
            }
            navigateAfterPayment(checkoutResponse.getInvoice().getAppointmentGroupId());
        }
    }

    /**
     * Counts only services whose add-on flag is null or false. For example, two main services that
     * are both completed plus one add-on give true. A null or empty list gives false, while a list
     * of add-ons only gives 0 == 0, which is true.
     */
    private boolean areAllServicesCompleted() {
        if (checkoutResponse != null && checkoutResponse.getInvoice().getInvoiceServices() != null && checkoutResponse.getInvoice().getInvoiceServices().size() > 0) {
            int totalServices = 0;
            int completedServices = 0;
            for (InvoiceService invoiceService : checkoutResponse.getInvoice().getInvoiceServices()) {
                if (invoiceService.getAppointmentService().getAddOn() == null || (invoiceService.getAppointmentService().getAddOn() != null && !invoiceService.getAppointmentService().getAddOn())) {
                    totalServices++;
                    if (invoiceService.getAppointmentService().getProgress() == AppointmentProgress.COMPLETED.getValue()) {
                        completedServices++;
                    }
                }
            }
            return totalServices == completedServices;
        }
        return false;
    }

    /**
     * Fitness payments, and gift-card purchases with gift cards on the invoice, return RESULT_OK
     * to the calling activity. Other invoices open feedback in a fresh task when feedback is due
     * and not expired, or go to the queue or home screen depending on the feature flag.
     */
    private void navigateAfterPayment(String appointmentGroupId) {
        if (getActivity() != null) {
            if (FitnessPaymentHelper.INSTANCE.isFitnessPayment(fitnessPaymentIntentData)) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                if (fromGiftCard && checkoutResponse.getInvoice() != null && checkoutResponse.getInvoice().getInvoiceGiftCards() != null && checkoutResponse.getInvoice().getInvoiceGiftCards().size() > 0) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    if (checkoutResponse.getInvoice() != null && areAllServicesCompleted() && checkoutResponse.getInvoice().getCollectFeedback() && !checkoutResponse.getInvoice().isFeedbackExpired()) {
                        Intent feedbackIntent = new Intent(getActivity(), FeedbackActivity.class);
                        feedbackIntent.putExtra("appointment_group_id", appointmentGroupId);
                        feedbackIntent.putExtra("checkout_model", checkoutResponse);
                        feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        feedbackIntent.putExtra("open_main_activity", true);
                        feedbackIntent.putExtra("show_feedback_skip", true);
                        startActivity(feedbackIntent);
                    } else {
                        if(FeatureFlags2.queueEnabled)
                            AppUtils.openQueueHome(getActivity());
                        else
                            AppUtils.openHomeScreen(getActivity());
                    }
                }
            }
        }
    }

    /**
     * Only an amountDue of exactly zero is rejected. Without a selected card id no request is
     * sent, and the screen gives no message.
     */
    private void paySavedCard() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Type", "savedcard");
        AnalyticsHelper.logEvent(AnalyticsEvents.PaymentEvents.PAYMENT, params);

        if (amountDue == 0) {
            AppUtils.showSnackBar(paymentScrLytFull, getActivity().getResources().getString(R.string.please_enter_valid_amount));
            return;
        }
        if (selectedPaymentAccount != null &&
                !TextUtils.isEmpty(selectedPaymentAccount.getId())) {
            presenter.initializePayment(buildInitializePaymentRequest());
        }
    }

    /**
     * Shared by the saved-card charge, the hosted-URL web view and the new-card web view. The tip
     * sent is AppUtils.positiveDifference of tipAmount and previousTipAmount, and the transaction
     * amount is amountDue. The processor id is the first card reader's id in AppSession, or an
     * empty string when none is known.
     */
    private InitializePaymentRequest buildInitializePaymentRequest() {
        InitializePaymentRequest request = new InitializePaymentRequest();
        PaymentDetails paymentDetails = new PaymentDetails();
        paymentDetails.setTipAmount(AppUtils.positiveDifference(tipAmount, previousTipAmount));
        paymentDetails.setTransactionAmount(amountDue);
        paymentDetails.setUseInvoiceValues(true);

        TransactionDetails transactionDetails = new TransactionDetails();
        transactionDetails.setSource(TransactionSource.MOBILE.getValue());
        transactionDetails.setPaymentaccountID(selectedPaymentAccount.getId());
        transactionDetails.setInvoiceId(invoiceId);
        transactionDetails.setTransactionType(TransactionType.SALE.getValue());
        transactionDetails.setUserId(AppSession.getInstance().getUserId());
        transactionDetails.setApplicationSource(String.format(getString(R.string.application_source ), AppUtils.getVersionName(getActivity())));
        transactionDetails.setCardreaderId(-1);
        transactionDetails.setGuestName(AppSession.getInstance().getGuest() != null ? AppSession.getInstance().getGuest().getGuestFName() : null);
        transactionDetails.setProcessorId(AppSession.getInstance().getCardReaderResponse() != null && AppSession.getInstance().getCardReaderResponse().getCardReaders() != null && !AppSession.getInstance().getCardReaderResponse().getCardReaders().isEmpty() ? AppSession.getInstance().getCardReaderResponse().getCardReaders().get(0).getProcessorId() : "");
        transactionDetails.setProtocol("https");
        transactionDetails.setShareCardsToWeb(true);
        if(FitnessPaymentHelper.INSTANCE.isRecurringPayment(fitnessPaymentIntentData)){
            transactionDetails.setFirstRecurringCharge(true);
            transactionDetails.setSavingCardMandatory(true);
        }

        request.setTransactionDetails(transactionDetails);
        request.setPaymentDetails(paymentDetails);
        return request;
    }

    public String getTransactionId(Invoice invoice) {
        return "";
    }


}
