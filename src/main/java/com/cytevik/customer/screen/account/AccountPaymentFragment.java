/*
 * Shows the user's saved payment cards and lets them delete a card through a bottom sheet and
 * confirmation dialog, add a card through a web payment screen, or pick a card to return to the
 * hosting activity. When the view is created the view model first loads card readers. The reader
 * response sets the address verification flags and then starts the payment accounts load, whose
 * result fills the recycler view. Adding a card either opens the web payment screen directly or
 * first collects a billing address, depending on avsEnabled and avsSource, and results come back
 * through onActivityResult, which reloads the list on success. Loading state is forwarded to the
 * host activity.
 */
package com.cytevik.customer.screen.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.enums.AvsSourceType;
import com.cytevik.customer.models.payment.BillingInfo;
import com.cytevik.customer.models.payment.CardReader;
import com.cytevik.customer.models.payment.CardReaderResponse;
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse;
import com.cytevik.customer.models.payment.InitializePaymentRequest;
import com.cytevik.customer.models.payment.PaymentAccount;
import com.cytevik.customer.models.payment.RemoveCreditCardOnFileResponse;
import com.cytevik.customer.screen.payment.PaymentAddressActivity;
import com.cytevik.customer.screen.webview.WebViewActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;
import java.util.List;

public class AccountPaymentFragment extends BaseFragment implements View.OnClickListener, LoadingListener2, ManagePaymentCardsAdapter.PaymentCardListener {

    @BindView(R.id.addNewCard)
    LinearLayout addNewCardLayout;
    @BindView(R.id.savedCards)
    RecyclerView savedCardsRecyclerView;
    @BindView(R.id.accPaymentLayout)
    LinearLayout accPaymentLayout;
    /**
     * Host activity, cast in onAttach; every loading change from the view model ends up here.
     */
    private LoadingListener2 callback;
    private AccountViewModel viewModel;
    private BottomSheetBehavior bottomSheetBehavior;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Card last chosen from the list; the delete confirmation reads it to know which card to
     * remove, and onCardClick returns it to the caller.
     */
    private PaymentAccount selectedCard;
    /**
     * Latest list from the payment accounts response, kept so the delete flow can tell when only
     * one card remains.
     */
    private List<PaymentAccount> paymentAccounts;
    /**
     * Set to true when the first card reader's processor id matches either substring; nothing in
     * this fragment sets it back to false, and it is passed on to the address screen.
     */
    private boolean eghlEnabled;
    /**
     * Starts at the client value and is replaced by the reader's processor settings; every web
     * payment request carries it.
     */
    private int avsSource = AvsSourceType.client.getValue();
    /**
     * Billing address returned by the address screen under request 138; it is added to the payment
     * request only when non-null.
     */
    private BillingInfo billingInfo;
    /**
     * Together with avsSource, decides in onClick whether the address screen is shown before the
     * web payment screen.
     */
    private boolean avsEnabled;
    /**
     * Center passed to the web payment screen; onCreateView picks it from the selected center or
     * the session center.
     */
    String centerId = "";
    /**
     * Read from the arguments; it chooses the center source and is passed to every view model
     * load.
     */
    private boolean fromReviewScreen;

    /**
     * Stores the flag under "from_review_screen", the key onCreateView reads back, so the flag
     * travels in the arguments bundle and not in a constructor.
     */
    public static AccountPaymentFragment newInstance(final boolean fromReviewScreen)
    {
        Bundle args    = new Bundle();
        AccountPaymentFragment fragment = new AccountPaymentFragment();
        args.putBoolean("from_review_screen", fromReviewScreen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.accounts_payment_fragment, container, false);
        // The sheet is built with getContext(), so this relies on the fragment already being
        // attached.
        setupBottomSheet();

        ButterKnife.bind(this, view);
        // Arguments are null when the fragment is built without newInstance, and fromReviewScreen
        // then keeps its false default.
        final Bundle fragmentInfo = getArguments();
        if(null != fragmentInfo)
        {
            fromReviewScreen = fragmentInfo.getBoolean("from_review_screen");
        }
        // From the review screen the center comes from the selected center's id; otherwise the
        // session's stored center id is used.
        if(fromReviewScreen)
        {
            centerId = AppSession.getInstance().getSelectedCenter().getId();
        }
        else
        {
            centerId = AppSession.getInstance().getCenterId();
        }
        // The screen-viewed event is logged with an empty attribute map.
        HashMap<String, Object> map = new HashMap<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.AccountPaymentEvents.SCREEN_VIEWED, map);


