/*
 * Connects GiftCardConfirmationFragment's annotated fields to views found by id in its inflated
 * layout, and routes the return button's clicks to the fragment's onClick through a debouncing
 * listener. The constructor does every lookup at bind time and fails at once if a required view is
 * missing or has the wrong type. unbind reverses this by nulling each field and detaching the
 * click listener, and it may run only once.
 */
package com.cytevik.customer.screen.giftcard;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class GiftCardConfirmationFragment_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; null marks bindings that were already released.
     */
    private GiftCardConfirmationFragment target;
    /**
     * The button is kept so unbind can remove its click listener.
     */
    private View view;

    public GiftCardConfirmationFragment_ViewBinding(GiftCardConfirmationFragment target, View source) {
        this.target = target;
        // Throws with the quoted field description if the id is absent or the view is not of the
        // requested type.
        target.rvConfirm = Utils.findRequiredViewAsType(source, R.id.rv_gc_confirm, "field 'rvConfirm'", RecyclerView.class);
        View view;
        // A plain lookup comes first because the same view serves as both the field and the click
        // target, which is why the description names both.
        view = Utils.findRequiredView(source, R.id.btn_gc_return_to_home, "field 'btnReturnHome' and method 'onClick'");
        target.btnReturnHome = Utils.castView(view, R.id.btn_gc_return_to_home, "field 'btnReturnHome'", Button.class);
        this.view = view;
        // The debouncing listener suppresses rapid repeat clicks, so a double tap reaches onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view is passed through so the fragment's switch on its id matches
                // the button.
                target.onClick(clicked);
            }
        });
        target.tvInvoiceNumber = Utils.findRequiredViewAsType(source, R.id.tv_gc_invoice_number, "field 'tvInvoiceNumber'", TextView.class);
        target.parent = Utils.findRequiredViewAsType(source, R.id.nsv_parent, "field 'parent'", NestedScrollView.class);
        target.tvInvoiceReceipt = Utils.findRequiredViewAsType(source, R.id.tv_gc_receipt_text, "field 'tvInvoiceReceipt'", TextView.class);
        target.tvSubTotal = Utils.findRequiredViewAsType(source, R.id.tv_gc_sub_total, "field 'tvSubTotal'", TextView.class);
        target.tvTax = Utils.findRequiredViewAsType(source, R.id.tv_gc_tax, "field 'tvTax'", TextView.class);
        target.tvTaxLabel = Utils.findRequiredViewAsType(source, R.id.tv_gc_tax_label, "field 'tvTaxLabel'", TextView.class);
        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_gc_total, "field 'tvTotal'", TextView.class);
        target.tvCenterAddress = Utils.findRequiredViewAsType(source, R.id.tv_gc_center_address, "field 'tvCenterAddress'", TextView.class);
        target.tvCenterName = Utils.findRequiredViewAsType(source, R.id.tv_gc_center_name, "field 'tvCenterName'", TextView.class);
        target.tvCenterPhone = Utils.findRequiredViewAsType(source, R.id.tv_gc_center_phone, "field 'tvCenterPhone'", TextView.class);
        target.tvSenderName = Utils.findRequiredViewAsType(source, R.id.tv_confirm_sender_name, "field 'tvSenderName'", TextView.class);
        target.tvSenderEmail = Utils.findRequiredViewAsType(source, R.id.tv_confirm_sender_email, "field 'tvSenderEmail'", TextView.class);
        target.llConfirmMail = Utils.findRequiredViewAsType(source, R.id.ll_confirm_mail, "field 'llConfirmMail'", LinearLayout.class);
        target.tvEnvFeeLabel = Utils.findRequiredViewAsType(source, R.id.tv_gc_env_fee_label, "field 'tvEnvFeeLabel'", TextView.class);
        target.tvEnvFee = Utils.findRequiredViewAsType(source, R.id.tv_gc_env_fee, "field 'tvEnvFee'", TextView.class);
        target.tvSSG = Utils.findRequiredViewAsType(source, R.id.tv_gc_ssg, "field 'tvSSG'", TextView.class);
        target.tvSSGLabel = Utils.findRequiredViewAsType(source, R.id.tv_gc_ssg_label, "field 'tvSSGLabel'", TextView.class);
        target.includeTaxTxt = Utils.findRequiredViewAsType(source, R.id.tax_incude_txt, "field 'includeTaxTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        GiftCardConfirmationFragment target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rvConfirm = null;
        target.btnReturnHome = null;
        target.tvInvoiceNumber = null;
        target.parent = null;
        target.tvInvoiceReceipt = null;
        target.tvSubTotal = null;
        target.tvTax = null;
        target.tvTaxLabel = null;
        target.tvTotal = null;
        target.tvCenterAddress = null;
        target.tvCenterName = null;
        target.tvCenterPhone = null;
        target.tvSenderName = null;
        target.tvSenderEmail = null;
        target.llConfirmMail = null;
        target.tvEnvFeeLabel = null;
        target.tvEnvFee = null;
        target.tvSSG = null;
        target.tvSSGLabel = null;
        target.includeTaxTxt = null;
        // Removing the listener drops the anonymous listener's reference to the fragment held by
        // the button.
        this.view.setOnClickListener(null);
        this.view = null;
    }
}
