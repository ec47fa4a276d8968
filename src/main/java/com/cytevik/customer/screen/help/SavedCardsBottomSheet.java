/*
 * Bottom sheet listing the guest's card accounts for AutoPay and running the add-card flow.
 * onCreateView reads three flags from the arguments, shows an empty list and starts loadCards.
 * Picking a card reports it to the parent fragment and dismisses the sheet. Adding a card either
 * goes through PaymentAddressActivity (request 138) and then the web view (request 108), or
 * straight to the web view; a successful 108 result reloads the list. Pending loads are held in
 * subscriptions and cleared with the view.
 */
package com.cytevik.customer.screen.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cytevik.customer.models.enums.AvsSourceType;
import com.cytevik.customer.models.payment.BillingInfo;
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse;
import com.cytevik.customer.models.payment.InitializePaymentRequest;
import com.cytevik.customer.models.payment.PaymentAccount;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.payment.PaymentAddressActivity;
import com.cytevik.customer.screen.webview.WebViewActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The guest's saved cards, to choose the one AutoPay charges, with a row to add a card: the
 * billing address first when the centre's card reader checks it on the app's side (AVS), then the
 * processor's card page. The chosen card goes to the screen that opened the sheet.
 */
public class SavedCardsBottomSheet extends BottomSheetDialogFragment implements SavedCardAdapter.OnSavedCardSelectedListener {

    /**
     * Callers build sheets through factory.newInstance, so the three flags always travel in the
     * arguments bundle and survive recreation.
     */
    public static final Factory factory = new Factory();

    /** Payment accounts usable for card payments. */
    private static final int CARD_ACCOUNTS = 8;

    private boolean avsEnabled;
    /**
     * Kept under the "eghl_enabled" key and passed on unchanged to PaymentAddressActivity.
     */
    private boolean needsRedirectPayment;
    /**
     * Compared against AvsSourceType values; falls back to the client value when the argument is
     * absent.
     */
    private int avsSource;
    private RecyclerView cardList;
    /**
     * Collects every loadCards request so onDestroyView can drop them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public static final class Factory {

        public SavedCardsBottomSheet newInstance(boolean avsEnabled, boolean needsRedirectPayment, int avsSource) {
            Bundle args = new Bundle();
            args.putBoolean("avs_enabled", avsEnabled);
            // The key name differs from the parameter name; onCreateView reads the same
            // "eghl_enabled" key back.
            args.putBoolean("eghl_enabled", needsRedirectPayment);
            args.putInt("avs_source", avsSource);
            SavedCardsBottomSheet sheet = new SavedCardsBottomSheet();
            sheet.setArguments(args);
            return sheet;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_z_go_saved_cards_bottom_sheet, container, false);
        if (getArguments() != null) {
            avsEnabled = getArguments().getBoolean("avs_enabled");
            needsRedirectPayment = getArguments().getBoolean("eghl_enabled");
            avsSource = getArguments().getInt("avs_source", AvsSourceType.client.getValue());
        }
        cardList = view.findViewById(R.id.z_go_saved_cards_rv);
        cardList.setLayoutManager(new LinearLayoutManager(getContext()));
        // An empty list goes in first so the RecyclerView has an adapter while loadCards is still
        // running.
        cardList.setAdapter(new SavedCardAdapter(new ArrayList<PaymentAccount>(), true, this, getContext()));
        loadCards();
        return view;
    }

    private void loadCards() {
        // Asks for CARD_ACCOUNTS accounts in the "autopay" context. The request runs on the io
        // scheduler and its result is handled on the main thread.
        subscriptions.add(ApiClient.getApiService().getPaymentAccounts(AppSession.getInstance().getUserId(),
                AppSession.getInstance().getGuestBaseCenterId(), CARD_ACCOUNTS, "autopay", false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetUserPaymentAccountsResponse>() {
                    @Override
                    protected void onSuccess(GetUserPaymentAccountsResponse response) {
                        // A null account list keeps the current adapter. The cardList check covers
                        // a result that arrives without a view. A new adapter replaces the old one
                        // instead of updating it.
                        if (response.getPaymentAccounts() != null && cardList != null) {
                            cardList.setAdapter(new SavedCardAdapter(response.getPaymentAccounts(), true,
                                    SavedCardsBottomSheet.this, getContext()));
                        }
                    }
                }));
    }

    @Override
    public void onAccountSelected(PaymentAccount paymentAccount) {
        Fragment parent = getParentFragment();
        // Any other parent gets no result, but the sheet still dismisses.
        if (parent instanceof CytevikGoSettingsFragment) {
            ((CytevikGoSettingsFragment) parent).onPaymentAccountSelected(paymentAccount);
        } else if (parent instanceof AutoPayConfigFragment) {
            ((AutoPayConfigFragment) parent).onPaymentAccountSelected(paymentAccount);
        }
        dismiss();
    }

    @Override
    public void onAddCardClicked() {
        // The address step runs only when AVS is on and the source is not the provider. With
        // avsSource equal to the provider value, the card page opens directly with null billing
        // info.
        if (avsEnabled && avsSource != AvsSourceType.provider.getValue()) {
            Intent addressIntent = new Intent(getActivity(), PaymentAddressActivity.class);
            addressIntent.putExtra("eghl_enabled", needsRedirectPayment);
            startActivityForResult(addressIntent, 138);
        } else {
            openCardPage(null);
        }
    }

    /** The processor's page that saves a card without a payment. */
    private void openCardPage(BillingInfo billingInfo) {
        Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
        // An empty invoice id goes together with saved_card_only true, matching a card save with
        // no payment.
        webViewIntent.putExtra("invoice_id", "");
        webViewIntent.putExtra("center_id", AppSession.getInstance().getGuestBaseCenterId());
        webViewIntent.putExtra("saved_card_only", true);
        InitializePaymentRequest request = new InitializePaymentRequest();
        // billingInfo is null when the address step was skipped, and the request then carries only
        // the AVS source.
        if (billingInfo != null) {
            request.setBillingInfo(billingInfo);
        }
        request.setAvsSource(avsSource);
        webViewIntent.putExtra("payment_data", request);
        startActivityForResult(webViewIntent, 108);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the address step, only an OK result with data continues to the card page; a cancel
        // ends the add-card flow.
        if (requestCode == 138 && resultCode == Activity.RESULT_OK && data != null) {
            openCardPage((BillingInfo) data.getParcelableExtra("billing_address_info"));
        } else if (requestCode == 108 && resultCode == Activity.RESULT_OK) {
            loadCards();
        } else if (requestCode == 108 && data != null && data.getStringExtra("error_messages") != null) {
            DialogUtils.showAlertDialog(getContext(), "", data.getStringExtra("error_messages"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing unsubscribes pending loads, so no callback reaches cardList after the view is
        // gone. The composite stays usable for a later loadCards.
        subscriptions.clear();
    }
}
