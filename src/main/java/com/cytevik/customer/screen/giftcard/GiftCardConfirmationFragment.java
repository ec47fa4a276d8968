/*
 * Shows the receipt screen after a gift card purchase. When the view is created it asks a view
 * model to send the gift card mail for the invoice id from its arguments, and it fills the screen
 * only when the mail response reports success and carries an invoice. Three observers built in
 * initObservers carry the mail response, an error flag and a loading flag from the view model;
 * they are created before observing and removed in onDestroyView. populateInvoice does the
 * rendering: the per-card mail lines, price rows, center and sender details, and the card list.
 * The return button empties both session carts, then opens the queue home or the regular home
 * screen depending on a feature flag.
 */
package com.cytevik.customer.screen.giftcard;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.AppointmentGiftCard;
import com.cytevik.customer.models.appointment.Invoice;
import com.cytevik.customer.models.appointment.InvoiceGiftCard;
import com.cytevik.customer.models.giftcard.GiftCardSendMailResponse;
import com.cytevik.customer.screen.giftcard.adapter.GiftCardConfirmationAdapter;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;

public class GiftCardConfirmationFragment extends BaseFragment {

    /**
     * Read from the "invoice_id" argument in onCreateView; stays null when no arguments were set
     * and is passed as-is to sendGiftCardMail.
     */
    private String invoiceId;

    @BindView(R.id.rv_gc_confirm)
    RecyclerView rvConfirm;
    @BindView(R.id.btn_gc_return_to_home)
    Button btnReturnHome;
    @BindView(R.id.tv_gc_invoice_number)
    TextView tvInvoiceNumber;
    @BindView(R.id.tv_gc_center_name)
    TextView tvCenterName;
    @BindView(R.id.tv_gc_center_address)
    TextView tvCenterAddress;
    @BindView(R.id.nsv_parent)
    NestedScrollView parent;
    @BindView(R.id.tv_gc_receipt_text)
    TextView tvInvoiceReceipt;
    @BindView(R.id.tv_gc_total)
    TextView tvTotal;
    @BindView(R.id.tv_gc_sub_total)
    TextView tvSubTotal;
    @BindView(R.id.tv_gc_tax_label)
    TextView tvTaxLabel;
    @BindView(R.id.tv_gc_tax)
    TextView tvTax;
    @BindView(R.id.tv_confirm_sender_name)
    TextView tvSenderName;
    @BindView(R.id.tv_confirm_sender_email)
    TextView tvSenderEmail;
    @BindView(R.id.ll_confirm_mail)
    LinearLayout llConfirmMail;
    @BindView(R.id.tv_gc_center_phone)
    TextView tvCenterPhone;
    @BindView(R.id.tv_gc_env_fee_label)
    TextView tvEnvFeeLabel;
    @BindView(R.id.tv_gc_env_fee)
    TextView tvEnvFee;
    @BindView(R.id.tv_gc_ssg)
    TextView tvSSG;
    @BindView(R.id.tv_gc_ssg_label)
    TextView tvSSGLabel;
    @BindView(R.id.tax_incude_txt)
    TextView includeTaxTxt;

    /**
     * Observer instances are kept in fields so removeObservers can detach exactly the ones
     * observeViewModel attached.
     */
    private GiftCardConfirmationViewModel viewModel;
    private Observer<GiftCardSendMailResponse> mailResponseObserver;
    private Observer<Boolean> errorObserver;
    private Observer<Boolean> loadingObserver;
    /**
     * Set by casting the host context in onAttach; setLoading forwards every loading change to it.
     */
    private LoadingListener2 progressListener;


