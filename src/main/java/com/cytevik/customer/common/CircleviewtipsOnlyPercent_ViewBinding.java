/*
 * Used by ButterKnife.bind to assign the percent text and fill layout of a
 * CircleviewtipsOnlyPercent by id and type, and to null them again in unbind.
 */
package com.cytevik.customer.common;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CircleviewtipsOnlyPercent_ViewBinding implements Unbinder {
  private CircleviewtipsOnlyPercent target;

  public CircleviewtipsOnlyPercent_ViewBinding(CircleviewtipsOnlyPercent target, View view) {
    this.target = target;

    target.txtpercent = Utils.findRequiredViewAsType(view, R.id.txtpercent, "field 'txtpercent'",
        TextView.class);
    target.fillCircleTipLyt = Utils.findRequiredViewAsType(view, R.id.fill_circle_tip_lyt, "field 'fillCircleTipLyt'",
        RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CircleviewtipsOnlyPercent target = this.target;
    // Guards against a double unbind: the first call clears target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtpercent = null;
    target.fillCircleTipLyt = null;
  }
}
