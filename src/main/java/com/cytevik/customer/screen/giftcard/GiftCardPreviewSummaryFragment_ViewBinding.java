/*
 * Connects GiftCardPreviewSummaryFragment's view fields to the views in its inflated layout and
 * sends taps on the proceed button to the fragment's onClick. The constructor does every lookup
 * once. unbind reverses it by nulling each field and removing the click listener, and it may be
 * called only once.
 */
package com.cytevik.customer.screen.giftcard;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class GiftCardPreviewSummaryFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a second unbind call is detected.
   */
  private GiftCardPreviewSummaryFragment target;

  /**
   * Kept apart from the fragment's field so unbind can still remove the listener after nulling
   * btnProceed.
   */
  private View viewProceed;

  public GiftCardPreviewSummaryFragment_ViewBinding(final GiftCardPreviewSummaryFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException if the id is missing from the layout or
    // the view has another type.
    target.rvPreview = Utils.findRequiredViewAsType(source, R.id.rv_gc_preview, "field 'rvPreview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_gc_proceed, "field 'btnProceed' and method 'onClick'");
    target.btnProceed = Utils.castView(view, R.id.btn_gc_proceed, "field 'btnProceed'", Button.class);
    viewProceed = view;
    // DebouncingOnClickListener ignores further taps until the main thread has run once after a
    // handled tap, so rapid repeats are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.parent = Utils.findRequiredViewAsType(source, R.id.rl_preview_parent, "field 'parent'", RelativeLayout.class);
    target.tvSubTotal = Utils.findRequiredViewAsType(source, R.id.tv_gc_sub_total, "field 'tvSubTotal'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_gc_total, "field 'tvTotal'", TextView.class);
    target.tvTax = Utils.findRequiredViewAsType(source, R.id.tv_gc_tax, "field 'tvTax'", TextView.class);
    target.tvEnvFeeLabel = Utils.findRequiredViewAsType(source, R.id.tv_gc_env_fee_label, "field 'tvEnvFeeLabel'", TextView.class);
    target.tvEnvFee = Utils.findRequiredViewAsType(source, R.id.tv_gc_env_fee, "field 'tvEnvFee'", TextView.class);
    target.tvSSG = Utils.findRequiredViewAsType(source, R.id.tv_gc_ssg, "field 'tvSSG'", TextView.class);
    target.tvSSGLabel = Utils.findRequiredViewAsType(source, R.id.tv_gc_ssg_label, "field 'tvSSGLabel'", TextView.class);
    target.tvTaxLabel = Utils.findRequiredViewAsType(source, R.id.tv_gc_tax_label, "field 'tvTaxLabel'", TextView.class);
    target.includeTaxTxt = Utils.findRequiredViewAsType(source, R.id.tax_incude_txt, "field 'includeTaxTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    GiftCardPreviewSummaryFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPreview = null;
    target.btnProceed = null;
    target.parent = null;
    target.tvSubTotal = null;
    target.tvTotal = null;
    target.tvTax = null;
    target.tvEnvFeeLabel = null;
    target.tvEnvFee = null;
    target.tvSSG = null;
    target.tvSSGLabel = null;
    target.tvTaxLabel = null;
    target.includeTaxTxt = null;

    viewProceed.setOnClickListener(null);
    viewProceed = null;
  }
}
