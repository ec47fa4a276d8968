/*
 * Looks up each view of the tip layout by id in the given root and stores it in the matching field
 * of PaymentTipFragment, then clears all of those fields on unbind. The constructor must run after
 * the layout is inflated, because every lookup is required. unbind may run only once, and after it
 * the fragment's view fields stay null until a new binding is made.
 */
package com.cytevik.customer.screen.tips;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.customer.common.CircleviewCustomTip;
import com.cytevik.customer.utils.customnumpad.CustomNumPad;
import com.cytevik.myhavensalon.R;

/**
 * Connects the views of the tip layout to PaymentTipFragment's @BindView fields, as ButterKnife's
 * generated binding does for the other screens. Every field set in the constructor is cleared in
 * unbind.
 */
public class PaymentTipFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value here is how a second unbind is detected.
     */
    private PaymentTipFragment target;

    /**
     * source must be the root of the inflated tip layout. findRequiredViewAsType throws if an id
     * is absent or the view is not of the given class, and names the quoted field in the message,
     * so a layout change that drops or retypes one of these views fails here, when the view is
     * created, rather than later.
     */
    public PaymentTipFragment_ViewBinding(PaymentTipFragment target, View source) {
        this.target = target;

        // Each line pairs a layout id with a fragment field and the class expected for it; a new
        // @BindView field in the fragment needs a matching line here and a matching null in
        // unbind.
        target.customtipviewOne = Utils.findRequiredViewAsType(source, R.id.customtipview_one, "field 'customtipviewOne'", CircleviewCustomTip.class);
        target.customtipviewTwo = Utils.findRequiredViewAsType(source, R.id.customtipview_two, "field 'customtipviewTwo'", CircleviewCustomTip.class);
        target.customtipviewThree = Utils.findRequiredViewAsType(source, R.id.customtipview_three, "field 'customtipviewThree'", CircleviewCustomTip.class);
        target.paytipEdt = Utils.findRequiredViewAsType(source, R.id.paytip_edt, "field 'paytipEdt'", TextView.class);
        target.notipBtn = Utils.findRequiredViewAsType(source, R.id.notip_btn, "field 'notipBtn'", TextView.class);
        target.customTipBtn = Utils.findRequiredViewAsType(source, R.id.custom_tip_btn, "field 'customTipBtn'", TextView.class);
        target.customInput = Utils.findRequiredViewAsType(source, R.id.custom_input, "field 'customInput'", RelativeLayout.class);
        target.customTipAmount = Utils.findRequiredViewAsType(source, R.id.custom_tip_amount, "field 'customTipAmount'", EditText.class);
        target.invoiceAmt = Utils.findRequiredViewAsType(source, R.id.invoice_amt, "field 'invoiceAmt'", TextView.class);
        // doneBtn and doneButton are two separate buttons bound from the ids doneBtn and
        // doneButton; each field name follows its id.
        target.doneBtn = Utils.findRequiredViewAsType(source, R.id.doneBtn, "field 'doneBtn'", Button.class);
        target.rlTipsAmount = Utils.findRequiredViewAsType(source, R.id.rl_tips_Amount, "field 'rlTipsAmount'", RelativeLayout.class);
        target.chkDefaultTip = Utils.findRequiredViewAsType(source, R.id.chk_default_tip, "field 'chkDefaultTip'", CheckBox.class);
        target.tipLayoutFUll = Utils.findRequiredViewAsType(source, R.id.tips_layout, "field 'tipLayoutFUll'", RelativeLayout.class);
        target.tvTipsPercentageLabel = Utils.findRequiredViewAsType(source, R.id.tvTipsPercentageLabel, "field 'tvTipsPercentageLabel'", TextView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressbar'", ProgressBar.class);
        target.doneButton = Utils.findRequiredViewAsType(source, R.id.doneButton, "field 'doneButton'", Button.class);
        target.skipAndLeaveBtn = Utils.findRequiredViewAsType(source, R.id.skip_and_leave_button, "field 'skipAndLeaveBtn'", Button.class);
        target.llAutoTip = Utils.findRequiredViewAsType(source, R.id.ll_auto_tip, "field 'llAutoTip'", LinearLayout.class);
        target.selctedTipsCircle = Utils.findRequiredViewAsType(source, R.id.selcted_tips_circle, "field 'selctedTipsCircle'", LinearLayout.class);
        target.rlInvoiceAmount = Utils.findRequiredViewAsType(source, R.id.rl_invoice_amount, "field 'rlInvoiceAmount'", RelativeLayout.class);
        target.tvAutoTip = Utils.findRequiredViewAsType(source, R.id.tv_auto_tip, "field 'tvAutoTip'", TextView.class);
        target.tvAutoPayCharged = Utils.findRequiredViewAsType(source, R.id.tv_auto_pay_charged, "field 'tvAutoPayCharged'", TextView.class);
        target.llAutoPayCharged = Utils.findRequiredViewAsType(source, R.id.ll_auto_pay_charged, "field 'llAutoPayCharged'", LinearLayout.class);
        target.invLable = Utils.findRequiredViewAsType(source, R.id.invLable, "field 'invLable'", TextView.class);
        target.llAdditionalTip = Utils.findRequiredViewAsType(source, R.id.ll_additional_tip, "field 'llAdditionalTip'", LinearLayout.class);
        target.tvAdditionalTip = Utils.findRequiredViewAsType(source, R.id.tv_additional_tip, "field 'tvAdditionalTip'", TextView.class);
        target.rlCustomerMessage = Utils.findRequiredViewAsType(source, R.id.rl_customer_message, "field 'rlCustomerMessage'", LinearLayout.class);
        target.thankYouMessage = Utils.findRequiredViewAsType(source, R.id.thank_you_message, "field 'thankYouMessage'", TextView.class);
        target.currencyLable = Utils.findRequiredViewAsType(source, R.id.currencyLable, "field 'currencyLable'", TextView.class);
        // The layout must declare the app's own CustomNumPad class at this id, or this cast check
        // fails.
        target.numPad = Utils.findRequiredViewAsType(source, R.id.num_pad, "field 'numPad'", CustomNumPad.class);
        target.llAutoPay = Utils.findRequiredViewAsType(source, R.id.ll_auto_pay, "field 'llAutoPay'", LinearLayout.class);
        target.llTipNotification = Utils.findRequiredViewAsType(source, R.id.llTipNotification, "field 'llTipNotification'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copying the field to a local first lets it be set to null before the views are cleared.
        PaymentTipFragment target = this.target;
        // A second unbind finds target already null and throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the view references lets the fragment outlive its destroyed view hierarchy
        // without keeping it in memory; any fragment code that touches these fields after unbind
        // sees null.
        target.customtipviewOne = null;
        target.customtipviewTwo = null;
        target.customtipviewThree = null;
        target.paytipEdt = null;
        target.notipBtn = null;
        target.customTipBtn = null;
        target.customInput = null;
        target.customTipAmount = null;
        target.invoiceAmt = null;
        target.doneBtn = null;
        target.rlTipsAmount = null;
        target.chkDefaultTip = null;
        target.tipLayoutFUll = null;
        target.tvTipsPercentageLabel = null;
        target.progressbar = null;
        target.doneButton = null;
        target.skipAndLeaveBtn = null;
        target.llAutoTip = null;
        target.selctedTipsCircle = null;
        target.rlInvoiceAmount = null;
        target.tvAutoTip = null;
        target.tvAutoPayCharged = null;
        target.llAutoPayCharged = null;
        target.invLable = null;
        target.llAdditionalTip = null;
        target.tvAdditionalTip = null;
        target.rlCustomerMessage = null;
        target.thankYouMessage = null;
        target.currencyLable = null;
        target.numPad = null;
        target.llAutoPay = null;
        target.llTipNotification = null;
    }
}