    /**
     * Stores the id under "invoice_id", the same key onCreateView reads back.
     */
    public static GiftCardConfirmationFragment newInstance(String invoiceId) {
        Bundle args = new Bundle();
        args.putString("invoice_id", invoiceId);
        GiftCardConfirmationFragment fragment = new GiftCardConfirmationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement LoadingListener2, so the host
        // must provide a loading indicator.
        progressListener = (LoadingListener2) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gc_confirmation, container, false);
        // Binding must happen before any populate method touches the annotated view fields.
        ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            invoiceId = getArguments().getString("invoice_id");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(GiftCardConfirmationViewModel.class);
        // initObservers must run before observeViewModel, or observe would be handed null
        // observers; LiveData hands the latest value to an observer when it becomes active, so a
        // response posted before observing is still delivered.
        initObservers();
        viewModel.sendGiftCardMail(invoiceId);
        observeViewModel();
    }

    /**
     * Reads invoice.getPrice() without a null check, so the invoice must carry a price.
     */
    private void populateInvoice(Invoice invoice) {
        tvTaxLabel.setText(LabelProvider.getTaxLabel());
        populateGiftCards(invoice);
        tvInvoiceNumber.setText(String.format(getString(R.string.invoice_number), invoice.getInvoiceNumber()));
        tvSubTotal.setText(AppUtils.formatPrice(invoice.getPrice().getSales()));
        tvSubTotal.setContentDescription(AppUtils.formatPrice(invoice.getPrice().getSales()));
        // The fee label is overwritten only when the invoice supplies a non-empty one; otherwise
        // the layout's own text remains.
        if (!TextUtils.isEmpty(invoice.getPrice().getEnvironmentFeeLabel())) {
            tvEnvFeeLabel.setText(invoice.getPrice().getEnvironmentFeeLabel());
        }
        // A fee of zero or less hides both the label and the amount.
        if (invoice.getPrice().getEnvironmentFee() > 0) {
            tvEnvFeeLabel.setVisibility(View.VISIBLE);
            tvEnvFee.setVisibility(View.VISIBLE);
            tvEnvFee.setText(AppUtils.formatPrice(invoice.getPrice().getEnvironmentFee()));
        } else {
            tvEnvFeeLabel.setVisibility(View.GONE);
            tvEnvFee.setVisibility(View.GONE);
        }
        // Tax has three outcomes: positive tax with exclusive pricing shows the separate tax row;
        // positive tax with inclusive pricing hides that row and shows the "including" line below;
        // zero tax hides both. Example: tax 2.50 with inclusive pricing hides tvTax and fills
        // includeTaxTxt with the formatted 2.50 and the tax label.
        if (invoice.getPrice().getTax() > 0 && !AppUtils.isTaxInclusivePricingEnabled()) {
            tvTax.setText(AppUtils.formatPrice(invoice.getPrice().getTax()));
        } else {
            tvTax.setVisibility(View.GONE);
            tvTaxLabel.setVisibility(View.GONE);
        }
        if (invoice.getPrice().getTax() > 0 && AppUtils.isTaxInclusivePricingEnabled()) {
            includeTaxTxt.setVisibility(View.VISIBLE);
            includeTaxTxt.setText(String.format(getString(R.string.including_tax),
                    AppUtils.formatPrice(invoice.getPrice().getTax()), LabelProvider.getTaxLabel()));
        } else {
            includeTaxTxt.setVisibility(View.GONE);
        }

        // The sSG row follows the same rule as the fee: its label and amount show only for a
        // positive value.
        if (invoice.getPrice().getsSG() > 0) {
            tvSSGLabel.setVisibility(View.VISIBLE);
            tvSSGLabel.setText(LabelProvider.getSsgLabel());
            tvSSG.setVisibility(View.VISIBLE);
            tvSSG.setText(AppUtils.formatPrice(invoice.getPrice().getsSG()));
        } else {
            tvSSGLabel.setVisibility(View.GONE);
            tvSSG.setVisibility(View.GONE);
        }
        tvTotal.setText(AppUtils.formatPrice(invoice.getPrice().getFinal()));
        tvTotal.setContentDescription(AppUtils.formatPrice(invoice.getPrice().getFinal()));
        populateCenter(invoice);
        populateSender(invoice);
        GiftCardConfirmationAdapter confirmationAdapter;
        // The list shows the same invoice gift cards that populateGiftCards turned into mail
        // lines.
        rvConfirm.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvConfirm.setHasFixedSize(true);
        confirmationAdapter = new GiftCardConfirmationAdapter(getActivity(), invoice.getInvoiceGiftCards());
        rvConfirm.setAdapter(confirmationAdapter);
    }

    /**
     * Joins first and last name with a space. When only a last name is present the result starts
     * with a space, and with no guest both name and email are empty.
     */
    private void populateSender(Invoice invoice) {

        String senderName = "";
        if (invoice.getGuest() != null && !TextUtils.isEmpty(invoice.getGuest().getFirstName())) {
            senderName = senderName + invoice.getGuest().getFirstName();
        }
        if (invoice.getGuest() != null && !TextUtils.isEmpty(invoice.getGuest().getLastName())) {
            senderName = senderName + " " + invoice.getGuest().getLastName();
        }
        tvSenderName.setText(senderName);
        // Like the name, the email is read only when a guest is present.
        tvSenderEmail.setText(invoice.getGuest() != null ? invoice.getGuest().getEmail() : "");
    }

    /**
     * Name and address are set only when the center and its name exist; otherwise the layout text
     * stays.
     */
    private void populateCenter(Invoice invoice) {
        if (invoice.getCenter() != null && invoice.getCenter().getName() != null) {
            tvCenterName.setText(invoice.getCenter().getName());
            tvCenterAddress.setText(AppUtils.formatCenterAddressFromCenter(invoice.getCenter(), true));
        }
        // Prefers phone1's display number, falls back to phone2's, and hides the row when neither
        // gives a non-empty number.
        String phone = "";
        if (invoice.getCenter() != null && invoice.getCenter().getPhone1() != null && invoice.getCenter().getPhone1().getDisplayNumber() != null) {
            phone = invoice.getCenter().getPhone1().getDisplayNumber();
        } else if (invoice.getCenter() != null && invoice.getCenter().getPhone2() != null && invoice.getCenter().getPhone2().getDisplayNumber() != null) {
            phone = invoice.getCenter().getPhone2().getDisplayNumber();
        }
        tvCenterPhone.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        tvCenterPhone.setText(phone);
    }

    /**
     * Adds one inflated mail line per invoice gift card to llConfirmMail, then writes the receipt
     * line that names the guest's email.
     */
    private void populateGiftCards(Invoice invoice) {
        // The guest's email is used only in the final receipt sentence, not in the per-card lines.
        String email = invoice.getGuest() != null ? invoice.getGuest().getEmail() : "";
        AppointmentGiftCard appointmentGiftCard;
        View itemMainView;
        TextView giftCardEmail;
        TextView tvRedeemText;
        String recipientEmail = "";
        // Set as soon as any card is a bonus card; after the loop it switches the receipt wording
        // to name both card kinds.
        boolean bonusGiftCardAppied = false;
        for (InvoiceGiftCard invoiceGiftCard : invoice.getInvoiceGiftCards()) {
            appointmentGiftCard = invoiceGiftCard.getAppointmentGiftCard();
            // Inflated without attaching so it takes llConfirmMail's layout params; it is added
            // explicitly at the end of the iteration.
            itemMainView = LayoutInflater.from(getActivity()).inflate(R.layout.item_gc_confirm_mail_list, llConfirmMail, false);
            giftCardEmail = itemMainView.findViewById(R.id.tv_gc_email_confirmation);
            tvRedeemText = itemMainView.findViewById(R.id.tv_gc_local_redeem_text);
            // recipientEmail is declared before the loop, so a card without a recipient email
            // keeps the value from an earlier card, or empty on the first.
            if (appointmentGiftCard.getGiftCard() != null && appointmentGiftCard.getGiftCard().getRecipient() != null
                    && appointmentGiftCard.getGiftCard().getRecipient().getEmail() != null) {
                recipientEmail = appointmentGiftCard.getGiftCard().getRecipient().getEmail();
            }
            // Bonus gift cards go to the signed-in user's own address
            if (appointmentGiftCard.isBonusGiftCard() && AppSession.getInstance().getCurrentUser() != null
                    && !TextUtils.isEmpty(AppSession.getInstance().getCurrentUser().getEmail())) {
                recipientEmail = AppSession.getInstance().getCurrentUser().getEmail();
            }
            // The type label is the plain gift card string unless the card is a bonus card, which
            // uses the bonus label.
            String giftCardType = getString(R.string.gift_card);
            if (appointmentGiftCard.isBonusGiftCard()) {
                bonusGiftCardAppied = true;
                giftCardType = LabelProvider.getBonusGiftCardLabel();
            }
            // The recipient lookup, this value and the confirmation message all check
            // getGiftCard() for null.
            String giftCardValue = appointmentGiftCard.getGiftCard() != null
                    ? AppUtils.formatPrice(appointmentGiftCard.getGiftCard().getValue()) : "";
            // Fills the format with type, value and recipient email, in that order, and parses the
            // result as HTML so the string resource can carry markup.
            giftCardEmail.setText(Html.fromHtml(String.format(getString(R.string.gc_email_confirmation),
                    giftCardType, giftCardValue, recipientEmail)));
            // Redeem text shows only when the card exists and has a non-empty confirmation
            // message.
            if (appointmentGiftCard.getGiftCard() != null
                    && !TextUtils.isEmpty(appointmentGiftCard.getGiftCard().getConfirmationMessage())) {
                tvRedeemText.setVisibility(View.VISIBLE);
                tvRedeemText.setText(appointmentGiftCard.getGiftCard().getConfirmationMessage());
            } else {
                tvRedeemText.setVisibility(View.GONE);
            }
            llConfirmMail.addView(itemMainView);
        }
        // With no bonus card the receipt names only the gift card; otherwise a combined format
        // names both the gift card and the bonus label.
        String giftCardMailDetail = getString(R.string.gift_card);
        if (bonusGiftCardAppied) {
            giftCardMailDetail = String.format(getString(R.string.gift_card_and_bonus_gift_card),
                    getString(R.string.gift_card), LabelProvider.getBonusGiftCardLabel());
        }
        tvInvoiceReceipt.setText(Html.fromHtml(String.format(getString(R.string.gc_mail_copy), giftCardMailDetail, email)));
    }

    /**
     * Method references are created once so the very same instances can be removed later.
     */
    private void initObservers() {
        mailResponseObserver = this::onMailSent;
        errorObserver = this::onErrorFlag;
        loadingObserver = this::onLoadingFlag;
    }

    /**
     * A null or unsuccessful response, or one without an invoice, leaves the screen unpopulated;
     * failures reach the user only through the error flag.
     */
    private void onMailSent(GiftCardSendMailResponse giftCardSendMailResponse) {
        if (giftCardSendMailResponse != null && giftCardSendMailResponse.getMailSentSuccess() && giftCardSendMailResponse.getInvoice() != null) {
            populateInvoice(giftCardSendMailResponse.getInvoice());
        }
    }

    /**
     * Only a true flag shows the message; null and false do nothing.
     */
    private void onErrorFlag(Boolean isError) {
        if (isError != null && isError) {
            showSomethingWrongMessage();
        }
    }

    /**
     * Null is ignored; true or false is forwarded to the host's loading indicator.
     */
    private void onLoadingFlag(Boolean isLoading) {
        if (isLoading != null) {
            setLoading(isLoading);
        }
    }

    private void observeViewModel() {
        viewModel.getMailResponse().observe(this, mailResponseObserver);
        viewModel.getError().observe(this, errorObserver);
        viewModel.getLoading().observe(this, loadingObserver);
    }

    /**
     * Called from onDestroyView because the observers were registered with the fragment, not its
     * view, as lifecycle owner, and would otherwise outlive the views they write to.
     */
    private void removeObservers() {
        viewModel.getMailResponse().removeObserver(mailResponseObserver);
        viewModel.getLoading().removeObserver(loadingObserver);
        viewModel.getError().removeObserver(errorObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeObservers();
    }

    /**
     * ButterKnife routes the button's clicks here; the switch has a single case for that button.
     */
    @OnClick(R.id.btn_gc_return_to_home)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_gc_return_to_home:
                // Carts are emptied before navigating so the home screen starts without the
                // purchased items.
                clearCart();
                if (FeatureFlags2.queueEnabled) {
                    AppUtils.openQueueHome(getActivity());
                } else{
                    AppUtils.openHomeScreen(getActivity());
                }
                break;
        }
    }

    /**
     * Replaces both carts with new empty lists instead of clearing the existing ones.
     */
    private void clearCart() {
        AppSession.getInstance().setCartItems(new ArrayList<>());
        AppSession.getInstance().setGiftCardCartItems(new ArrayList<>());
    }

    public void setLoading(boolean isLoading) {
        progressListener.showLoading(isLoading);
    }

    /**
     * The snackbar is anchored on the scroll view bound as parent.
     */
    private void showSomethingWrongMessage() {
        AppUtils.showSnackBar(parent, getString(R.string.something_wrong));
    }
}
