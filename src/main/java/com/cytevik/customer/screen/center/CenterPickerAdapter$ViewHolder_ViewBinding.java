/*
 * Binds the fourteen view fields of one center list row holder to views inside that row's item
 * view, and later nulls them so the holder stops referring to those views. The holder's
 * constructor starts this through ButterKnife.bind. Every row layout the adapter inflates must
 * therefore contain all of these ids, each with the matching view type.
 */
package com.cytevik.customer.screen.center;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CenterPickerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CenterPickerAdapter.ViewHolder target;

  /**
   * The source is the row's item view; each lookup throws an exception naming the field if its id
   * is absent or the view is of another type, so a layout change that drops or retypes one of
   * these views fails when the holder is created rather than later in onBindViewHolder.
   */
  public CenterPickerAdapter$ViewHolder_ViewBinding(CenterPickerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.centerServiceNotAvailable = Utils.findRequiredViewAsType(source, R.id.center_service_not_available, "field 'centerServiceNotAvailable'", TextView.class);
    target.centerTagNameTxt = Utils.findRequiredViewAsType(source, R.id.center_tag_name_txt, "field 'centerTagNameTxt'", TextView.class);
    target.centerServiceName = Utils.findRequiredViewAsType(source, R.id.center_service_name, "field 'centerServiceName'", TextView.class);
    target.centerServoceAddress = Utils.findRequiredViewAsType(source, R.id.center_servoce_address, "field 'centerServoceAddress'", TextView.class);
    target.centerDistanceTxt = Utils.findRequiredViewAsType(source, R.id.center_distance_txt, "field 'centerDistanceTxt'", TextView.class);
    target.itemCenterpickerLyt = Utils.findRequiredViewAsType(source, R.id.item_centerpicker_lyt, "field 'itemCenterpickerLyt'", LinearLayout.class);
    target.ibCenterFav = Utils.findRequiredViewAsType(source, R.id.center_fav, "field 'ibCenterFav'", ImageButton.class);
    target.llCenterFav = Utils.findRequiredViewAsType(source, R.id.ll_center_fav, "field 'llCenterFav'", LinearLayout.class);
    target.tvCenterSection = Utils.findRequiredViewAsType(source, R.id.tv_center_section, "field 'tvCenterSection'", TextView.class);
    target.tvCenterAutoPayUnavailable = Utils.findRequiredViewAsType(source, R.id.center_auto_pay_not_available, "field 'tvCenterAutoPayUnavailable'", TextView.class);
    target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.rl_banner, "field 'bannerLayout'", RelativeLayout.class);
    target.bannerTitle = Utils.findRequiredViewAsType(source, R.id.banner_title, "field 'bannerTitle'", TextView.class);
    target.bannerImage = Utils.findRequiredViewAsType(source, R.id.banner_img, "field 'bannerImage'", ImageView.class);
    target.bannerInfo = Utils.findRequiredViewAsType(source, R.id.banner_info, "field 'bannerInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    CenterPickerAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw "Bindings already cleared."
    // instead of silently repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once this runs, the holder's view fields are null, and binding row data into that holder
    // would then fail on the first field access.
    target.centerServiceNotAvailable = null;
    target.centerTagNameTxt = null;
    target.centerServiceName = null;
    target.centerServoceAddress = null;
    target.centerDistanceTxt = null;
    target.itemCenterpickerLyt = null;
    target.ibCenterFav = null;
    target.llCenterFav = null;
    target.tvCenterSection = null;
    target.tvCenterAutoPayUnavailable = null;
    target.bannerLayout = null;
    target.bannerTitle = null;
    target.bannerImage = null;
    target.bannerInfo = null;
  }
}
