/*
 * Connects the views of one inflated variant row to the fields of
 * ServiceListVarientAdapter.ViewHolder through ButterKnife, and detaches them again. The
 * constructor looks up each view in the source by resource id and assigns it to the matching
 * holder field. unbind clears the stored target and sets the same nine fields back to null, so the
 * holder no longer refers to its views.
 */
package com.cytevik.customer.screen.service.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cytevik.customer.screen.customview.ExpandableTextView;
import com.cytevik.myhavensalon.R;

public class ServiceListVarientAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ServiceListVarientAdapter.ViewHolder target;

  /**
   * Each lookup throws, naming the field, if the id is not found in the source view or the view is
   * not of the given class, so the row layout must contain all nine views.
   */
  public ServiceListVarientAdapter$ViewHolder_ViewBinding(ServiceListVarientAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.varientLtyFull = Utils.findRequiredViewAsType(source, R.id.varient_lty_full, "field 'varientLtyFull'", RelativeLayout.class);
    target.catDetailsServName = Utils.findRequiredViewAsType(source, R.id.cat_details_serv_name, "field 'catDetailsServName'", TextView.class);
    target.catDetailsServPrice = Utils.findRequiredViewAsType(source, R.id.cat_details_serv_price, "field 'catDetailsServPrice'", TextView.class);
    target.catDetailsServNameIv = Utils.findRequiredViewAsType(source, R.id.cat_details_serv_name_iv, "field 'catDetailsServNameIv'", ImageView.class);
    target.serviceDescMoreText = Utils.findRequiredViewAsType(source, R.id.service_desc_more_text, "field 'serviceDescMoreText'", ExpandableTextView.class);
    target.variantDuration = Utils.findRequiredViewAsType(source, R.id.variant_duration, "field 'variantDuration'", TextView.class);
    target.strikeThroughServicePrice = Utils.findRequiredViewAsType(source, R.id.cat_details_strike_through_price, "field 'strikeThroughServicePrice'", TextView.class);
    target.infoIcon = Utils.findRequiredViewAsType(source, R.id.info_icon, "field 'infoIcon'", ImageView.class);
    target.prerequisiteLabel = Utils.findRequiredViewAsType(source, R.id.prerequisite_label, "field 'prerequisiteLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    ServiceListVarientAdapter.ViewHolder target = this.target;
    // The target reference is cleared before the fields are nulled, so a second unbind call fails
    // here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.varientLtyFull = null;
    target.catDetailsServName = null;
    target.catDetailsServPrice = null;
    target.catDetailsServNameIv = null;
    target.serviceDescMoreText = null;
    target.variantDuration = null;
    target.strikeThroughServicePrice = null;
    target.infoIcon = null;
    target.prerequisiteLabel = null;
  }
}
