/*
 * Looks up the checkout fragment's views under a given root view and assigns them to 45 fields of
 * CheckoutFragment, then unbind clears all of them again. The views form a service list with its
 * pay button, a promo-code entry and confirmation area, several amount rows each made of a label,
 * an amount and a container, an autopay footer, and a tax note. Fragment code that reads these
 * fields after unbind gets null.
 */
package com.cytevik.customer.screen.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CheckoutFragment_ViewBinding implements Unbinder {
    private CheckoutFragment target;

    /**
     * Every lookup is required, so a missing id or a view of another type makes the constructor
     * throw with the quoted field name; fields assigned earlier in the list stay set when that
     * happens.
     */
    public CheckoutFragment_ViewBinding(CheckoutFragment target, View source) {
        this.target = target;

        // checkoutPayTv is looked up as a Button, so the layout must declare a Button, or a
        // subclass, under that id.
        target.recyclerViewCheckout = Utils.findRequiredViewAsType(source, R.id.recyclerViewCheckout, "field 'recyclerViewCheckout'", RecyclerView.class);
        target.checkoutPayTv = Utils.findRequiredViewAsType(source, R.id.checkout_pay_tv, "field 'checkoutPayTv'", Button.class);
        // Text views of the service header row and the layout that holds them.
        target.itemCheckoutServiceName = Utils.findRequiredViewAsType(source, R.id.item_checkout_service_name, "field 'itemCheckoutServiceName'", TextView.class);
        target.itemCheckoutServicePrice = Utils.findRequiredViewAsType(source, R.id.item_checkout_service_price, "field 'itemCheckoutServicePrice'", TextView.class);
        target.itemCheckoutServiceFinalprice = Utils.findRequiredViewAsType(source, R.id.item_checkout_service_finalprice, "field 'itemCheckoutServiceFinalprice'", TextView.class);
        target.lytServiceLable = Utils.findRequiredViewAsType(source, R.id.lyt_service_lable, "field 'lytServiceLable'", LinearLayout.class);
        // Promo-code entry: the header, the apply action, the input field with its container, a
        // warning line and the outer promo block.
        target.reviewpricePromoHeader = Utils.findRequiredViewAsType(source, R.id.reviewprice_promo_header, "field 'reviewpricePromoHeader'", TextView.class);
        target.applyPromocode = Utils.findRequiredViewAsType(source, R.id.apply_promocode, "field 'applyPromocode'", TextView.class);
        target.applyEditText = Utils.findRequiredViewAsType(source, R.id.applyEditText, "field 'applyEditText'", EditText.class);
        target.promocodeEdtLyt = Utils.findRequiredViewAsType(source, R.id.promocode_edt_lyt, "field 'promocodeEdtLyt'", RelativeLayout.class);
        target.applyPromocodeWarningTxt = Utils.findRequiredViewAsType(source, R.id.apply_promocode_warning_txt, "field 'applyPromocodeWarningTxt'", TextView.class);
        target.promocodeLyt = Utils.findRequiredViewAsType(source, R.id.promocode_lyt, "field 'promocodeLyt'", RelativeLayout.class);
        // The outer checkout layout and the scroll view that holds the services.
        target.checkoutFullLyt = Utils.findRequiredViewAsType(source, R.id.checkout_full_lyt, "field 'checkoutFullLyt'", LinearLayout.class);
        target.nestedServiceLyt = Utils.findRequiredViewAsType(source, R.id.nestedService_lyt, "field 'nestedServiceLyt'", NestedScrollView.class);
        // Amount rows follow one pattern of three ids, *_lable_tv, *_amt_tv and *_lyt, for tax,
        // total, ssg, discount, tip and rounding; a new row needs all three ids in the layout.
        target.taxLableTv = Utils.findRequiredViewAsType(source, R.id.tax_lable_tv, "field 'taxLableTv'", TextView.class);
        target.taxAmtTv = Utils.findRequiredViewAsType(source, R.id.tax_amt_tv, "field 'taxAmtTv'", TextView.class);
        target.taxLyt = Utils.findRequiredViewAsType(source, R.id.tax_lyt, "field 'taxLyt'", RelativeLayout.class);
        target.totalLableTv = Utils.findRequiredViewAsType(source, R.id.total_lable_tv, "field 'totalLableTv'", TextView.class);
        target.totalAmtTv = Utils.findRequiredViewAsType(source, R.id.total_amt_tv, "field 'totalAmtTv'", TextView.class);
        target.totalLyt = Utils.findRequiredViewAsType(source, R.id.total_lyt, "field 'totalLyt'", RelativeLayout.class);
        // R.id.progressbar is also bound by the activity; here it is searched only under source,
        // apart from the activity's own lookup.
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        target.ssgLableTv = Utils.findRequiredViewAsType(source, R.id.ssg_lable_tv, "field 'ssgLableTv'", TextView.class);
        target.ssgAmtTv = Utils.findRequiredViewAsType(source, R.id.ssg_amt_tv, "field 'ssgAmtTv'", TextView.class);
        target.ssgLyt = Utils.findRequiredViewAsType(source, R.id.ssg_lyt, "field 'ssgLyt'", RelativeLayout.class);
        target.discountLableTv = Utils.findRequiredViewAsType(source, R.id.discount_lable_tv, "field 'discountLableTv'", TextView.class);
        target.discountAmtTv = Utils.findRequiredViewAsType(source, R.id.discount_amt_tv, "field 'discountAmtTv'", TextView.class);
        target.discountLyt = Utils.findRequiredViewAsType(source, R.id.discount_lyt, "field 'discountLyt'", RelativeLayout.class);
        target.tipLableTv = Utils.findRequiredViewAsType(source, R.id.tip_lable_tv, "field 'tipLableTv'", TextView.class);
        target.tipAmtTv = Utils.findRequiredViewAsType(source, R.id.tip_amt_tv, "field 'tipAmtTv'", TextView.class);
        target.tipLyt = Utils.findRequiredViewAsType(source, R.id.tip_lyt, "field 'tipLyt'", RelativeLayout.class);
        target.roundingLableTv = Utils.findRequiredViewAsType(source, R.id.rounding_lable_tv, "field 'roundingLableTv'", TextView.class);
        target.roundingAmtTv = Utils.findRequiredViewAsType(source, R.id.rounding_amt_tv, "field 'roundingAmtTv'", TextView.class);
        target.roundingLyt = Utils.findRequiredViewAsType(source, R.id.rounding_lyt, "field 'roundingLyt'", RelativeLayout.class);
        // Autopay footer: logo, label, a pay-now TextView and the layout around them.
        target.logoAutopay = Utils.findRequiredViewAsType(source, R.id.logo_autopay, "field 'logoAutopay'", ImageView.class);
        target.tvAutopayLable = Utils.findRequiredViewAsType(source, R.id.tv_autopay_lable, "field 'tvAutopayLable'", TextView.class);
        target.tvPaynowBtn = Utils.findRequiredViewAsType(source, R.id.tv_paynow_btn, "field 'tvPaynowBtn'", TextView.class);
        target.rlAutopayFooter = Utils.findRequiredViewAsType(source, R.id.rl_autopay_footer, "field 'rlAutopayFooter'", RelativeLayout.class);
        // Promo confirmation: inner block, check mark, confirmation text and a second warning
        // line. Field names here differ from their ids (promoinnerlyt from promo_inner_lyt,
        // promoconfirmed from promo_confirmation_tv), so search by id when renaming.
        target.promoinnerlyt = Utils.findRequiredViewAsType(source, R.id.promo_inner_lyt, "field 'promoinnerlyt'", RelativeLayout.class);
        target.checkmarkpromocode = Utils.findRequiredViewAsType(source, R.id.checkmark_promocode, "field 'checkmarkpromocode'", ImageView.class);
        target.promoconfirmed = Utils.findRequiredViewAsType(source, R.id.promo_confirmation_tv, "field 'promoconfirmed'", TextView.class);
        target.applyPromocodeWarningTxt1 = Utils.findRequiredViewAsType(source, R.id.apply_promocode_warning_txt1, "field 'applyPromocodeWarningTxt1'", TextView.class);
        // The env fee row uses the same label, amount and container pattern, but its label field
        // is envFeeLabel, bound from env_fee_lable_tv.
        target.envFeeLyt = Utils.findRequiredViewAsType(source, R.id.env_fee_lyt, "field 'envFeeLyt'", RelativeLayout.class);
        target.envFeeLabel = Utils.findRequiredViewAsType(source, R.id.env_fee_lable_tv, "field 'envFeeLabel'", TextView.class);
        target.envFeeAmt = Utils.findRequiredViewAsType(source, R.id.env_fee_amt_tv, "field 'envFeeAmt'", TextView.class);
        // Bound from tax_incude_txt, spelled that way in the layout, so the id and this lookup
        // must be changed together.
        target.includeTaxTxt = Utils.findRequiredViewAsType(source, R.id.tax_incude_txt, "field 'includeTaxTxt'", TextView.class);
    }

    /**
     * Resets the fields in the same order they were bound, so each field set in the constructor
     * ends up null; the views themselves are left as they are.
     */
    @Override
    public void unbind() {
        CheckoutFragment target = this.target;
        // Works once: target is dropped first, so a second unbind throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerViewCheckout = null;
        target.checkoutPayTv = null;
        target.itemCheckoutServiceName = null;
        target.itemCheckoutServicePrice = null;
        target.itemCheckoutServiceFinalprice = null;
        target.lytServiceLable = null;
        target.reviewpricePromoHeader = null;
        target.applyPromocode = null;
        target.applyEditText = null;
        target.promocodeEdtLyt = null;
        target.applyPromocodeWarningTxt = null;
        target.promocodeLyt = null;
        target.checkoutFullLyt = null;
        target.nestedServiceLyt = null;
        target.taxLableTv = null;
        target.taxAmtTv = null;
        target.taxLyt = null;
        target.totalLableTv = null;
        target.totalAmtTv = null;
        target.totalLyt = null;
        target.progressbar = null;
        target.ssgLableTv = null;
        target.ssgAmtTv = null;
        target.ssgLyt = null;
        target.discountLableTv = null;
        target.discountAmtTv = null;
        target.discountLyt = null;
        target.tipLableTv = null;
        target.tipAmtTv = null;
        target.tipLyt = null;
        target.roundingLableTv = null;
        target.roundingAmtTv = null;
        target.roundingLyt = null;
        target.logoAutopay = null;
        target.tvAutopayLable = null;
        target.tvPaynowBtn = null;
        target.rlAutopayFooter = null;
        target.promoinnerlyt = null;
        target.checkmarkpromocode = null;
        target.promoconfirmed = null;
        target.applyPromocodeWarningTxt1 = null;
        target.envFeeLyt = null;
        target.envFeeLabel = null;
        target.envFeeAmt = null;
        target.includeTaxTxt = null;
    }
}
