/*
 * Binds the review-price screen's views from an inflated layout into fields of a
 * ReviewPriceFragment, and sends taps on four of those views to the fragment's single onClick
 * method. The constructor must run first, with a view tree holding every id it looks up. unbind
 * then clears every bound field and removes the four click listeners, and may be called only once
 * per binding. The fragment reference and the four clickable views are the state shared between
 * the two methods. The clickable views are kept here so unbind can detach their listeners.
 */
package com.cytevik.customer.screen.review;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class ReviewPriceFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as cleared, which
   * is how a second unbind call is detected.
   */
  private ReviewPriceFragment target;

  /**
   * Held only so unbind can remove the click listener; the fragment's own applyPromocode field is
   * nulled separately and cannot be relied on for this.
   */
  private View applyPromocodeView;

  private View cancellationPolicyView;

  private View bookBtnView;

  /**
   * This view has no matching fragment field, so this reference is the only handle unbind has for
   * detaching its listener.
   */
  private View membershipCreditsHeaderView;

  /**
   * Lookups run in the order written, and each throws IllegalStateException if its id is absent
   * under source or the view has the wrong type. A failure part way through leaves the earlier
   * fields assigned and the earlier listeners attached, and no Unbinder is returned to clear them.
   */
  public ReviewPriceFragment_ViewBinding(final ReviewPriceFragment target, View source) {
    this.target = target;

    // Reused as a scratch reference for each clickable view, because each one must be both stored
    // and given a listener.
    View view;
    // The quoted description appears only in the exception message, so a missing or mistyped view
    // is reported by its field name rather than just its id.
    target.reviewpriceCentername = Utils.findRequiredViewAsType(source, R.id.reviewprice_centername, "field 'reviewpriceCentername'", TextView.class);
    target.reviewserviceDate = Utils.findRequiredViewAsType(source, R.id.reviewservice_date, "field 'reviewserviceDate'", TextView.class);
    target.reviewserviceTime = Utils.findRequiredViewAsType(source, R.id.reviewservice_time, "field 'reviewserviceTime'", TextView.class);
    target.reviewpriceCenternameLl = Utils.findRequiredViewAsType(source, R.id.reviewprice_centername_ll, "field 'reviewpriceCenternameLl'", RelativeLayout.class);
    target.reviewpriceMembershipHeader = Utils.findRequiredViewAsType(source, R.id.reviewprice_membership_header, "field 'reviewpriceMembershipHeader'", TextView.class);
    target.reviewpricePriceHeader = Utils.findRequiredViewAsType(source, R.id.reviewprice_price_header, "field 'reviewpricePriceHeader'", TextView.class);
    target.reviewpriceRecyclerview = Utils.findRequiredViewAsType(source, R.id.reviewprice_recyclerview, "field 'reviewpriceRecyclerview'", RecyclerView.class);
    target.reviewpriceBalTxt = Utils.findRequiredViewAsType(source, R.id.reviewprice_bal_txt, "field 'reviewpriceBalTxt'", TextView.class);
    target.membershipLyt = Utils.findRequiredViewAsType(source, R.id.membership_lyt, "field 'membershipLyt'", LinearLayout.class);
    target.membershipCreditLayoutFull = Utils.findRequiredViewAsType(source, R.id.membership_credits_layout, "field 'membershipCreditLayoutFull'", LinearLayout.class);
    target.totalMemberShipCreditsText = Utils.findRequiredViewAsType(source, R.id.total_credits_price_txt, "field 'totalMemberShipCreditsText'", TextView.class);
    target.reviewpriceBalLyt = Utils.findRequiredViewAsType(source, R.id.reviewprice_bal_lyt, "field 'reviewpriceBalLyt'", RelativeLayout.class);
    target.reviewpriceDiscountTxt = Utils.findRequiredViewAsType(source, R.id.reviewprice_discount_txt, "field 'reviewpriceDiscountTxt'", TextView.class);
    target.reviewpriceDiscountLyt = Utils.findRequiredViewAsType(source, R.id.reviewprice_discount_lyt, "field 'reviewpriceDiscountLyt'", RelativeLayout.class);
    target.reviewpriceFullLyt = Utils.findRequiredViewAsType(source, R.id.reviewprice_full_lyt, "field 'reviewpriceFullLyt'", LinearLayout.class);
    target.reviewpricePromoHeader = Utils.findRequiredViewAsType(source, R.id.reviewprice_promo_header, "field 'reviewpricePromoHeader'", TextView.class);
    // Finding and casting are split here, unlike the plain fields, so the uncast View can be kept
    // for unbind. The description names both the field and the method, so a missing id reports
    // both uses.
    view = Utils.findRequiredView(source, R.id.apply_promocode, "field 'applyPromocode' and method 'onClick'");
    target.applyPromocode = Utils.castView(view, R.id.apply_promocode, "field 'applyPromocode'", TextView.class);
    applyPromocodeView = view;
    // Every clickable view forwards to the same target.onClick(v), so the fragment must tell the
    // sources apart by the view passed in, for example by its id. The debouncing listener ignores
    // taps that arrive before its re-enable step has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This captures the final constructor parameter, not the target field. It would still
        // reach the fragment after unbind nulls that field, which is why unbind also removes the
        // listener.
        target.onClick(v);
      }
    });
    target.applyEditText = Utils.findRequiredViewAsType(source, R.id.applyEditText, "field 'applyEditText'", EditText.class);
    target.promocodeLyt = Utils.findRequiredViewAsType(source, R.id.promocode_lyt, "field 'promocodeLyt'", LinearLayout.class);
    target.promocodeEdtLyt = Utils.findRequiredViewAsType(source, R.id.promocode_edt_lyt, "field 'promocodeEdtLyt'", RelativeLayout.class);
    target.progressbarPayment = Utils.findRequiredViewAsType(source, R.id.progressbarPayment, "field 'progressbarPayment'", ProgressBar.class);
    target.reviewpriceTaxTxt = Utils.findRequiredViewAsType(source, R.id.reviewprice_tax_txt, "field 'reviewpriceTaxTxt'", TextView.class);
    target.reviewpriceTaxLyt = Utils.findRequiredViewAsType(source, R.id.reviewprice_tax_lyt, "field 'reviewpriceTaxLyt'", RelativeLayout.class);
    target.reviewpriceSubtotalLyt = Utils.findRequiredViewAsType(source, R.id.reviewprice_subtotal_lyt, "field 'reviewpriceSubtotalLyt'", RelativeLayout.class);
    target.reviewpriceSsgTxt = Utils.findRequiredViewAsType(source, R.id.reviewprice_ssg_txt, "field 'reviewpriceSsgTxt'", TextView.class);
    target.reviewSsgLable = Utils.findRequiredViewAsType(source, R.id.review_ssg_lable, "field 'reviewSsgLable'", TextView.class);
    target.reviewpriceSsgLyt = Utils.findRequiredViewAsType(source, R.id.reviewprice_ssg_lyt, "field 'reviewpriceSsgLyt'", RelativeLayout.class);
    target.reviewpriceTipTxt = Utils.findRequiredViewAsType(source, R.id.reviewprice_tip_txt, "field 'reviewpriceTipTxt'", TextView.class);
    target.reviewpriceTipLyt = Utils.findRequiredViewAsType(source, R.id.reviewprice_tip_lyt, "field 'reviewpriceTipLyt'", RelativeLayout.class);
    target.reviewpriceRoundingTxt = Utils.findRequiredViewAsType(source, R.id.reviewprice_rounding_txt, "field 'reviewpriceRoundingTxt'", TextView.class);
    target.reviewpriceRoundingtxtLyt = Utils.findRequiredViewAsType(source, R.id.reviewprice_roundingtxt_lyt, "field 'reviewpriceRoundingtxtLyt'", RelativeLayout.class);
    // Same find, cast, keep and listen sequence as the promo-code view, with the fragment field
    // typed as TextView.
    view = Utils.findRequiredView(source, R.id.reviewprice_cancellation_policy, "field 'reviewpriceCancellationPolicy' and method 'onClick'");
    target.reviewpriceCancellationPolicy = Utils.castView(view, R.id.reviewprice_cancellation_policy, "field 'reviewpriceCancellationPolicy'", TextView.class);
    cancellationPolicyView = view;
    // A tap here goes to the same onClick as the other three views, so adding a clickable view
    // means adding a matching branch in the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.logoAutopay = Utils.findRequiredViewAsType(source, R.id.logo_autopay, "field 'logoAutopay'", ImageView.class);
    target.logoCcAutopay = Utils.findRequiredViewAsType(source, R.id.logo_cc_autopay, "field 'logoCcAutopay'", ImageView.class);
    target.rlAutopayCcDetails = Utils.findRequiredViewAsType(source, R.id.rl_autopay_cc_details, "field 'rlAutopayCcDetails'", RelativeLayout.class);
    target.tvCardDetails = Utils.findRequiredViewAsType(source, R.id.tv_card_details, "field 'tvCardDetails'", TextView.class);
    target.tvAutopayAmt = Utils.findRequiredViewAsType(source, R.id.tv_autopay_amt, "field 'tvAutopayAmt'", TextView.class);
    target.timerTv = Utils.findRequiredViewAsType(source, R.id.timer_tv, "field 'timerTv'", TextView.class);
    target.chkConsentCc = Utils.findRequiredViewAsType(source, R.id.chk_consent_cc, "field 'chkConsentCc'", CheckBox.class);
    target.consentTxt = Utils.findRequiredViewAsType(source, R.id.consent_txt, "field 'consentTxt'", TextView.class);
    target.consentRl = Utils.findRequiredViewAsType(source, R.id.consent_rl, "field 'consentRl'", RelativeLayout.class);
    target.promoinnerlyt = Utils.findRequiredViewAsType(source, R.id.promo_inner_lyt, "field 'promoinnerlyt'", RelativeLayout.class);
    target.checkmarkpromocode = Utils.findRequiredViewAsType(source, R.id.checkmark_promocode, "field 'checkmarkpromocode'", ImageView.class);
    target.promoconfirmed = Utils.findRequiredViewAsType(source, R.id.promo_confirmation_tv, "field 'promoconfirmed'", TextView.class);
    target.tvAutoPayNotAvailable = Utils.findRequiredViewAsType(source, R.id.tv_auto_pay_not_available, "field 'tvAutoPayNotAvailable'", TextView.class);
    target.envfeelyt = Utils.findRequiredViewAsType(source, R.id.reviewprice_env_fee_lyt, "field 'envfeelyt'", RelativeLayout.class);
    target.envfeelabel = Utils.findRequiredViewAsType(source, R.id.reviewprice_env_fee_label, "field 'envfeelabel'", TextView.class);
    target.envfeetxt = Utils.findRequiredViewAsType(source, R.id.reviewprice_env_fee_txt, "field 'envfeetxt'", TextView.class);
    target.disclaimerLyt = Utils.findRequiredViewAsType(source, R.id.reviewprice_disclaimer_lyt, "field 'disclaimerLyt'", LinearLayout.class);
    target.reviewDisclaimerTV = Utils.findRequiredViewAsType(source, R.id.review_disclaimer_tv, "field 'reviewDisclaimerTV'", TextView.class);
    // The book button follows the same pattern. Repeated taps within one debounce window reach
    // onClick only once.
    view = Utils.findRequiredView(source, R.id.book_btn, "field 'bookBtn' and method 'onClick'");
    target.bookBtn = Utils.castView(view, R.id.book_btn, "field 'bookBtn'", Button.class);
    bookBtnView = view;
    // The debounce flag in DebouncingOnClickListener is shared across listener instances, so a tap
    // on any one of the four views briefly blocks taps on the others.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.reviewpriceFixedBottomLyt = Utils.findRequiredViewAsType(source, R.id.reviewprice_fixed_bottom_lyt, "field 'reviewpriceFixedBottomLyt'", RelativeLayout.class);
    target.showMoreForConsent = Utils.findRequiredViewAsType(source, R.id.more_for_consent, "field 'showMoreForConsent'", TextView.class);
    target.applyPromocodeWarningTxt1 = Utils.findRequiredViewAsType(source, R.id.apply_promocode_warning_txt1, "field 'applyPromocodeWarningTxt1'", TextView.class);
    target.membership_credits_sub_tv = Utils.findRequiredViewAsType(source, R.id.membership_credits_sub_tv, "field 'membership_credits_sub_tv'", TextView.class);
    target.includeTaxTxt = Utils.findRequiredViewAsType(source, R.id.tax_incude_txt, "field 'includeTaxTxt'", TextView.class);
    target.taxLableTv = Utils.findRequiredViewAsType(source, R.id.tax_lable_tv, "field 'taxLableTv'", TextView.class);
    target.amountTobePaidLocationLyt = Utils.findRequiredViewAsType(source, R.id.amount_tobe_paid_location_lyt, "field 'amountTobePaidLocationLyt'", RelativeLayout.class);
    target.depositAmountPaidLyt = Utils.findRequiredViewAsType(source, R.id.deposit_amount_paid_lyt, "field 'depositAmountPaidLyt'", RelativeLayout.class);
    target.textAmountPaidLocation = Utils.findRequiredViewAsType(source, R.id.text_amount_tobe_paid_location, "field 'textAmountPaidLocation'", TextView.class);
    target.textAmountPaid = Utils.findRequiredViewAsType(source, R.id.text_amount_tobe_paid, "field 'textAmountPaid'", TextView.class);
    target.reviewPriceTxt = Utils.findRequiredViewAsType(source, R.id.review_price_txt, "field 'reviewPriceTxt'", TextView.class);
    target.textDepositAmount = Utils.findRequiredViewAsType(source, R.id.text_deposit_amount, "field 'textDepositAmount'", TextView.class);
    // This uses findRequiredView with no type argument, so only the view's presence is checked and
    // any View subclass is accepted.
    target.viewDevideBottom = Utils.findRequiredView(source, R.id.viewDevideBottom, "field 'viewDevideBottom'");
    target.textSubtotalAmount = Utils.findRequiredViewAsType(source, R.id.reviewprice_subtotal_txt, "field 'textSubtotalAmount'", TextView.class);
    // The description names only the method, because nothing on the fragment stores this view; a
    // missing id therefore fails with a message about onClick alone.
    view = Utils.findRequiredView(source, R.id.membership_credits_header_lyt, "method 'onClick'");
    membershipCreditsHeaderView = view;
    // Fourth and last listener. If the constructor returns normally, all four views have listeners
    // and all fields bound above are non-null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is taken so the field can be nulled at once while the fields below are still
    // cleared through the local.
    ReviewPriceFragment target = this.target;
    // A second call, or a call after an earlier one, fails here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before the loop-like run of assignments means even an exception further
    // down leaves the binding marked as used.
    this.target = null;

    // Each field assigned in the constructor has one line here. A new binding added above needs a
    // matching null assignment, or the fragment keeps that view after unbinding.
    target.reviewpriceCentername = null;
    target.reviewserviceDate = null;
    target.reviewserviceTime = null;
    target.reviewpriceCenternameLl = null;
    target.reviewpriceMembershipHeader = null;
    target.reviewpricePriceHeader = null;
    target.reviewpriceRecyclerview = null;
    target.reviewpriceBalTxt = null;
    target.membershipLyt = null;
    target.membershipCreditLayoutFull = null;
    target.totalMemberShipCreditsText = null;
    target.reviewpriceBalLyt = null;
    target.reviewpriceDiscountTxt = null;
    target.reviewpriceDiscountLyt = null;
    target.reviewpriceFullLyt = null;
    target.reviewpricePromoHeader = null;
    target.applyPromocode = null;
    target.applyEditText = null;
    target.promocodeLyt = null;
    target.promocodeEdtLyt = null;
    target.progressbarPayment = null;
    target.reviewpriceTaxTxt = null;
    target.reviewpriceTaxLyt = null;
    target.reviewpriceSubtotalLyt = null;
    target.reviewpriceSsgTxt = null;
    target.reviewSsgLable = null;
    target.reviewpriceSsgLyt = null;
    target.reviewpriceTipTxt = null;
    target.reviewpriceTipLyt = null;
    target.reviewpriceRoundingTxt = null;
    target.reviewpriceRoundingtxtLyt = null;
    target.reviewpriceCancellationPolicy = null;
    target.logoAutopay = null;
    target.logoCcAutopay = null;
    target.rlAutopayCcDetails = null;
    target.tvCardDetails = null;
    target.tvAutopayAmt = null;
    target.timerTv = null;
    target.chkConsentCc = null;
    target.consentTxt = null;
    target.consentRl = null;
    target.promoinnerlyt = null;
    target.checkmarkpromocode = null;
    target.promoconfirmed = null;
    target.tvAutoPayNotAvailable = null;
    target.envfeelyt = null;
    target.envfeelabel = null;
    target.envfeetxt = null;
    target.disclaimerLyt = null;
    target.reviewDisclaimerTV = null;
    target.bookBtn = null;
    target.reviewpriceFixedBottomLyt = null;
    target.showMoreForConsent = null;
    target.applyPromocodeWarningTxt1 = null;
    target.membership_credits_sub_tv = null;
    target.includeTaxTxt = null;
    target.taxLableTv = null;
    target.amountTobePaidLocationLyt = null;
    target.depositAmountPaidLyt = null;
    target.textAmountPaidLocation = null;
    target.textAmountPaid = null;
    target.reviewPriceTxt = null;
    target.textDepositAmount = null;
    // viewDevideBottom was bound without a type check but is cleared like the others.
    target.viewDevideBottom = null;
    target.textSubtotalAmount = null;

    // The listeners must be removed explicitly, because each one captured the fragment directly
    // and nulling the fields above does not stop them firing.
    applyPromocodeView.setOnClickListener(null);
    applyPromocodeView = null;
    cancellationPolicyView.setOnClickListener(null);
    cancellationPolicyView = null;
    bookBtnView.setOnClickListener(null);
    bookBtnView = null;
    // The membership header is reached only through this held reference, since it was never
    // assigned to a fragment field.
    membershipCreditsHeaderView.setOnClickListener(null);
    membershipCreditsHeaderView = null;
  }
}
