/*
 * Lets the guest choose the card and, when the organisation takes tips, the default tip for
 * AutoPay, then saves them and ends that set-up step. The work runs through a chain of
 * CytevikGoViewModel LiveData. The card reader answer sets the AVS and redirect options for the
 * card sheet and starts the card list fetch, and the card list picks the card shown. Enable saves
 * the configuration, a good save re-reads AutoPay, and once that answer says AutoPay is enabled,
 * ConfirmationFragment.finishSetup moves on. The fields carry the state these callbacks and clicks
 * share.
 */
package com.cytevik.customer.screen.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.OrganizationCatalogSettingsResponse;
import com.cytevik.customer.models.enums.AvsSourceType;
import com.cytevik.customer.models.payment.AutoPayConfigRequest;
import com.cytevik.customer.models.payment.AutoPayConfigResponse;
import com.cytevik.customer.models.payment.CardReader;
import com.cytevik.customer.models.payment.PaymentAccount;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.List;
import java.util.Locale;

/**
 * Turns AutoPay on in the Go set-up: the guest picks the card to be charged after each visit (or
 * adds one, through {@link SavedCardsBottomSheet}) and, when the organisation takes tips, a default
 * tip percentage.
 */
public class AutoPayConfigFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds where the set-up started, read from the "from_screen" argument and handed on to
     * finishSetup; it stays empty when there are no arguments.
     */
    private String fromScreen = "";
    private String guestId;
    private CytevikGoViewModel viewModel;
    private TextView cardText;
    private EditText tipEditText;
    private PaymentAccount selectedAccount;
    /**
     * Defaults to the client AVS source until the card reader's processor settings give one.
     */
    private int avsSource = AvsSourceType.client.getValue();
    private boolean avsEnabled;
    /**
     * True when the reader's processor id contains "eghl" or "airpay"; it is passed to
     * SavedCardsBottomSheet along with the AVS settings.
     */
    private boolean needsRedirectPayment;

    public static AutoPayConfigFragment createFragment(String fromScreen) {
        Bundle args = new Bundle();
        args.putString("from_screen", fromScreen);
        AutoPayConfigFragment fragment = new AutoPayConfigFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_z_go_autopay_config, container, false);
        if (getArguments() != null) {
            fromScreen = getArguments().getString("from_screen", "");
        }
        String autoPayLabel = AppSession.getInstance().getJsonDateModel().getAutopayLabel();
        TextView header = view.findViewById(R.id.z_go_autopay_config_header_tv);
        header.setText(autoPayLabel);
        cardText = view.findViewById(R.id.z_go_autopay_config_card_tv);
        cardText.setOnClickListener(this);
        tipEditText = view.findViewById(R.id.z_go_autopay_config_tip_et);
        // The tip field is hidden when tips are off; onClick then ignores it and sends a tip of 0.
        tipEditText.setVisibility(isTipsEnabled() ? View.VISIBLE : View.GONE);
        Button enableButton = view.findViewById(R.id.z_go_autopay_config_enable_btn);
        enableButton.setText(String.format(getString(R.string.z_go_enable_autopay), autoPayLabel));
        enableButton.setOnClickListener(this);
        // Prefers the id of the guest in the session, falls back to the stored "user_id", and uses
        // "" when neither is there.
        guestId = AppSession.getInstance().getGuest() != null ? AppSession.getInstance().getGuest().getId()
                : PrefsManager.getInstance().getString("user_id", "");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The model is scoped to this fragment, so it and its last LiveData values outlive a
        // recreated view.
        viewModel = ViewModelProviders.of(this).get(CytevikGoViewModel.class);
        viewModel.getProgress().observe(getViewLifecycleOwner(), loading -> {
            if (loading != null) {
                ((BaseActivity) getActivity()).showProgress(loading);
            }
        });
        viewModel.getError().observe(getViewLifecycleOwner(), failed -> {
            // Only a true value shows the error; null or false is ignored.
            if (Boolean.TRUE.equals(failed)) {
                AppUtils.showSnackBar(getView(), getString(R.string.something_wrong));
            }
        });
        viewModel.getCardReaders().observe(getViewLifecycleOwner(), response -> {
            List<CardReader> readers = response == null ? null : response.getCardReaders();
            // Only the first reader counts; with no readers the AVS and redirect settings keep
            // their defaults.
            if (readers != null && !readers.isEmpty()) {
                CardReader reader = readers.get(0);
                if (reader.getProcessorSettings() != null) {
                    avsEnabled = Boolean.TRUE.equals(reader.getProcessorSettings().getAVS());
                    avsSource = reader.getProcessorSettings().getAvsSource() != null
                            ? reader.getProcessorSettings().getAvsSource() : AvsSourceType.client.getValue();
                }
                String processor = reader.getProcessorId() == null ? "" : reader.getProcessorId().toLowerCase(Locale.getDefault());
                needsRedirectPayment = processor.contains("eghl") || processor.contains("airpay");
            }
            // Cards are fetched after each successful reader answer, even one with no readers; a
            // failed reader call leaves the card list unloaded.
            viewModel.fetchPaymentAccounts();
        });
        viewModel.getPaymentAccounts().observe(getViewLifecycleOwner(), response -> {
            // The card AutoPay already uses, else the guest's first card, is offered first.
            List<PaymentAccount> accounts = response == null ? null : response.getPaymentAccounts();
            // The selectedAccount check keeps a card the guest already picked in the sheet from
            // being replaced by a later card list.
            if (accounts != null && !accounts.isEmpty() && selectedAccount == null) {
                selectedAccount = accounts.get(0);
                String preferred = AppSession.getInstance().getAutoPayResponse() == null ? null
                        : AppSession.getInstance().getAutoPayResponse().getPreferedPaymentAccount();
                // Example: with accounts A, B and C and a saved preference of B, B is shown; with
                // no AutoPay response or no match, A, the first card, is shown.
                for (PaymentAccount account : accounts) {
                    if (account.getId().equals(preferred)) {
                        selectedAccount = account;
                    }
                }
                showSelectedCard();
            }
        });
        viewModel.getAutoPayConfig().observe(getViewLifecycleOwner(), result -> {
            // Index 0 is the AutoPayConfigResponse; the requested state at index 1 is not used
            // here.
            AutoPayConfigResponse response = (AutoPayConfigResponse) result.get(0);
            // A save counts as failed when it carries an error or success is not true, and the
            // server's message is shown when there is one.
            if (response.getError() != null || !Boolean.TRUE.equals(response.getSuccess())) {
                AppUtils.showSnackBar(getView(), response.getError() != null && response.getError().getMessage() != null
                        ? response.getError().getMessage() : getString(R.string.something_wrong));
                return;
            }
            // After a good save AutoPay is read again, and only that answer decides whether the
            // set-up ends.
            viewModel.fetchAutoPay(guestId);
        });
        viewModel.getAutoPayGet().observe(getViewLifecycleOwner(), response -> {
            // The fresh answer is kept in the session, which is where the card list reads the
            // preferred card from.
            AppSession.getInstance().setAutoPayResponse(response);
            if (response != null && Boolean.TRUE.equals(response.getIsAutopayEnabled())) {
                ConfirmationFragment.finishSetup(this, fromScreen);
            }
        });
        // Starts the chain: the reader first, then the cards.
        viewModel.fetchCardReaders();
    }

    private boolean isTipsEnabled() {
        OrganizationCatalogSettingsResponse settings = AppSession.getInstance().getOrgCatalogSettings();
        return settings != null && settings.getGeneral() != null && settings.getGeneral().isTipsEnabledForOrganisation();
    }

    private void showSelectedCard() {
        // Shows the selected card by its last four digits.
        cardText.setText(String.format(Locale.ENGLISH, getString(R.string.card_ending_with), selectedAccount.getLastFour()));
    }

    /** Called by {@link SavedCardsBottomSheet} with the card the guest chose or just added. */
    public void onPaymentAccountSelected(PaymentAccount paymentAccount) {
        selectedAccount = paymentAccount;
        showSelectedCard();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.z_go_autopay_config_card_tv) {
            // The sheet gets the AVS and redirect settings taken from the card reader; until the
            // reader answers, these are the defaults.
            SavedCardsBottomSheet sheet = SavedCardsBottomSheet.factory.newInstance(avsEnabled, needsRedirectPayment, avsSource);
            sheet.show(getChildFragmentManager(), sheet.getTag());
        } else if (v.getId() == R.id.z_go_autopay_config_enable_btn) {
            // Enabling without a card asks the guest to choose one first and sends nothing.
            if (selectedAccount == null) {
                AppUtils.showSnackBar(getView(), getString(R.string.z_go_choose_card));
                return;
            }
            String tip = tipEditText.getText().toString().trim();
            Double tipRatio;
            try {
                // Example: "15" gives 15.0, an empty field or tips off give 0.0, and "abc" shows
                // an error without saving.
                tipRatio = isTipsEnabled() && !TextUtils.isEmpty(tip) ? Double.valueOf(tip) : 0.0;
            } catch (NumberFormatException e) {
                AppUtils.showSnackBar(getView(), getString(R.string.something_wrong));
                return;
            }
            // The request carries the card id, the tip and AutoPay switched on; the final true is
            // handed back with the save result.
            viewModel.updateAutoPayConfig(guestId, new AutoPayConfigRequest(selectedAccount.getId(), tipRatio, true), true);
        }
    }
}
