/*
 * Assigns the twenty view fields of the autopay configuration fragment from its inflated layout,
 * and unbind resets every one of them to null. Each lookup goes through ButterKnife's required
 * helper, so the layout must contain every id with the matching view type. The fragment can use
 * these fields only between construction and unbind.
 */
package com.cytevik.customer.screen.autopay;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.customer.common.CircleviewtipsOnlyPercent;
import com.cytevik.myhavensalon.R;

public class AutoPayConfigurationFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment whose fields were filled. It is null after unbind and is the only state
     * this class keeps.
     */
    private AutoPayConfigurationFragment target;

    /**
     * Lookups run top to bottom against the given root view. The first missing id or wrong type
     * throws, and the quoted field name appears in the message, so any later fields stay
     * unassigned.
     */
    public AutoPayConfigurationFragment_ViewBinding(AutoPayConfigurationFragment autoPayConfigurationFragment, View view) {
        this.target = autoPayConfigurationFragment;
        autoPayConfigurationFragment.rlEnablePay = Utils.findRequiredViewAsType(view, R.id.rl_enable_pay, "field 'rlEnablePay'", RelativeLayout.class);
        autoPayConfigurationFragment.enableAutoPayTxt = Utils.findRequiredViewAsType(view, R.id.enable_autopay_txt, "field 'enableAutoPayTxt'", TextView.class);
        autoPayConfigurationFragment.tvLableSelectPayment = Utils.findRequiredViewAsType(view, R.id.tv_lable_select_payment, "field 'tvLableSelectPayment'", TextView.class);
        // A RecyclerView for the card list, wrapped by the CardView bound on the next line. Both
        // come from the same root, so they must be in the same inflated layout.
        autoPayConfigurationFragment.rvCreditCard = Utils.findRequiredViewAsType(view, R.id.rv_credit_card, "field 'rvCreditCard'", RecyclerView.class);
        autoPayConfigurationFragment.cvCcHolder = Utils.findRequiredViewAsType(view, R.id.cv_cc_holder, "field 'cvCcHolder'", CardView.class);
        autoPayConfigurationFragment.addPaymentBtn = Utils.findRequiredViewAsType(view, R.id.add_payment_btn, "field 'addPaymentBtn'", TextView.class);
        // Three separate CircleviewtipsOnlyPercent views, each found by its own id. The class must
        // be the exact type declared on the fragment's fields.
        autoPayConfigurationFragment.customtipviewOne = Utils.findRequiredViewAsType(view, R.id.customtipview_one, "field 'customtipviewOne'", CircleviewtipsOnlyPercent.class);
        autoPayConfigurationFragment.customtipviewTwo = Utils.findRequiredViewAsType(view, R.id.customtipview_two, "field 'customtipviewTwo'", CircleviewtipsOnlyPercent.class);
        autoPayConfigurationFragment.customtipviewThree = Utils.findRequiredViewAsType(view, R.id.customtipview_three, "field 'customtipviewThree'", CircleviewtipsOnlyPercent.class);
        autoPayConfigurationFragment.selctedTipsCircle = Utils.findRequiredViewAsType(view, R.id.selcted_tips_circle, "field 'selctedTipsCircle'", LinearLayout.class);
        autoPayConfigurationFragment.tvTipsCustomeLable = Utils.findRequiredViewAsType(view, R.id.tv_tips_custome_lable, "field 'tvTipsCustomeLable'", TextView.class);
        // The custom tip input is bound as an EditText, so a layout that uses a plain TextView for
        // this id fails at lookup time.
        autoPayConfigurationFragment.etCustomTipAmt = Utils.findRequiredViewAsType(view, R.id.et_custom_tip_amt, "field 'etCustomTipAmt'", EditText.class);
        autoPayConfigurationFragment.tvTipsPercentLable = Utils.findRequiredViewAsType(view, R.id.tv_tips_percent_lable, "field 'tvTipsPercentLable'", TextView.class);
        autoPayConfigurationFragment.cvTipsPercent = Utils.findRequiredViewAsType(view, R.id.cv_tips_percent, "field 'cvTipsPercent'", CardView.class);
        autoPayConfigurationFragment.rlAutopayconfigFull = Utils.findRequiredViewAsType(view, R.id.rl_autopayconfig_full, "field 'rlAutopayconfigFull'", RelativeLayout.class);
        autoPayConfigurationFragment.progressbar = Utils.findRequiredViewAsType(view, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        autoPayConfigurationFragment.tvAutopayDoneBtn = Utils.findRequiredViewAsType(view, R.id.tv_autopay_done_btn, "field 'tvAutopayDoneBtn'", TextView.class);
        // Bound as the platform Switch class, not an AppCompat or Material switch, so the layout
        // element must be that type or a subclass of it.
        autoPayConfigurationFragment.switchAutopay = Utils.findRequiredViewAsType(view, R.id.switch_autopay, "field 'switchAutopay'", Switch.class);
        autoPayConfigurationFragment.tvTipLable = Utils.findRequiredViewAsType(view, R.id.tv_tipping_lable, "field 'tvTipLable'", TextView.class);
        // The field name differs from its layout id, done, so searching the layout for the field
        // name will not find it.
        autoPayConfigurationFragment.rlDone = Utils.findRequiredViewAsType(view, R.id.done, "field 'rlDone'", RelativeLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // A local copy lets target be cleared before the fragment's fields are reset.
        AutoPayConfigurationFragment autoPayConfigurationFragment = this.target;
        if (autoPayConfigurationFragment != null) {
            // Clearing target first makes a repeated unbind reach the exception instead of
            // resetting fields twice.
            this.target = null;
            // The same twenty fields assigned in the constructor are reset here. A field added to
            // one list must be added to the other.
            autoPayConfigurationFragment.rlEnablePay = null;
            autoPayConfigurationFragment.enableAutoPayTxt = null;
            autoPayConfigurationFragment.tvLableSelectPayment = null;
            autoPayConfigurationFragment.rvCreditCard = null;
            autoPayConfigurationFragment.cvCcHolder = null;
            autoPayConfigurationFragment.addPaymentBtn = null;
            autoPayConfigurationFragment.customtipviewOne = null;
            autoPayConfigurationFragment.customtipviewTwo = null;
            autoPayConfigurationFragment.customtipviewThree = null;
            autoPayConfigurationFragment.selctedTipsCircle = null;
            autoPayConfigurationFragment.tvTipsCustomeLable = null;
            autoPayConfigurationFragment.etCustomTipAmt = null;
            autoPayConfigurationFragment.tvTipsPercentLable = null;
            autoPayConfigurationFragment.cvTipsPercent = null;
            autoPayConfigurationFragment.rlAutopayconfigFull = null;
            autoPayConfigurationFragment.progressbar = null;
            autoPayConfigurationFragment.tvAutopayDoneBtn = null;
            autoPayConfigurationFragment.switchAutopay = null;
            autoPayConfigurationFragment.tvTipLable = null;
            autoPayConfigurationFragment.rlDone = null;
            return;
        }
        // Thrown only when unbind runs again after a successful call.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