        return view;
    }

    /**
     * Builds the delete-card bottom sheet. The delete option closes the sheet and asks for
     * confirmation, and only a "yes" answer removes selectedCard through the view model, whose
     * response reaches handleRemoveCardResponse.
     */
    private void setupBottomSheet() {
        bottomSheetDialog = new BottomSheetDialog(getContext());
        View contentView = getLayoutInflater().inflate(R.layout.bottomsheet_dialog_delete_card, null);
        bottomSheetDialog.setContentView(contentView);
        // The behavior is taken from the content view's parent, the container the dialog places it
        // in during setContentView, so this has to come after that call.
        bottomSheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        TextView deleteCardLayout = contentView.findViewById(R.id.bottom_sheet_delete_card);
        deleteCardLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bottomSheetDialog.dismiss();

                String alertMesg = getContext().getString(R.string.delete_card_alert_message);

                // A stronger warning is shown when the list holds exactly one card and self pay is
                // enabled both at the center and by the flag; the null check on getSelfPayFlag
                // avoids unboxing a null Boolean.
                if (paymentAccounts != null && paymentAccounts.size() == 1 && AppUtils.isSelfPayEnabledAtCenter2() && AppUtils.getSelfPayFlag() != null && AppUtils.getSelfPayFlag())
                {
                    alertMesg = getString(R.string.delete_card_selfpay_alert_msg);
                }
                // The dialog needs an activity; if the fragment is detached, the tap does nothing
                // beyond closing the sheet.
                if (getActivity() != null)
                {
                    DialogUtils.showConfirmationDialog(getActivity(), alertMesg, getContext().getString(R.string.yes), getContext().getString(R.string.no), new DialogUtils.DialogClickListener()
                    {
                        @Override
                        public void onClickDialog(boolean result)
                        {
                            if (result)
                            {
                                // delete
                                viewModel.removeCard(selectedCard);
                            }
                        }
                    });
                }
            }

        });
        TextView cancelLayout = contentView.findViewById(R.id.bottom_sheet_cancel_txt);
        cancelLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bottomSheetDialog.dismiss();
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment. Only card readers are loaded here, and
        // payment accounts follow from handleCardReaderResponse.
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        viewModel.loadCardReaders(fromReviewScreen);
        observeViewModel();

    }

    /**
     * Ties each view model stream to its handler with this fragment as the lifecycle owner, so
     * results are delivered only while the fragment is at least started.
     */
    private void observeViewModel()
    {

        Observer<Boolean> errorObserver = error -> showLoadError(error);
        Observer<Boolean> loadingObserver = loading -> onLoadingChanged(loading);
        Observer<GetUserPaymentAccountsResponse> paymentAccountsResponse = response ->
        {
            handlePaymentAccountsResponse(response);
        };
        Observer<RemoveCreditCardOnFileResponse> removeCardResponse = response -> handleRemoveCardResponse(response);
        Observer<CardReaderResponse> cardReaderResponse = response -> handleCardReaderResponse(response);
        viewModel.getPaymentAccountsLiveData().observe(this, paymentAccountsResponse);
        viewModel.getRemoveCardLiveData().observe(this, removeCardResponse);
        viewModel.getCardReaderLiveData().observe(this, cardReaderResponse);
        viewModel.getErrorLiveData().observe(this, errorObserver);
        viewModel.getLoadingLiveData().observe(this, loadingObserver);

    }

    private void showLoadError(Boolean error)
    {
        // Check if the error is not null and the boolean value is true
        if (error != null && error == true)
        {
            AppUtils.showSnackBar(accPaymentLayout, getString(R.string.something_wrong));
        }
    }

    /**
     * Null values are skipped because the callback takes a primitive boolean, and unboxing null
     * would throw.
     */
    private void onLoadingChanged(Boolean isLoading)
    {
        if (isLoading != null)
        {
            callback.setLoading(isLoading);
        }
    }

    /**
     * Uses only the first card reader. Its processor settings set avsSource, falling back to
     * client when it has none, and set avsEnabled; its processor id may set eghlEnabled; then the
     * accounts load starts. A missing or empty reader list with an error shows the error message,
     * and without an error nothing happens and no cards are loaded.
     */
    private void handleCardReaderResponse(CardReaderResponse response)
    {
        if (response != null && response.getCardReaders() != null && response.getCardReaders().size() > 0) {
            CardReader cardReader = response.getCardReaders().get(0);
            if (cardReader.getProcessorSettings() != null) {
                avsSource = cardReader.getProcessorSettings().getAvsSource() != null ? cardReader.getProcessorSettings().getAvsSource() : AvsSourceType.client.getValue();
                avsEnabled = cardReader.getProcessorSettings().getAVS();
            }
            // The check ignores case because the id is lower-cased before looking for either
            // substring.
            if (cardReader.getProcessorId() != null && (cardReader.getProcessorId().toLowerCase().contains("eghl") || (cardReader.getProcessorId().toLowerCase().contains("airpay")))) {
                eghlEnabled = true;
            }
            // Accounts load only after the reader settings are stored, so the add-card path
            // already knows the verification mode.
            viewModel.loadPaymentAccounts(fromReviewScreen);
        }
        else if (response != null && response.getError() != null )
        {
            AppUtils.showSnackBar(accPaymentLayout, (response.getError().getMessage() != null ? response.getError().getMessage() : getContext().getString(R.string.delete_card_toast_success)));
        }
    }

    /**
     * Each outcome logs a CARD_DELETED event with a success or failure status. Success reloads the
     * list and shows a snackbar, an error object shows an alert dialog, and a failure with no
     * error shows a default snackbar; a null response is ignored.
     */
    private void handleRemoveCardResponse(RemoveCreditCardOnFileResponse response) {
        if (response != null)
        {

            if (response.isSuccess())
            {
                HashMap<String,Object> map = new HashMap<>();
                map.put("status", "success");
                map.put("From", "accountpaymentslist");
                AnalyticsHelper.logEvent(AnalyticsEvents.AccountPaymentEvents.CARD_DELETED, map);
                viewModel.loadPaymentAccounts(fromReviewScreen);
                if (getActivity() != null) {
                    AppUtils.showSnackBar(accPaymentLayout, getString(R.string.delete_card_success_message));
                }
            }
            else if (response.getError() != null) {
                HashMap<String,Object> map = new HashMap<>();
                map.put("status", "failure");
                map.put("From", "accountpaymentslist");
                AnalyticsHelper.logEvent(AnalyticsEvents.AccountPaymentEvents.CARD_DELETED, map);
                if (getActivity() != null)
                {
                    DialogUtils.showAlertDialog(getActivity(), "", getString(R.string.delete_card_error_message));
                }
            }
            else
            {
                HashMap<String,Object> map = new HashMap<>();
                map.put("status", "failure");
                map.put("From", "accountpaymentslist");
                AnalyticsHelper.logEvent(AnalyticsEvents.AccountPaymentEvents.CARD_DELETED, map);
                if (getActivity() != null) {
                    AppUtils.showSnackBar(accPaymentLayout, getString(R.string.default_delete_card_error_message));
                }
            }
        }
    }

    /**
     * Keeps the accounts for the delete flow and hides the list when it is empty; otherwise it
     * shows the list with deletion allowed. A null response or null list leaves the screen as it
     * was.
     */
    private void handlePaymentAccountsResponse(GetUserPaymentAccountsResponse response) {
        if (response != null && response.getPaymentAccounts() != null) {
            paymentAccounts=response.getPaymentAccounts();
            if(response.getPaymentAccounts().size()==0)
            {
                savedCardsRecyclerView.setVisibility(View.GONE);
            }
            else{

                savedCardsRecyclerView.setVisibility(View.VISIBLE);
                showSavedCards(response.getPaymentAccounts(),true);
            }
            }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement LoadingListener2.
        callback = (LoadingListener2) context;
    }

    @Override
    @OnClick(R.id.addNewCard)
    public void onClick(View v)
    {
        if (v.getId() == R.id.addNewCard)
        {
            if (avsEnabled)
            {
                if (avsSource == AvsSourceType.provider.getValue())
                {
                    // avs enabled and set to provider
                    openWebPayment();

                }
                else
                {
                    // avs enabled and set to client
                    openPaymentAddress();
                }
            }
            else
            {
                // avs disabled
                openWebPayment();
            }

        }
    }


    /**
     * Request 108 is the web payment screen and 138 the address screen. A 108 success logs an
     * event and reloads the list. A 108 cancel logs a failure and shows any "error_messages"
     * extra, but only when data is present, so a plain cancel is silent. A 138 success stores the
     * address and opens the web payment screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 108)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                HashMap<String,Object> map = new HashMap<>();
                map.put("status", "success");
                map.put("From", "accountpaymentslist");
                AnalyticsHelper.logEvent(AnalyticsEvents.DepositEvents.CARD_ADDED, map);
                viewModel.loadPaymentAccounts(fromReviewScreen);

            }
            else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                HashMap<String,Object> map = new HashMap<>();
                map.put("status", "failure");
                map.put("From", "accountpaymentslist");
                AnalyticsHelper.logEvent(AnalyticsEvents.DepositEvents.CARD_ADDED, map);
                String ErrorMessages= data.getStringExtra("error_messages");
                if(null!=ErrorMessages)
                {
                    DialogUtils.showAlertDialog(getContext(), "", ErrorMessages);
                }

            }
        }
        else if (requestCode == 138)
        {
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                // The address stays in the field, so later web payment launches from this fragment
                // also carry it.
                billingInfo = data.getParcelableExtra("billing_address_info");
                openWebPayment();
            }

        }
    }

    /**
     * Builds a new adapter on each call instead of updating the old one; this fragment receives
     * the adapter's card and more-options clicks.
     */
    private void showSavedCards(List<PaymentAccount> paymentAccounts,boolean isDeletable) {
        if(paymentAccounts!=null)
        {
            ManagePaymentCardsAdapter adapter = new ManagePaymentCardsAdapter(paymentAccounts, this,isDeletable);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            savedCardsRecyclerView.setLayoutManager(linearLayoutManager);
            savedCardsRecyclerView.setAdapter(adapter);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeObservers();
    }

    /**
     * Called from onDestroy; observers registered with this owner are also detached by LiveData
     * when the lifecycle is destroyed.
     */
    private void removeObservers()
    {
        // Remove observers when the fragment is destroyed
        viewModel.getPaymentAccountsLiveData().removeObservers(this);
        viewModel.getRemoveCardLiveData().removeObservers(this);
        viewModel.getErrorLiveData().removeObservers(this);
        viewModel.getLoadingLiveData().removeObservers(this);
    }

    /**
     * Tells the address screen whether the processor matched; its result comes back under request
     * 138.
     */
    private void openPaymentAddress() {
        Intent intent = new Intent(getActivity(), PaymentAddressActivity.class);
        intent.putExtra("eghl_enabled", eghlEnabled);

        startActivityForResult(intent, 138);

    }

    /**
     * Opens the web payment screen with an empty invoice id, saved_card_only set, the current
     * center, and a payment request carrying avsSource plus any stored billing address; the result
     * returns under request 108.
     */
    private void openWebPayment() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("invoice_id", "");
        intent.putExtra("center_id", centerId);
        intent.putExtra("saved_card_only", true);
        InitializePaymentRequest paymentRequest = new InitializePaymentRequest();
        if (billingInfo != null) {
            paymentRequest.setBillingInfo(billingInfo);
        }
        paymentRequest.setAvsSource(avsSource);
        intent.putExtra("payment_data", paymentRequest);

        startActivityForResult(intent, 108);
    }

    /**
     * Remembers the card so the delete confirmation acts on it, then opens the sheet.
     */
    @Override
    public void onMoreOptionsClick(PaymentAccount paymentAccount) {
        selectedCard=paymentAccount;
        bottomSheetBehavior.setState(3);
        bottomSheetDialog.show();
    }

    /**
     * Returns the clicked card to the hosting activity under "card_info_deposits" with RESULT_OK
     * and finishes it; getActivity() is used without a null check, so the fragment must be
     * attached.
     */
    @Override
    public void onCardClick(PaymentAccount paymentAccount) {
        // return the selected card to the calling activity
        selectedCard = paymentAccount;
        Intent returnIntent = new Intent();
        returnIntent.putExtra("card_info_deposits", selectedCard);
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    @Override
    public void setLoading(final boolean isLoading)
    {
        callback.setLoading(isLoading);

    }

    /**
     * Progress is reported to the host as loading, the same as setLoading.
     */
    @Override
    public void setProgress(final boolean isProgress)
    {
        callback.setLoading(isProgress);
    }
}
