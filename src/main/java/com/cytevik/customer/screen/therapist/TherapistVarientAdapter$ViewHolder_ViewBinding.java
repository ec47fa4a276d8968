/*
 * Looks up each view of one therapist-picker row by resource id and stores it in the matching
 * field of an adapter ViewHolder, casting it to the field's widget type where one is given. The
 * constructor fills the fields and unbind clears them again.
 */
package com.cytevik.customer.screen.therapist;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class TherapistVarientAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the holder's fields; it is set to null by the first unbind,
   * which marks this binding as spent.
   */
  private TherapistVarientAdapter.ViewHolder target;

  public TherapistVarientAdapter$ViewHolder_ViewBinding(TherapistVarientAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemTherpistPickerSerName = Utils.findRequiredViewAsType(source, R.id.item_therpist_picker_ser_name, "field 'itemTherpistPickerSerName'", TextView.class);
    target.itemTherpistPickerThrapistname = Utils.findRequiredViewAsType(source, R.id.item_therpist_picker_thrapistname, "field 'itemTherpistPickerThrapistname'", TextView.class);
    target.itemTherapistArrow = Utils.findRequiredViewAsType(source, R.id.item_therapist_arrow, "field 'itemTherapistArrow'", ImageView.class);
    // The separator is only used as a plain View, so it is fetched without a type cast.
    target.itemTherpistPickerLineSep = Utils.findRequiredView(source, R.id.item_therpist_picker_line_sep, "field 'itemTherpistPickerLineSep'");
    target.rlMultiAddonContainer = Utils.findRequiredViewAsType(source, R.id.multiple_addon_container, "field 'rlMultiAddonContainer'", RelativeLayout.class);
    target.therapistRl = Utils.findRequiredViewAsType(source, R.id.therapist_rl, "field 'therapistRl'", RelativeLayout.class);
    target.tickTherapistSelected = Utils.findRequiredViewAsType(source, R.id.tick_mark, "field 'tickTherapistSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    TherapistVarientAdapter.ViewHolder target = this.target;
    // A second unbind call throws here, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.itemTherpistPickerSerName = null;
    target.itemTherpistPickerThrapistname = null;
    target.itemTherapistArrow = null;
    target.itemTherpistPickerLineSep = null;
    target.rlMultiAddonContainer = null;
    target.therapistRl = null;
    target.tickTherapistSelected = null;
  }
}
