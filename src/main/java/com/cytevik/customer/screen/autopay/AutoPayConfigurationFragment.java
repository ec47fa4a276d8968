/*
 * Lets a user turn automatic payment on or off, pick a saved card and a default tip, and send that
 * choice through an AutoPayContract presenter whose callbacks come back here. onCreate starts
 * loading card-reader settings, saved accounts and the current autopay status. onCreateView binds
 * the views and fetches invoice settings, which set the switch and preselect the stored tip and
 * card. Every edit (tip circle, typed amount, card, switch) goes through validateAndUpdateButton,
 * which re-syncs the card selection, shows or hides the payment views, and sets Done's look and
 * pendingChanges against the server baseline in preferredAccountId and autoPayEnabledOnServer.
 * Done either saves or asks the presenter to cancel; a successful save refetches status and
 * finishes the activity, while adding a card runs an optional billing-address screen and a web
 * view, then reloads the accounts.
 */
package com.cytevik.customer.screen.autopay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.CircleviewtipsOnlyPercent;
import com.cytevik.customer.models.enums.AvsSourceType;
import com.cytevik.customer.models.enums.CardReadersAction;
import com.cytevik.customer.models.payment.AuthorizationResponseModel;
import com.cytevik.customer.models.payment.AutoPayConfigRequest;
import com.cytevik.customer.models.payment.AutoPayConfigResponse;
import com.cytevik.customer.models.payment.AutoPayGetResponse;
import com.cytevik.customer.models.payment.BillingInfo;
import com.cytevik.customer.models.payment.CardReader;
import com.cytevik.customer.models.payment.CardReaderResponse;
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse;
import com.cytevik.customer.models.payment.InitializePaymentRequest;
import com.cytevik.customer.models.payment.PaymentAccount;
import com.cytevik.customer.models.setting.InvoiceSettingResponse;
import com.cytevik.customer.models.setting.TipSettings;
import com.cytevik.customer.screen.payment.PaymentAddressActivity;
import com.cytevik.customer.screen.payment.PaymentSavedCCAdapter;
import com.cytevik.customer.screen.webview.WebViewActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the presenter's view, the click listener for the tip circles, add-card and Done, and
 * the card adapter's selection listener; the attaching context must be an AutoPayHost.
 */
