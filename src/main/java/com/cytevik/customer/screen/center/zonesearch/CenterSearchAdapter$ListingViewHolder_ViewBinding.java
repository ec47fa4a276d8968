/*
 * Fills the fourteen view fields of a CenterSearchAdapter.ListingViewHolder from one inflated row
 * and clears them again on unbind. The constructor runs each lookup in turn against source. unbind
 * first drops the holder reference and then nulls every field the constructor set. The two methods
 * must stay in step whenever a field is added to or removed from the holder.
 */
package com.cytevik.customer.screen.center.zonesearch;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CenterSearchAdapter$ListingViewHolder_ViewBinding implements Unbinder {
  private CenterSearchAdapter.ListingViewHolder target;

  /**
   * source is the row view given to ButterKnife.bind, and target is the holder being filled.
   * target is kept so that unbind can reach the same fields later.
   */
  public CenterSearchAdapter$ListingViewHolder_ViewBinding(
      CenterSearchAdapter.ListingViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the row or names a view of another
    // type. The string argument describes the field and is used in that error message.
    target.centerTagNameTxt = Utils.findRequiredViewAsType(source, R.id.center_tag_name_txt, "field 'centerTagNameTxt'", TextView.class);
    target.centerServiceName = Utils.findRequiredViewAsType(source, R.id.center_service_name, "field 'centerServiceName'", TextView.class);
    target.centerFav = Utils.findRequiredViewAsType(source, R.id.center_fav, "field 'centerFav'", ImageButton.class);
    target.llCenterFav = Utils.findRequiredViewAsType(source, R.id.ll_center_fav, "field 'llCenterFav'", LinearLayout.class);
    target.centerServiceNotAvailable = Utils.findRequiredViewAsType(source, R.id.center_service_not_available, "field 'centerServiceNotAvailable'", TextView.class);
    target.centerServoceAddress = Utils.findRequiredViewAsType(source, R.id.center_servoce_address, "field 'centerServoceAddress'", TextView.class);
    target.centerDistanceTxt = Utils.findRequiredViewAsType(source, R.id.center_distance_txt, "field 'centerDistanceTxt'", TextView.class);
    target.itemCenterpickerLyt = Utils.findRequiredViewAsType(source, R.id.item_centerpicker_lyt, "field 'itemCenterpickerLyt'", LinearLayout.class);
    // Field names and ids differ here: tvCenterAutoPayUnavailable reads
    // R.id.center_auto_pay_not_available, and selectedCenterHeader below reads
    // R.id.tv_center_section.
    target.tvCenterAutoPayUnavailable = Utils.findRequiredViewAsType(source, R.id.center_auto_pay_not_available, "field 'tvCenterAutoPayUnavailable'", TextView.class);
    target.selectedCenterHeader = Utils.findRequiredViewAsType(source, R.id.tv_center_section, "field 'selectedCenterHeader'", TextView.class);
    target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.rl_banner, "field 'bannerLayout'", RelativeLayout.class);
    target.bannerTitle = Utils.findRequiredViewAsType(source, R.id.banner_title, "field 'bannerTitle'", TextView.class);
    target.bannerImage = Utils.findRequiredViewAsType(source, R.id.banner_img, "field 'bannerImage'", ImageView.class);
    target.bannerInfo = Utils.findRequiredViewAsType(source, R.id.banner_info, "field 'bannerInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    CenterSearchAdapter.ListingViewHolder target = this.target;
    // A null target means unbind already ran, and throwing makes a second call fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The nulled fields match the constructor's list one for one, so the holder keeps no view
    // references after unbinding.
    target.centerTagNameTxt = null;
    target.centerServiceName = null;
    target.centerFav = null;
    target.llCenterFav = null;
    target.centerServiceNotAvailable = null;
    target.centerServoceAddress = null;
    target.centerDistanceTxt = null;
    target.itemCenterpickerLyt = null;
    target.tvCenterAutoPayUnavailable = null;
    target.selectedCenterHeader = null;
    target.bannerLayout = null;
    target.bannerTitle = null;
    target.bannerImage = null;
    target.bannerInfo = null;
  }
}
