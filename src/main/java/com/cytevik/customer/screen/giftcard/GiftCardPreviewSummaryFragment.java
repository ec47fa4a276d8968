/*
 * Shows a preview and price summary of the gift cards in the session cart, then hands off to
 * payment and, once payment succeeds, to a confirmation screen. When the view is created it reads
 * the cart from AppSession, turns it into an invoice request and asks a fragment-scoped
 * GiftCardConfirmationViewModel to load the checkout. Results come back through four observers
 * that fill the price rows, show errors and drive the host's loading indicator. The loaded
 * checkoutModel is the shared state read by the proceed button, the payment result and invoice
 * cancellation. The invoice id is also copied to pendingInvoiceId and saved with the instance
 * state, so the payment result can still be handled after the fragment is recreated.
 */
package com.cytevik.customer.screen.giftcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.CheckoutResponseModel;
import com.cytevik.customer.models.appointment.Invoice;
import com.cytevik.customer.models.appointment.Payment;
import com.cytevik.customer.models.giftcard.GiftCardAmount;
import com.cytevik.customer.models.giftcard.GiftCardCartModel;
import com.cytevik.customer.models.giftcard.GiftCardInvoiceRequest;
import com.cytevik.customer.models.invoice.CancelInvoiceResponse;
import com.cytevik.customer.screen.giftcard.adapter.GiftCardPreviewAdapter;
import com.cytevik.customer.screen.payment.PaymentActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftCardPreviewSummaryFragment extends BaseFragment {

    /**
     * Replaced in onViewCreated by the session cart list, and the preview adapter is built on that
     * same reference.
     */
    private List<GiftCardCartModel> cartItems = new ArrayList<>();

    private ToolbarHost toolbarHost;

    @BindView(R.id.rv_gc_preview)
    RecyclerView rvPreview;

    @BindView(R.id.btn_gc_proceed)
    Button btnProceed;

    @BindView(R.id.rl_preview_parent)
    RelativeLayout parent;

    @BindView(R.id.tv_gc_sub_total)
    TextView tvSubTotal;

    @BindView(R.id.tv_gc_total)
    TextView tvTotal;

    @BindView(R.id.tv_gc_tax)
    TextView tvTax;

    @BindView(R.id.tv_gc_env_fee_label)
    TextView tvEnvFeeLabel;

    @BindView(R.id.tv_gc_env_fee)
    TextView tvEnvFee;

    @BindView(R.id.tv_gc_ssg)
    TextView tvSSG;

    @BindView(R.id.tv_gc_ssg_label)
    TextView tvSSGLabel;

    @BindView(R.id.tv_gc_tax_label)
    TextView tvTaxLabel;

    @BindView(R.id.tax_incude_txt)
    TextView includeTaxTxt;

    /**
     * Scoped to this fragment through ViewModelProviders, so it survives configuration changes
     * while the fragment's views do not.
     */
    private GiftCardConfirmationViewModel viewModel;
    /**
     * Created once as method references in initObservers, so the same instances can be passed to
     * both observe and removeObserver.
     */
    private Observer<CheckoutResponseModel> checkoutObserver;
    private Observer<CancelInvoiceResponse> cancelObserver;
    private Observer<Boolean> errorObserver;
    private Observer<Boolean> progressObserver;

    /**
     * Set only when a checkout arrives with an invoice and no error. Until then it stays null, so
     * the proceed button and cancelInvoice do nothing.
     */
    private CheckoutResponseModel checkoutModel;

    /**
     * Cast from the host in onAttach, so the host must implement LoadingListener2 or the cast
     * throws ClassCastException.
     */
    private LoadingListener2 progressListener;
    private String centerId;
    /**
     * Set when payment is launched and written to the saved state, so onActivityResult can still
     * open the confirmation if checkoutModel is null after recreation.
     */
    private String pendingInvoiceId;

    /**
     * Stores the center id under "center_id". onCreateView reads it back, and onClick forwards it
     * to the payment screen.
     */
    public static GiftCardPreviewSummaryFragment newInstance(String centerId) {
        Bundle bundle = new Bundle();
        GiftCardPreviewSummaryFragment fragment = new GiftCardPreviewSummaryFragment();
        bundle.putString("center_id", centerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        progressListener = (LoadingListener2) context;
    }

    /**
     * Must be called before the view is created for the title to be set; a recreated fragment has
     * none, and openConfirmation then skips it.
     */
    public void setToolbarHost(ToolbarHost toolbarHost) {
        this.toolbarHost = toolbarHost;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gc_preview_summary, container, false);
        ButterKnife.bind(this, view);
        if (getActivity() != null && toolbarHost != null) {
            toolbarHost.setTitle(getResources().getString(R.string.preview_and_summary));
        }
        if (getArguments() != null) {
            centerId = getArguments().getString("center_id");
        }
        // Restores the invoice id written by onSaveInstanceState; on a fresh start it stays null.
        if (savedInstanceState != null) {
            pendingInvoiceId = savedInstanceState.getString("pending_invoice_id");
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pending_invoice_id", pendingInvoiceId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The session cart must be read first, because both the request and the adapter use
        // cartItems.
        cartItems = AppSession.getInstance().getGiftCardCart();
        // An empty cart yields a null request, which is still passed to loadCheckout.
        GiftCardInvoiceRequest request = buildInvoiceRequest(cartItems);
        setupRecyclerView();
        viewModel = ViewModelProviders.of(this).get(GiftCardConfirmationViewModel.class);
        // initObservers has to run before observeViewModel, which registers the instances it
        // creates.
        initObservers();
        viewModel.loadCheckout(request);
        observeViewModel();
    }

    private void setupRecyclerView() {
        // Cards scroll horizontally, and the adapter receives the layout manager along with the
        // cart list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        rvPreview.setLayoutManager(layoutManager);
        rvPreview.setHasFixedSize(true);
        GiftCardPreviewAdapter adapter = new GiftCardPreviewAdapter(getActivity(), cartItems, layoutManager);
        rvPreview.setAdapter(adapter);
    }

    /**
     * Fills the summary from the invoice price: subtotal from sales, optional tax, environment fee
     * and SSG rows, and the total from calculateBalance.
     */
    private void showInvoice(Invoice invoice) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.GiftCardEvents.PREVIEW_SUMMARY_VIEWED, eventProperties);
        tvSubTotal.setText(AppUtils.formatPrice(invoice.getPrice().getSales()));
        // For screen readers, the spoken text puts the subtotal label in front of the formatted
        // amount.
        tvSubTotal.setContentDescription(getContext().getString(R.string.gift_card_subtotal) + AppUtils.formatPrice(invoice.getPrice().getSales()));
        tvTaxLabel.setText(LabelProvider.getTaxLabel());
        // Tax gets its own row only when it is positive and prices are not tax-inclusive. Tax of
        // 0, or inclusive pricing, hides both the value and its label.
        if (invoice.getPrice().getTax() > 0 && !AppUtils.isTaxInclusive()) {
            tvTax.setText(AppUtils.formatPrice(invoice.getPrice().getTax()));
        } else {
            tvTax.setVisibility(View.GONE);
            tvTaxLabel.setVisibility(View.GONE);
        }

        // With inclusive pricing and positive tax, a single "including tax" line is shown instead,
        // built from the amount and the tax label.
        if (invoice.getPrice().getTax() > 0 && AppUtils.isTaxInclusive()) {
            includeTaxTxt.setVisibility(View.VISIBLE);
            includeTaxTxt.setText(String.format(getString(R.string.including_tax), AppUtils.formatPrice(invoice.getPrice().getTax()), LabelProvider.getTaxLabel()));
        } else {
            includeTaxTxt.setVisibility(View.GONE);
        }

        tvTotal.setText(AppUtils.formatPrice(calculateBalance(invoice)));

        // A blank label from the invoice leaves the label view's existing text in place.
        if (!TextUtils.isEmpty(invoice.getPrice().getEnvironmentFeeLabel())) {
            tvEnvFeeLabel.setText(invoice.getPrice().getEnvironmentFeeLabel());
        }
        // The fee row appears only for a positive fee; zero or a negative fee hides both the label
        // and the value.
        if (invoice.getPrice().getEnvironmentFee() > 0) {
            tvEnvFeeLabel.setVisibility(View.VISIBLE);
            tvEnvFee.setVisibility(View.VISIBLE);
            tvEnvFee.setText(AppUtils.formatPrice(invoice.getPrice().getEnvironmentFee()));
        } else {
            tvEnvFeeLabel.setVisibility(View.GONE);
            tvEnvFee.setVisibility(View.GONE);
        }

        // The SSG row follows the same rule and is shown only when the amount is positive.
        if (invoice.getPrice().getsSG() > 0) {
            tvSSGLabel.setVisibility(View.VISIBLE);
            tvSSGLabel.setText(LabelProvider.getSsgLabel());
            tvSSG.setVisibility(View.VISIBLE);
            tvSSG.setText(AppUtils.formatPrice(invoice.getPrice().getsSG()));
        } else {
            tvSSGLabel.setVisibility(View.GONE);
            tvSSG.setVisibility(View.GONE);
        }
    }

    // Final price minus everything already paid, SSG amounts and payment fees.
    private double calculateBalance(Invoice invoice) {
        double amountDue = 0;
        // With payments, for example, a final price of 100, amounts paid of 60, SSG of 5 and fees
        // of 2 give 100 - (60 + 5 + 2) = 33. A null or empty list returns the final price, or 0
        // when the price is null.
        if (invoice.getPayments() != null && (invoice.getPayments().size() > 0)) {
            double amountPaid = 0;
            for (Payment payment : invoice.getPayments())
                amountPaid += payment.getAmountPaid();
            double ssgAmount = 0;
            for (Payment payment : invoice.getPayments())
                ssgAmount += payment.getsSGAmount();

            double paymentFees = 0;
            for (Payment payment : invoice.getPayments()) {
                paymentFees += payment.getFeeAmount();
            }
            amountDue = invoice.getPrice().getFinal() - (amountPaid + ssgAmount + paymentFees);
        } else {
            if (invoice.getPrice() != null)
                amountDue = invoice.getPrice().getFinal();
        }
        return amountDue;
    }

    private void initObservers() {
        checkoutObserver = this::onCheckoutLoaded;
        cancelObserver = this::onCancelResult;
        errorObserver = this::onErrorChanged;
        progressObserver = this::onProgressChanged;
    }

    /**
     * Only a checkout with an invoice and no error is kept and shown. An error shows its message
     * in a snackbar, and a null model is ignored.
     */
    private void onCheckoutLoaded(CheckoutResponseModel model) {
        if (model != null && model.getInvoice() != null && model.getError() == null) {
            checkoutModel = model;
            showInvoice(model.getInvoice());
        } else if (model != null && model.getError() != null) {
            AppUtils.showSnackBar(parent, model.getError().getMessage());
        }
    }

    /**
     * A successful cancel with no error pops this screen off the back stack. An error with a
     * message is shown in a snackbar, and anything else is ignored.
     */
    private void onCancelResult(CancelInvoiceResponse response) {
        if (response != null && response.isCancelled() && response.getError() == null && getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (response != null && response.getError() != null
                && response.getError().getMessage() != null) {
            AppUtils.showSnackBar(parent, response.getError().getMessage());
        }
    }

    /**
     * Null and false are ignored; true shows a generic error snackbar.
     */
    private void onErrorChanged(Boolean hasError) {
        if (hasError != null && hasError) {
            showErrorMessage();
        }
    }

    /**
     * Null is ignored, so the loading indicator changes only on an explicit value.
     */
    private void onProgressChanged(Boolean inProgress) {
        if (inProgress != null) {
            setProgressVisible(inProgress);
        }
    }

    /**
     * All four streams use the fragment as lifecycle owner, so callbacks are tied to the
     * fragment's lifecycle.
     */
    private void observeViewModel() {
        viewModel.checkoutResult().observe(this, checkoutObserver);
        viewModel.cancelResult().observe(this, cancelObserver);
        viewModel.errorFlag().observe(this, errorObserver);
        viewModel.progressFlag().observe(this, progressObserver);
    }

    /**
     * Called from onDestroyView. It detaches the checkout, progress and error observers from the
     * view model, which outlives the view.
     */
    private void removeObservers() {
        viewModel.checkoutResult().removeObserver(checkoutObserver);
        viewModel.progressFlag().removeObserver(progressObserver);
        viewModel.errorFlag().removeObserver(errorObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeObservers();
    }

    /**
     * Builds one GiftCardAmount per cart item. The center comes from the first item, the user from
     * the session, and the online guest id is left null. An empty cart returns null.
     */
    private GiftCardInvoiceRequest buildInvoiceRequest(List<GiftCardCartModel> cartModels) {
        GiftCardInvoiceRequest request = null;
        List<GiftCardAmount> giftCardAmounts = new ArrayList<>();
        if (cartModels.size() > 0) {
            request = new GiftCardInvoiceRequest();
            request.setCenterId(cartModels.get(0).getCenterId());
            request.setUserId(AppSession.getInstance().getUserId());
            request.setOnlineGuestId(null);
            for (GiftCardCartModel cartModel : cartModels) {
                GiftCardAmount giftCardAmount = new GiftCardAmount();
                giftCardAmount.setImageId(cartModel.getImage().getId());
                giftCardAmount.setMessage(cartModel.getMessage());
                giftCardAmount.setOccasionId(cartModel.getOccasion().getId());
                giftCardAmount.setRecepient(cartModel.getRecipient());
                giftCardAmount.setScheduleTime(cartModel.getScheduleTime());
                giftCardAmount.setTemplateId(cartModel.getAmount().getTemplateId());
                // Quantity is held as text in the cart, so a non-numeric value makes parseInt
                // throw NumberFormatException.
                giftCardAmount.setQuantity(Integer.parseInt(cartModel.getQuantity()));
                giftCardAmounts.add(giftCardAmount);
            }
            request.setGiftCardAmounts(giftCardAmounts);
        }
        return request;
    }

    /**
     * Turns off back navigation on the host toolbar before replacing the gift card container with
     * the confirmation fragment. The transaction goes on the back stack under the same tag as the
     * fragment.
     */
    private void openConfirmation(String invoiceId) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        GiftCardConfirmationFragment fragment = GiftCardConfirmationFragment.
                newInstance(invoiceId);
        if (toolbarHost != null) {
            toolbarHost.setBackEnabled(false);
        }
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                R.anim.slide_from_left, R.anim.slide_to_right);
        transaction.replace(R.id.gc_container, fragment, "fragment_gift_card_billing");
        transaction.addToBackStack("fragment_gift_card_billing");
        transaction.commit();
    }

    /**
     * Payment starts only after a checkout with an invoice has loaded; before that, the tap does
     * nothing.
     */
    @OnClick(R.id.btn_gc_proceed)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_gc_proceed:
                if (getActivity() != null && checkoutModel != null && checkoutModel.getInvoice() != null) {
                    // Recorded before leaving, so the id survives if this fragment is recreated
                    // while payment runs.
                    pendingInvoiceId = checkoutModel.getInvoice().getId();
                    Intent paymentIntent = new Intent(getActivity(), PaymentActivity.class);
                    paymentIntent.putExtra("invoice_id", checkoutModel.getInvoice().getId());
                    paymentIntent.putExtra("checkout_model", checkoutModel);
                    paymentIntent.putExtra("invoice_number", checkoutModel.getInvoice().getInvoiceNumber());
                    paymentIntent.putExtra("tips", 0);
                    paymentIntent.putExtra("from_gift_card", true);
                    paymentIntent.putExtra("center_id", centerId);
                    // 136 is the request code that onActivityResult matches on. The payment screen
                    // gets the invoice, the whole checkout model, zero tips and the gift card
                    // flag.
                    startActivityForResult(paymentIntent, 136);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code opens the confirmation; any other result
        // leaves the summary in place.
        if (resultCode == Activity.RESULT_OK && requestCode == 136) {
            HashMap<String, Object> eventProperties = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.GiftCardEvents.PAYMENT_SUCCESS, eventProperties);
            // checkoutModel may not be reloaded yet after recreation, so the invoice id saved
            // when payment started is used instead.
            openConfirmation(checkoutModel != null ? checkoutModel.getInvoice().getId() : pendingInvoiceId);
        }
    }

    /**
     * Relies on progressListener, which is set in onAttach.
     */
    public void setProgressVisible(boolean visible) {
        progressListener.setLoading(visible);
    }

    private void showErrorMessage() {
        AppUtils.showSnackBar(parent, getString(R.string.something_wrong));
    }

    /**
     * Logs the cancel event and asks the view model to cancel the loaded invoice; the outcome
     * arrives through onCancelResult. Does nothing before a checkout has loaded.
     */
    public void cancelInvoice() {
        if (checkoutModel != null && checkoutModel.getInvoice().getId() != null) {
            HashMap<String, Object> eventProperties = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.GiftCardEvents.INVOICE_CANCELLED, eventProperties);
            viewModel.cancelInvoice(checkoutModel.getInvoice().getId());
        }
    }
}