public class AutoPayConfigurationFragment extends BaseFragment implements View.OnClickListener, AutoPayContract.AutoPayContractView, PaymentSavedCCAdapter.OnCardSelectedListener {

    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.rv_credit_card)
    RecyclerView rvCreditCard;
    @BindView(R.id.cv_cc_holder)
    CardView cvCcHolder;
    @BindView(R.id.rl_autopayconfig_full)
    RelativeLayout rlAutopayconfigFull;
    @BindView(R.id.rl_enable_pay)
    RelativeLayout rlEnablePay;
    @BindView(R.id.switch_autopay)
    Switch switchAutopay;
    @BindView(R.id.enable_autopay_txt)
    TextView enableAutoPayTxt;
    @BindView(R.id.add_payment_btn)
    TextView addPaymentBtn;
    @BindView(R.id.tv_tips_custome_lable)
    TextView tvTipsCustomeLable;
    @BindView(R.id.customtipview_one)
    CircleviewtipsOnlyPercent customtipviewOne;
    @BindView(R.id.customtipview_two)
    CircleviewtipsOnlyPercent customtipviewTwo;
    @BindView(R.id.customtipview_three)
    CircleviewtipsOnlyPercent customtipviewThree;
    @BindView(R.id.et_custom_tip_amt)
    EditText etCustomTipAmt;
    @BindView(R.id.tv_lable_select_payment)
    TextView tvLableSelectPayment;
    @BindView(R.id.tv_tipping_lable)
    TextView tvTipLable;
    @BindView(R.id.tv_autopay_done_btn)
    TextView tvAutopayDoneBtn;
    @BindView(R.id.tv_tips_percent_lable)
    TextView tvTipsPercentLable;
    @BindView(R.id.cv_tips_percent)
    CardView cvTipsPercent;
    @BindView(R.id.selcted_tips_circle)
    LinearLayout selctedTipsCircle;
    @BindView(R.id.done)
    RelativeLayout rlDone;

    /**
     * True while tip suggestions are percentages; refreshTipSettings sets it from the tip
     * settings, and false hides the tip-circle row and makes circle clicks use fixed amounts.
     */
    private boolean percentMode = true;
    private double tipAmountOne;
    private double tipAmountTwo;
    private double tipAmountThree;
    /**
     * Default ratios (0.15 shows as 15%), replaced by suggested percentages when dynamic tips are
     * on; stored tips are compared to, and sent as, these ratios times 100.
     */
    private double tipRatioOne = 0.15;
    private double tipRatioTwo = 0.20;
    private double tipRatioThree = 0.25;
    private double billAmount;
    /**
     * Tip sent on save: the typed custom value, a fixed suggested amount, or a percentage (ratio
     * times 100) when a circle is chosen in percent mode; a negative value blocks saving.
     */
    private double tipAmount;
    private AutoPayContract.AutoPayPresenter presenter;
    private String userId;
    /**
     * Card a save would use, set by onCardSelected or by preselection; saving requires it.
     */
    private PaymentAccount selectedAccount;
    private PaymentSavedCCAdapter cardAdapter;
    /**
     * Autopay record being edited; it starts non-null, is replaced by the invoice settings or the
     * initial status fetch, and onCardSelected writes the chosen account id into it.
     */
    private AutoPayGetResponse autoPayGetResponse = new AutoPayGetResponse();
    private AutoPayHost host;

    private TipSettings tipSettings;
    /**
     * Mirror the switch as last seen by validateAndUpdateButton; switchOff is passed to the card
     * adapter whenever the list is built.
     */
    private boolean switchOn;
    private boolean switchOff;
    private GetUserPaymentAccountsResponse paymentAccountsResponse;
    /**
     * Server baseline read from cached invoice settings in onCreateView; the form counts as
     * unchanged only while the switch, card and tip match it.
     */
    private String preferredAccountId;
    private boolean autoPayEnabledOnServer;
    private boolean avsEnabled;
    /**
     * Starts at the client value until the first card reader reports its own source.
     */
    private int avsSource = AvsSourceType.client.getValue();
    /**
     * Set by every click onClick handles, not only tip circles, so later validation treats the tip
     * as touched.
     */
    private boolean tipButtonClicked = false;
    private BillingInfo billingInfo;
    private boolean eghlEnabled;
    /**
     * True only when the last custom-tip text change happened while the field had focus, which
     * separates typing from setText calls made by this class.
     */
    private boolean customTipTyped = false;

    /**
     * Recomputed at the end of each validateAndUpdateButton and exposed through getPendingChanges.
     */
    private boolean pendingChanges = false;
    /**
     * Set by computeCanSave from the server baseline; they decide which exit dialog
     * showExitConfirmation shows.
     */
    private boolean showCompleteAlert;
    private boolean showDisableAlert;
    private boolean customTipFocused;
    /**
     * Last non-empty account list, searched by the disable-exit dialog to restore the stored card.
     */
    private List<PaymentAccount> paymentAccounts;


    /**
     * Reports whether leaving now would drop unsaved autopay edits; the exit dialogs clear it
     * right before going back.
     */
    public boolean getPendingChanges() {
        return pendingChanges;
    }

    /**
     * Creates the fragment with an empty argument bundle; all state comes from AppSession and the
     * presenter.
     */
    public static AutoPayConfigurationFragment newInstance() {
        Bundle args = new Bundle();
        AutoPayConfigurationFragment fragment = new AutoPayConfigurationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the presenter, logs the screen view and starts the loads: card-reader settings, saved
     * accounts and current autopay status, the last with result false so onAutoPayLoaded only
     * refreshes the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AutoPayPresenterImpl(this);
        HashMap<String, Object> events = new HashMap<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.autoPayScreen, events);
        // Uses the guest employee's id when the session has one, otherwise the stored user id; an
        // empty id skips both presenter loads below.
        userId = AppSession.getInstance().getGuestEmployee() != null ? AppSession.getInstance().getGuestEmployee().getId() : PrefsManager.getInstance().getString("user_id", "");
        String centerId = "";
        if (AppSession.getInstance().getCenterId() != null) {
            centerId = AppSession.getInstance().getCenterId();
        }
        // An empty center id is only reported; the card-reader fetch still runs with it.
        if (TextUtils.isEmpty(centerId)) {
            ErrorReporter.getInstance().log("CenterId is empty");
        }
        EmailValidator.fetchCardReaders(CardReadersAction.Payment.getValue(), centerId, new EmailValidator.CardReaderCallback2() {
            @Override
            public void onCardReadersLoaded(CardReaderResponse cardReaderResponse) {
                AppSession.getInstance().setCardReaderResponse(cardReaderResponse);
                // Only the first card reader counts: its processor settings decide whether adding
                // a card needs an address check and where that check runs.
                if (cardReaderResponse != null && cardReaderResponse.getCardReaders() != null && cardReaderResponse.getCardReaders().size() > 0) {
                    CardReader cardReader = cardReaderResponse.getCardReaders().get(0);
                    if (cardReader.getProcessorSettings() != null) {
                        // A missing source falls back to the client value, which routes add-card
                        // through the address screen when AVS is on.
                        avsSource = cardReader.getProcessorSettings().getAvsSource() != null ? cardReader.getProcessorSettings().getAvsSource() : AvsSourceType.client.getValue();
                        avsEnabled = cardReader.getProcessorSettings().getAVS();
                    }

                    // Matched case-insensitively on the processor id; the resulting flag is passed
                    // to the billing-address screen.
                    if (cardReader.getProcessorId() != null && (cardReader.getProcessorId().toLowerCase().contains("eghl")
                            || cardReader.getProcessorId().toLowerCase().contains("airpay"))) {
                        eghlEnabled = true;
                    }
                }
            }

            @Override
            public void onCardReaderError(com.cytevik.customer.models.appointment.Error error) {
                if (error.getStatusCode() == 900) {
                    String error_900 = String.format(getString(R.string.card_reader_900_error_message), LabelProvider.getBusinessLabel2());
                } else {
                    error.getMessage();
                }
            }
        });

        if (!TextUtils.isEmpty(userId)) {
            presenter.loadPaymentAccounts(userId, AppSession.getInstance().getCenterId(), "autopay", 8);
            presenter.fetchAutoPayStatus(userId, false);
        }
    }

    /**
     * Casts the context to AutoPayHost, so attaching to any other context throws
     * ClassCastException; the host receives the title and autopay-update notices.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (AutoPayHost) context;
        String title = String.format(getString(R.string.autopay_title), LabelProvider.getAutoPayLabel());
        host.setTitle(title, false);
    }


    /**
     * Binds views, reads the server baseline from cached invoice settings, then fetches fresh
     * ones; the listeners wired here send every tip and switch change into
     * validateAndUpdateButton.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.auto_pay_configure_fragment, container, false);
        ButterKnife.bind(this, view);
        if (AppSession.getInstance().getInvoiceSetting() != null) {
            preferredAccountId = AppSession.getInstance().getInvoiceSetting().getPreferedPaymentAccount();
            autoPayEnabledOnServer = AppSession.getInstance().getInvoiceSetting().getIsAutopayEnabled();
        }

        enableAutoPayTxt.setText(String.format(getString(R.string.configurable_text), LabelProvider.getAutoPayLabel()));

        // Runs on cached settings first so the circles are laid out before the async fetch
        // answers; onInvoiceSettingsLoaded runs it again.
        refreshTipSettings();
        EmailValidator.fetchInvoiceSettings(AppSession.getInstance().getCenterId(), invoiceSettingResponse -> onInvoiceSettingsLoaded(invoiceSettingResponse));
        tvAutopayDoneBtn.setOnClickListener(this);

        setTipTextColors(customtipviewOne, customtipviewTwo, customtipviewThree, getResources().getColor(R.color.body_text_color),
                getResources().getColor(R.color.body_text_color),
                getResources().getColor(R.color.body_text_color));
        // Tracks focus so the text watcher can tell typing apart from setText calls made by circle
        // clicks and applyDefaultTip.
        etCustomTipAmt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    customTipFocused = false;
                } else {
                    customTipFocused = true;
                }
            }
        });
        etCustomTipAmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (customTipFocused) {
                    customTipTyped = true;
                } else {
                    customTipTyped = false;
                }
                // A non-empty value clears any circle choice so the typed number replaces it;
                // empty text means a tip of 0.
                try {
                    if (!TextUtils.isEmpty(s.toString())) {
                        etCustomTipAmt.setCursorVisible(true);
                        resetTipSelection();
                        tipAmount = Double.parseDouble(s.toString());
                    } else {
                        tipAmount = 0.0;
                    }
                    validateAndUpdateButton();
                } catch (NumberFormatException e) {
                    etCustomTipAmt.setText("0");
                    tipAmount = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fires for user toggles and for setChecked calls that change the state; validation also
        // shows or hides the payment views.
        switchAutopay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                validateAndUpdateButton();
            }
        });
        return view;
    }

    /**
     * Stores the settings in the session even when detached, then, if still added, rebuilds the
     * tip circles and applies the switch state and stored tip from the session value.
     */
    private void onInvoiceSettingsLoaded(InvoiceSettingResponse invoiceSettingResponse) {
        AppSession.getInstance().setInvoiceSetting(invoiceSettingResponse);
        if (!this.isAdded())
            return;
        refreshTipSettings();
        if (AppSession.getInstance().getInvoiceSetting() != null) {
            autoPayGetResponse = AppSession.getInstance().getInvoiceSetting();
            if (autoPayGetResponse.getIsAutopayEnabled()) {
                // setChecked calls the change listener only when the state really changes, so the
                // explicit show and hide calls cover the case where it does not.
                switchAutopay.setChecked(true);
                showPaymentViews();
                applyDefaultTip();

            } else {
                switchAutopay.setChecked(false);
                hidePaymentViews();
            }
        }
    }

    /**
     * Marks the circle whose percentage equals the stored default tip, otherwise writes the stored
     * value into the custom field; the field's watcher then runs while unfocused, so it is not
     * counted as typed. Done ends disabled and dimmed because nothing differs from the stored
     * config yet.
     */
    private void applyDefaultTip() {
        if (percentMode && autoPayGetResponse.getDefaultTipRatio() == (tipRatioOne * 100)) {
            customtipviewOne.getFillCircleTipLyt().setSelected(true);
            setTipTextColors(customtipviewOne, customtipviewTwo, customtipviewThree,
                    getResources().getColor(R.color.nav_foreground_color),
                    getResources().getColor(R.color.body_text_color),
                    getResources().getColor(R.color.body_text_color));
        } else if (percentMode && autoPayGetResponse.getDefaultTipRatio() == (tipRatioTwo * 100)) {
            customtipviewTwo.getFillCircleTipLyt().setSelected(true);
            setTipTextColors(customtipviewOne, customtipviewTwo, customtipviewThree,
                    getResources().getColor(R.color.body_text_color),
                    getResources().getColor(R.color.nav_foreground_color),
                    getResources().getColor(R.color.body_text_color));

        } else if (percentMode && autoPayGetResponse.getDefaultTipRatio() == (tipRatioThree * 100)) {
            customtipviewThree.getFillCircleTipLyt().setSelected(true);
            setTipTextColors(customtipviewOne, customtipviewTwo, customtipviewThree,
                    getResources().getColor(R.color.body_text_color),
                    getResources().getColor(R.color.body_text_color),
                    getResources().getColor(R.color.nav_foreground_color));

        } else {
            // Uses the currency's decimal count, e.g. a stored 5 with two decimals becomes "5.00".
            String amount = String.format(java.util.Locale.ENGLISH, "%." + AppUtils.getCurrencyDecimals() + "f", autoPayGetResponse.getDefaultTipRatio());
            etCustomTipAmt.setText(amount);
        }
        // Assigned after setText so the stored value wins over whatever the watcher parsed from
        // the formatted text.
        tipAmount = autoPayGetResponse.getDefaultTipRatio();
        selectPreferredAccount();
        validateAndUpdateButton();
        // Overrides the enabled state that validation just set.
        tvAutopayDoneBtn.setAlpha(0.40f);
        tvAutopayDoneBtn.setEnabled(false);

    }

    /**
     * Points the card list at the account whose id equals the record's preferred account, only
     * while that record has autopay enabled; with no match the current selection stays. Does
     * nothing until onPaymentAccountsLoaded has built the adapter and kept the response.
     */
    private void selectPreferredAccount() {
        etCustomTipAmt.setCursorVisible(false);
        if (cardAdapter != null) {
            if (paymentAccountsResponse != null && paymentAccountsResponse.getPaymentAccounts() != null && paymentAccountsResponse.getPaymentAccounts().size() > 0) {
                int counter = 0;
                // counter is the adapter position of each account; if ids repeat, the last match
                // ends selected.
                for (PaymentAccount paymentAccount : paymentAccountsResponse.getPaymentAccounts()) {
                    if (autoPayGetResponse != null && autoPayGetResponse.getPreferedPaymentAccount() != null &&
                            (paymentAccount.getId().equalsIgnoreCase(autoPayGetResponse.getPreferedPaymentAccount()) && autoPayGetResponse.getIsAutopayEnabled())) {
                        cardAdapter.setSelectedPosition(counter);
                        selectedAccount = paymentAccount;
                    }
                    counter++;
                }
            }
        }
    }

    /**
     * Reloads the tip label and suggested tips from the session and recomputes circle labels and
     * amounts. A positive percentage suggestion shows its circle with ratio amount/100; a
     * suggestion flagged as a fixed amount hides its circle and keeps the amount; any other keeps
     * its previous values. percentMode ends as set by the last suggestion that took a branch, so
     * suggestion three has the final say.
     */
    private void refreshTipSettings() {
        if (AppSession.getInstance().getTipConfig() != null && AppSession.getInstance().getTipConfig().getTipMessage() != null) {
            tvTipLable.setText(AppSession.getInstance().getTipConfig().getTipMessage());
        }

        if (AppSession.getInstance().getSettingsResponse() != null && AppSession.getInstance().getSettingsResponse().getSettings() != null) {
            tipSettings = AppSession.getInstance().getSettingsResponse().getSettings().getTipSettings();

        }
        // Listeners are set again on each refresh; assigning the same listener again has no extra
        // effect.
        customtipviewOne.setOnClickListener(this);
        customtipviewTwo.setOnClickListener(this);
        customtipviewThree.setOnClickListener(this);
        addPaymentBtn.setOnClickListener(this);

        // All three suggestions must be present; otherwise, or with dynamic tips off, every circle
        // is hidden.
        if (FeatureFlags2.dynamicTips && tipSettings != null && tipSettings.getSuggestedTip1() != null && tipSettings.getSuggestedTip2() != null && tipSettings.getSuggestedTip3() != null) {
            if (tipSettings.getSuggestedTip1().getIsPercent() != null && tipSettings.getSuggestedTip1().getIsPercent() && tipSettings.getSuggestedTip1().getAmount() > 0) {
                percentMode = true;
                customtipviewOne.setVisibility(View.VISIBLE);
                // e.g. an amount of 17.5 gives ratio 0.175, which the label code below shows as
                // "17.5%".
                tipRatioOne = tipSettings.getSuggestedTip1().getAmount() / 100;
                customtipviewOne.getTxtpercent().setVisibility(View.VISIBLE);
                tipAmountOne = billAmount * tipRatioOne;
            } else if (tipSettings.getSuggestedTip1().getIsPercent() != null && !tipSettings.getSuggestedTip1().getIsPercent()) {
                customtipviewOne.setVisibility(View.GONE);
                percentMode = false;
                customtipviewOne.getTxtpercent().setVisibility(View.GONE);
                tipAmountOne = tipSettings.getSuggestedTip1().getAmount();
            }

            if (tipSettings.getSuggestedTip2().getIsPercent() != null && tipSettings.getSuggestedTip2().getIsPercent() && tipSettings.getSuggestedTip2().getAmount() > 0) {
                customtipviewTwo.setVisibility(View.VISIBLE);
                percentMode = true;
                tipRatioTwo = tipSettings.getSuggestedTip2().getAmount() / 100;
                customtipviewTwo.getTxtpercent().setVisibility(View.VISIBLE);
                tipAmountTwo = billAmount * tipRatioTwo;
            } else if (tipSettings.getSuggestedTip2().getIsPercent() != null && !tipSettings.getSuggestedTip2().getIsPercent()) {
                customtipviewTwo.setVisibility(View.GONE);
                percentMode = false;
                customtipviewTwo.getTxtpercent().setVisibility(View.GONE);
                tipAmountTwo = tipSettings.getSuggestedTip2().getAmount();
            }

            if (tipSettings.getSuggestedTip3().getIsPercent() != null && tipSettings.getSuggestedTip3().getIsPercent() && tipSettings.getSuggestedTip3().getAmount() > 0) {
                customtipviewThree.setVisibility(View.VISIBLE);
                percentMode = true;
                tipRatioThree = tipSettings.getSuggestedTip3().getAmount() / 100;
                customtipviewThree.getTxtpercent().setVisibility(View.VISIBLE);
                tipAmountThree = billAmount * tipRatioThree;
            } else if (tipSettings.getSuggestedTip3().getIsPercent() != null && !tipSettings.getSuggestedTip3().getIsPercent()) {
                customtipviewThree.setVisibility(View.GONE);
                percentMode = false;
                customtipviewThree.getTxtpercent().setVisibility(View.GONE);
                tipAmountThree = tipSettings.getSuggestedTip3().getAmount();
            }
        } else {
            customtipviewOne.setVisibility(View.GONE);
            customtipviewTwo.setVisibility(View.GONE);
            customtipviewThree.setVisibility(View.GONE);
        }
        // Keeps tipAmount in step with a custom value already in the field, since a refresh can
        // arrive after the user typed.
        if (etCustomTipAmt.getText() != null && !TextUtils.isEmpty(etCustomTipAmt.getText().toString())) {
            tipAmount = Double.parseDouble(etCustomTipAmt.getText().toString());
        }

        // "#.##" keeps up to two decimals and drops trailing zeros, so 0.2 shows as "20%" and
        // 0.125 as "12.5%".
        DecimalFormat df = new DecimalFormat("#.##");
        customtipviewOne.getTxtpercent().setText(df.format(tipRatioOne * 100) + "%");
        customtipviewTwo.getTxtpercent().setText(df.format(tipRatioTwo * 100) + "%");
        customtipviewThree.getTxtpercent().setText(df.format(tipRatioThree * 100) + "%");

        // In percent mode every amount is recomputed from the ratios and billAmount, replacing a
        // fixed amount a non-percent slot stored.
        if (percentMode) {
            tipAmountOne = billAmount * tipRatioOne;
            tipAmountTwo = billAmount * tipRatioTwo;
            tipAmountThree = billAmount * tipRatioThree;
        }
        // Without percent suggestions the whole circle row is hidden, leaving only the custom tip
        // field.
        if (!percentMode) {
            selctedTipsCircle.setVisibility(View.GONE);
        } else {
            selctedTipsCircle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void attachPresenter(AutoPayContract.AutoPayPresenter autoPayPresenter) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles add-card, the three tip circles and Done. A circle click empties the custom field
     * (its watcher sees empty text while unfocused), selects that circle alone, highlights its
     * label and revalidates.
     */
    @Override
    public void onClick(View view) {
        tipButtonClicked = true;
        switch (view.getId()) {
            case R.id.add_payment_btn:
                // Provider-side checks, or AVS off, go straight to the card web view; a
                // client-side check first collects a billing address under request 138, whose
                // result then opens the web view.
                if (avsEnabled) {
                    if (avsSource == AvsSourceType.provider.getValue()) {
                        openSavedCardWebView();
                    } else {
                        openAddPaymentScreen();
                    }
                } else {
                    openSavedCardWebView();
                }
                break;
            case R.id.customtipview_one:
                etCustomTipAmt.setText("");
                etCustomTipAmt.setCursorVisible(false);
                // Fixed mode uses the suggested amount; in percent mode this value is replaced
                // just below.
                tipAmount = percentMode ? (float) this.billAmount * tipRatioOne : tipAmountOne;
                customtipviewOne.getFillCircleTipLyt().setSelected(true);
                customtipviewTwo.getFillCircleTipLyt().setSelected(false);
                customtipviewThree.getFillCircleTipLyt().setSelected(false);

                if (percentMode) {
                    tipAmount = tipRatioOne * 100;
                }

                setTipTextColors(customtipviewOne, customtipviewTwo, customtipviewThree,
                        getResources().getColor(R.color.nav_foreground_color),
                        getResources().getColor(R.color.body_text_color),
                        getResources().getColor(R.color.body_text_color));

                validateAndUpdateButton();
                break;
            case R.id.customtipview_two:
                etCustomTipAmt.setText("");
                etCustomTipAmt.setCursorVisible(false);
                tipAmount = percentMode ? (float) this.billAmount * tipRatioTwo : tipAmountTwo;
                customtipviewOne.getFillCircleTipLyt().setSelected(false);
                customtipviewTwo.getFillCircleTipLyt().setSelected(true);
                customtipviewThree.getFillCircleTipLyt().setSelected(false);

                // A percent circle stores the percentage, not money: the default ratio 0.20 gives
                // tipAmount 20, which is what the save request carries.
                if (percentMode) {
                    tipAmount = tipRatioTwo * 100;
                }

                setTipTextColors(customtipviewOne, customtipviewTwo, customtipviewThree,
                        getResources().getColor(R.color.body_text_color),
                        getResources().getColor(R.color.nav_foreground_color),
                        getResources().getColor(R.color.body_text_color));

                validateAndUpdateButton();
                break;
            case R.id.customtipview_three:
                etCustomTipAmt.setText("");
                etCustomTipAmt.setCursorVisible(false);
                tipAmount = percentMode ? (float) this.billAmount * tipRatioThree : tipAmountThree;
                customtipviewOne.getFillCircleTipLyt().setSelected(false);
                customtipviewTwo.getFillCircleTipLyt().setSelected(false);
                customtipviewThree.getFillCircleTipLyt().setSelected(true);

                if (percentMode) {
                    tipAmount = tipRatioThree * 100;
                }

                customtipviewThree.getTxtpercent().setTextColor(getResources().getColor(R.color.nav_foreground_color));
                setTipTextColors(customtipviewOne, customtipviewTwo, customtipviewThree,
                        getResources().getColor(R.color.body_text_color),
                        getResources().getColor(R.color.body_text_color),
                        getResources().getColor(R.color.nav_foreground_color));

                validateAndUpdateButton();
                break;
            case R.id.tv_autopay_done_btn:
                submitAutoPayConfig();
                break;
            default:

                break;
        }
    }

    /**
     * Opens the billing-address screen with the processor flag; its result comes back in
     * onActivityResult as request 138.
     */
    private void openAddPaymentScreen() {
        Intent intent = new Intent(getActivity(), PaymentAddressActivity.class);
        intent.putExtra("eghl_enabled", eghlEnabled);
        startActivityForResult(intent, 138);
    }

    /**
     * Three outcomes: switch off asks the presenter to cancel when the record says autopay is on,
     * or reports it is already off; switch on with failing validation does nothing; switch on and
     * valid disables Done and sends the selected card and tipAmount. Validation runs first in
     * every case, refreshing the views.
     */
    private void submitAutoPayConfig() {
        if (!validateAndUpdateButton() || !switchAutopay.isChecked()) {
            if (switchAutopay.isChecked() == false) {
                if (autoPayGetResponse != null && autoPayGetResponse.getIsAutopayEnabled()) {
                    presenter.cancelAutoPay(userId);

                } else {
                    AppUtils.showSnackBar(rlAutopayconfigFull, getString(R.string.autopay_already_disabled));
                }
            }
        } else if (switchAutopay.isChecked()) {
            tvAutopayDoneBtn.setEnabled(false);
            // Done comes back on after a successful result or at the next validation that can
            // save.
            AutoPayConfigRequest autoPayConfigRequest = new AutoPayConfigRequest(selectedAccount.getId(), tipAmount, switchAutopay.isChecked());
            presenter.saveAutoPayConfig(userId, autoPayConfigRequest);
        }
    }

    /**
     * Sends an empty account id and zero tip with the switch's current state;
     * onAuthorizationChecked calls it when no authorizations exist.
     */
    private void disableAutoPay() {
        tvAutopayDoneBtn.setEnabled(false);
        AutoPayConfigRequest autoPayConfigRequest = new AutoPayConfigRequest("", 0.0, switchAutopay.isChecked());
        presenter.saveAutoPayConfig(userId, autoPayConfigRequest);
    }

    /**
     * Decides whether the form can be saved and restyles the screen to match. It re-syncs the card
     * selection, then needs a selected card and a non-negative tip. When the custom field is empty
     * and the tip is not positive, the result is customTipTyped alone, replacing the earlier
     * checks: clearing the field by typing allows saving, an untouched empty form does not. A
     * false result only dims Done without disabling it; submitAutoPayConfig calls this again to
     * decide.
     */
    private boolean validateAndUpdateButton() {
        // A detached fragment's views cannot be touched, so it just reports false.
        if (!this.isAdded())
            return false;
        selectPreferredAccount();
        boolean canSave = false;
        if (selectedAccount != null) {
            canSave = true;
        }
        if (tipAmount < 0) {
            canSave = false;
        }

        if (TextUtils.isEmpty(etCustomTipAmt.getText().toString()) && tipAmount <= 0) {
            if (customTipTyped) {
                canSave = true;
            } else {
                canSave = false;
            }
        }

        // check for autopay switch
        if (!switchAutopay.isChecked()) {
            switchOff = true;
            switchOn = false;
            hidePaymentViews();
            // With the switch off, Done stays visible only when the server has autopay on, so the
            // user can submit a cancel.
            if (autoPayEnabledOnServer) {
                rlDone.setVisibility(View.VISIBLE);
            } else {
                rlDone.setVisibility(View.GONE);
            }

        }
        if (switchAutopay.isChecked()) {
            switchOff = false;
            switchOn = true;
            showPaymentViews();
        }
        if (canSave) {
            tvAutopayDoneBtn.setAlpha(1.0f);
            tvAutopayDoneBtn.setEnabled(true);
            // When autopay is already on and the card equals the stored preferred account with no
            // tip interaction, Done stays enabled but dimmed to show nothing changed.
            if (autoPayEnabledOnServer && switchOn && (preferredAccountId.equalsIgnoreCase(selectedAccount.getId())) && !tipButtonClicked && !customTipTyped) {
                tvAutopayDoneBtn.setAlpha(0.40f);
            }
        } else {
            tvAutopayDoneBtn.setAlpha(0.40f);
        }
        // Records whether leaving should prompt, worked out apart from whether the form can be
        // saved.
        pendingChanges = computeCanSave();
        return canSave;
    }

    /**
     * Compares the current state to the server baseline, returns whether there are unsaved changes
     * and picks the exit dialog. With autopay off on the server, only a switched-on form is
     * pending. With it on, everything is pending except switch on, same card as
     * preferredAccountId, and no tip click or typed tip. E.g. server on and the user only flips
     * the switch off: pending is true and the disable dialog is chosen.
     */
    private boolean computeCanSave() {
        if (!autoPayEnabledOnServer) {
            showCompleteAlert = true;
            pendingChanges = true;
            if (!switchOn) {
                pendingChanges = false;
            }
        } else {
            showDisableAlert = true;
            pendingChanges = true;
            if (switchOn && selectedAccount != null && selectedAccount.getId() != null && preferredAccountId.equalsIgnoreCase(selectedAccount.getId()) && (!tipButtonClicked) && (!customTipTyped)) {
                pendingChanges = false;

            }

        }
        return pendingChanges;
    }

    /**
     * Public entry for back handling; shows the exit dialog chosen by computeCanSave.
     */
    public void onBackConfirmed() {
        showExitConfirmation();
    }

    private void showExitConfirmation() {
        if (showDisableAlert) {
            DialogUtils.showConfirmDialog(getActivity(), String.format(getString(R.string.autopay_alert_mesaage), LabelProvider.getAutoPayLabel()), "Yes", "No", new DialogUtils.DialogClickListener() {
                @Override
                public void onClickDialog(boolean confirmed) {
                    // Confirming restores the stored card through onCardSelected, which writes it
                    // back into autoPayGetResponse, then clears pendingChanges before
                    // onBackPressed so getPendingChanges reports nothing pending during that
                    // navigation.
                    if (confirmed) {
                        if (paymentAccounts != null) {
                            for (PaymentAccount paymentAccount : paymentAccounts) {
                                if (preferredAccountId.equalsIgnoreCase(paymentAccount.getId())) {
                                    onCardSelected(paymentAccount);
                                }
                            }
                        }
                        pendingChanges = false;
                        getActivity().onBackPressed();
                    }
                }
            });
        }

        if (showCompleteAlert) {

            DialogUtils.showConfirmDialog(getActivity(), String.format(getString(R.string.complete_autopay_configuration), LabelProvider.getAutoPayLabel()), "Yes", "No", new DialogUtils.DialogClickListener() {
                @Override
                public void onClickDialog(boolean confirmed) {
                    // Confirming drops the unfinished setup and leaves the same way.
                    if (confirmed) {
                        pendingChanges = false;
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * Hides Done, tip and card sections together; validateAndUpdateButton may show Done again
     * right after when the server has autopay on.
     */
    private void hidePaymentViews() {
        rlDone.setVisibility(View.GONE);
        tvTipLable.setVisibility(View.GONE);
        addPaymentBtn.setVisibility(View.GONE);
        cvCcHolder.setVisibility(View.GONE);
        tvLableSelectPayment.setVisibility(View.GONE);
        cvTipsPercent.setVisibility(View.GONE);
    }

    private void showPaymentViews() {
        rlDone.setVisibility(View.VISIBLE);
        tvTipLable.setVisibility(View.VISIBLE);
        addPaymentBtn.setVisibility(View.VISIBLE);
        cvCcHolder.setVisibility(View.VISIBLE);
        tvLableSelectPayment.setVisibility(View.VISIBLE);
        cvTipsPercent.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the saved-card web view with no invoice, passing the billing address when the address
     * screen returned one, plus the AVS source; the result comes back as request 108.
     */
    private void openSavedCardWebView() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("invoice_id", "");
        intent.putExtra("center_id", AppSession.getInstance().getCenterId());
        intent.putExtra("saved_card_only", true);
        InitializePaymentRequest initializePaymentRequest = new InitializePaymentRequest();
        if (billingInfo != null) {
            initializePaymentRequest.setBillingInfo(billingInfo);
        }
        initializePaymentRequest.setAvsSource(avsSource);
        intent.putExtra("payment_data", initializePaymentRequest);
        startActivityForResult(intent, 108);

    }

    /**
     * Sets the three circle label colors in order; callers pass the highlight color for the chosen
     * circle and the body color for the others.
     */
    private void setTipTextColors(CircleviewtipsOnlyPercent customtipviewOne1, CircleviewtipsOnlyPercent customtipviewTwo1, CircleviewtipsOnlyPercent customtipviewThree1, int color, int color2, int color3) {
        customtipviewOne1.getTxtpercent().setTextColor(color);
        customtipviewTwo1.getTxtpercent().setTextColor(color2);
        customtipviewThree1.getTxtpercent().setTextColor(color3);
    }

    /**
     * On success re-enables Done and fetches status with result true, which makes onAutoPayLoaded
     * store it and finish the activity; a failure shows the server's message only when one is
     * present.
     */
    @Override
    public void onAutoPayConfigResult(AutoPayConfigResponse autoPayConfigResponse) {
        if (autoPayConfigResponse != null && autoPayConfigResponse.getSuccess()) {
            AppUtils.showSnackBar(rlAutopayconfigFull, getString(R.string.configured_successfully));
            switchAutopay.setFocusable(true);
            tvAutopayDoneBtn.setEnabled(true);
            presenter.fetchAutoPayStatus(userId, true);

        } else if (autoPayConfigResponse != null && !autoPayConfigResponse.getSuccess() && autoPayConfigResponse.getError() != null && autoPayConfigResponse.getError().getMessage() != null) {
            AppUtils.showSnackBar(rlAutopayconfigFull, autoPayConfigResponse.getError().getMessage());
        }

    }

    /**
     * Logs the status, a null response counting as disabled, then branches: result true follows a
     * save and ends the screen with RESULT_OK, notifying the host only when autopay is available
     * and enabled; false is the initial load and only replaces the edited record and rebuilds the
     * tip circles.
     */
    @Override
    public void onAutoPayLoaded(AutoPayGetResponse autoPayGetResponse, boolean result) {

        HashMap<String, Object> events = new HashMap<>();
        String message = "";
        if (autoPayGetResponse != null && autoPayGetResponse.getIsAutopayEnabled()) {
            message = "enabled";
            events.put("status", message);
        } else {
            message = "disabled";
            events.put("status", message);
        }
        AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.autoPayResult, events);

        if (result) {
            AppSession.getInstance().setAutoPayGetResponse(autoPayGetResponse);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            if (AppUtils.isAutoPayAvailable() && AppUtils.isAutoPayEnabled()) {
                if (host != null) {
                    host.notifyAutoPayUpdated(true);
                }
            }
        } else {
            this.autoPayGetResponse = autoPayGetResponse;
            refreshTipSettings();
        }

    }

    @Override
    public void onAutoPayDismissed() {

    }

    /**
     * A missing or empty authorization list lets the disable request go out; any existing
     * authorization blocks it with a message about an ongoing appointment.
     */
    @Override
    public void onAuthorizationChecked(AuthorizationResponseModel authorizationResponseModel) {
        if (authorizationResponseModel == null || authorizationResponseModel.getAuthorizations() == null || authorizationResponseModel.getAuthorizations().size() <= 0) {
            disableAutoPay();
        } else {
            AppUtils.showSnackBar(rlAutopayconfigFull, getString(R.string.ongoing_appt_cant_disable));

        }
    }

    /**
     * Ignored once detached. A non-empty list rebuilds the adapter and keeps the response for
     * selectPreferredAccount; an empty list leaves the previous list. Preselection runs here only
     * when invoice settings are already in the session.
     */
    @Override
    public void onPaymentAccountsLoaded(GetUserPaymentAccountsResponse getUserPaymentAccountsResponse) {
        if (this.isAdded()) {

            if (getUserPaymentAccountsResponse.getPaymentAccounts() != null && getUserPaymentAccountsResponse.getPaymentAccounts().size() > 0) {
                paymentAccounts = getUserPaymentAccountsResponse.getPaymentAccounts();
                setupCardList(getUserPaymentAccountsResponse.getPaymentAccounts());
                paymentAccountsResponse = getUserPaymentAccountsResponse;
            }
            if (AppSession.getInstance().getInvoiceSetting() != null) {
                selectPreferredAccount();
            }
        }
    }

    /**
     * A new adapter is built on each load, taking switchOff as it stands at that moment.
     */
    private void setupCardList(List<PaymentAccount> getUserPaymentAccountsResponse) {
        cardAdapter = new PaymentSavedCCAdapter(getUserPaymentAccountsResponse, this, switchOff);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvCreditCard.setLayoutManager(linearLayoutManager);
        rvCreditCard.setAdapter(cardAdapter);
    }

    /**
     * Skipped when detached, since the progress bar belongs to the fragment's view.
     */
    @Override
    public void showProgress(boolean show) {
        if (this.isAdded()) {
            progressbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Card-adapter callback, also used by the exit dialog: stores the choice and writes its id
     * into the edited record, so the next selectPreferredAccount keeps it selected while that
     * record has autopay on; revalidates only while the switch is on.
     */
    @Override
    public void onCardSelected(PaymentAccount paymentAccount) {
        if (paymentAccount != null && autoPayGetResponse != null) {
            selectedAccount = paymentAccount;
            autoPayGetResponse.setPreferedPaymentAccount(selectedAccount.getId());
            if (switchAutopay.isChecked()) {
                validateAndUpdateButton();
            }
        }
    }

    /**
     * Clears all three circles and their highlight colors, used when a custom tip is typed.
     */
    private void resetTipSelection() {
        customtipviewOne.getFillCircleTipLyt().setSelected(false);
        customtipviewTwo.getFillCircleTipLyt().setSelected(false);
        customtipviewThree.getFillCircleTipLyt().setSelected(false);
        setTipTextColors(customtipviewOne, customtipviewTwo, customtipviewThree,
                getResources().getColor(R.color.body_text_color),
                getResources().getColor(R.color.body_text_color),
                getResources().getColor(R.color.body_text_color));
    }

    /**
     * Request 138 with data keeps the billing info and opens the card web view. For request 108,
     * success logs and reloads accounts so the new card is listed; a cancel with data logs failure
     * and shows any returned error message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 138 && data != null) {
            billingInfo = data.getParcelableExtra("billing_address_info");
            openSavedCardWebView();
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 108) {
            HashMap<String, Object> events = new HashMap<>();
            events.put("status", "success");
            events.put("From", "autopay");
            AnalyticsHelper.logEvent(AnalyticsEvents.DepositEvents.paymentResult, events);
            if (!TextUtils.isEmpty(userId)) {
                presenter.loadPaymentAccounts(userId, AppSession.getInstance().getCenterId(), "autopay", 8);
            }

        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 108 && data != null) {
            HashMap<String, Object> events = new HashMap<>();
            events.put("status", "failure");
            events.put("From", "autopay");
            AnalyticsHelper.logEvent(AnalyticsEvents.DepositEvents.paymentResult, events);
            String message = data.getStringExtra("error_messages");
            if (message != null) {
                DialogUtils.showMessageDialog(AutoPayConfigurationFragment.this.getContext(), "", message);
            }
        }
    }


    /**
     * Sets the title again on every resume, as onAttach does.
     */
    @Override
    public void onResume() {
        super.onResume();
        String title = String.format(getString(R.string.autopay_title), LabelProvider.getAutoPayLabel());
        host.setTitle(title, false);
    }

    /**
     * Releases the presenter when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
