/*
 * Wires the payment screen fragment to its layout: each required view id is looked up in source,
 * cast to its widget type and stored in a field of the fragment. Four views get debounced click
 * listeners that all call the fragment's single onClick with the clicked view: the add card text,
 * the pay and done buttons, and the gift card text. The binding keeps those four views itself, so
 * that unbind can remove their listeners after nulling every fragment field and clearing the
 * target. unbind must run once, after the fragment's views are no longer needed.
 */
package com.cytevik.customer.screen.payment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class PaymentFragment_ViewBinding implements Unbinder {
    private PaymentFragment target;

    /**
     * This and the next three fields exist only so unbind can detach the click listeners.
     */
    private View addNewCardView;

    private View payButtonView;

    private View doneButtonView;

    private View applyGiftcardView;

    public PaymentFragment_ViewBinding(final PaymentFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class, so the layout must contain all these ids with these widget types.
        target.paymentInvoiceTv = Utils.findRequiredViewAsType(source, R.id.payment_invoice_tv, "field 'paymentInvoiceTv'", TextView.class);
        target.paymentInvoiceAmount = Utils.findRequiredViewAsType(source, R.id.payment_invoice_amount, "field 'paymentInvoiceAmount'", TextView.class);
        target.headerPayment = Utils.findRequiredViewAsType(source, R.id.header_payment, "field 'headerPayment'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.addNewCard, "field 'addNewCard' and method 'onClick'");
        target.addNewCard = Utils.castView(view, R.id.addNewCard, "field 'addNewCard'", TextView.class);
        addNewCardView = view;
        // Click handling is shared: four views forward to the same onClick, which receives the
        // clicked view and must branch on it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.addCardLyt = Utils.findRequiredViewAsType(source, R.id.add_card_lyt, "field 'addCardLyt'", RelativeLayout.class);
        target.savedccRv = Utils.findRequiredViewAsType(source, R.id.savedccRv, "field 'savedccRv'", RecyclerView.class);
        target.payGoogleccText = Utils.findRequiredViewAsType(source, R.id.payGoogleccText, "field 'payGoogleccText'", TextView.class);
        target.payGoogleccslected = Utils.findRequiredViewAsType(source, R.id.payGoogleccslected, "field 'payGoogleccslected'", ImageView.class);
        target.payGoogle = Utils.findRequiredViewAsType(source, R.id.payGoogle, "field 'payGoogle'", LinearLayout.class);
        target.paymentLytFull = Utils.findRequiredViewAsType(source, R.id.payment_lyt_full, "field 'paymentLytFull'", RelativeLayout.class);
        target.paymentScrLytFull = Utils.findRequiredViewAsType(source, R.id.payment_scr_lyt_full, "field 'paymentScrLytFull'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.payButton, "field 'payButton' and method 'onClick'");
        target.payButton = Utils.castView(view, R.id.payButton, "field 'payButton'", Button.class);
        payButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.doneButton, "field 'doneButton' and method 'onClick'");
        target.doneButton = Utils.castView(view, R.id.doneButton, "field 'doneButton'", Button.class);
        doneButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // progressbar and the views below have no listener and are only stored on the fragment.
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        target.savedcardRl = Utils.findRequiredViewAsType(source, R.id.savedcard_rl, "field 'savedcardRl'", RelativeLayout.class);
        target.savedCardTvLable = Utils.findRequiredViewAsType(source, R.id.saved_card_tv_lable, "field 'savedCardTvLable'", TextView.class);
        target.icCardImageGpay = Utils.findRequiredViewAsType(source, R.id.ic_card_image_gpay, "field 'icCardImageGpay'", ImageView.class);
        target.paymentTypesLyt = Utils.findRequiredViewAsType(source, R.id.payment_types_lyt, "field 'paymentTypesLyt'", NestedScrollView.class);
        // The gift card view is bound for its click only: no fragment field is assigned for it, so
        // this binding keeps the reference used later to detach its listener.
        applyGiftcardView = Utils.findRequiredView(source, R.id.apply_giftcard_textview, "method 'onClick'");
        applyGiftcardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PaymentFragment target = this.target;
        // A second unbind finds target already null and throws, so the fields below are nulled
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.paymentInvoiceTv = null;
        target.paymentInvoiceAmount = null;
        target.headerPayment = null;
        target.addNewCard = null;
        target.addCardLyt = null;
        target.savedccRv = null;
        target.payGoogleccText = null;
        target.payGoogleccslected = null;
        target.payGoogle = null;
        target.paymentLytFull = null;
        target.paymentScrLytFull = null;
        target.payButton = null;
        target.doneButton = null;
        target.progressbar = null;
        target.savedcardRl = null;
        target.savedCardTvLable = null;
        target.icCardImageGpay = null;
        target.paymentTypesLyt = null;

        // The anonymous listeners capture target, so each one is detached here in addition to the
        // fields being nulled.
        addNewCardView.setOnClickListener(null);
        addNewCardView = null;
        payButtonView.setOnClickListener(null);
        payButtonView = null;
        doneButtonView.setOnClickListener(null);
        doneButtonView = null;
        applyGiftcardView.setOnClickListener(null);
        applyGiftcardView = null;
    }
}
