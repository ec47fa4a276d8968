/*
 * Used by ButterKnife.bind to fill the four annotated fields of a CircleviewCustomTip from its
 * inflated layout and later to clear them. Each field is looked up by id and checked against the
 * expected widget type, and a missing id fails at bind time rather than at first use.
 */
package com.cytevik.customer.common;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CircleviewCustomTip_ViewBinding implements Unbinder {
  private CircleviewCustomTip target;

  public CircleviewCustomTip_ViewBinding(CircleviewCustomTip target, View view) {
    this.target = target;

    target.txtpercent = Utils.findRequiredViewAsType(view, R.id.txtpercent, "field 'txtpercent'",
        TextView.class);
    target.txtValue = Utils.findRequiredViewAsType(view, R.id.txtValue, "field 'txtValue'", TextView.class);
    target.fillCircleTipLyt = Utils.findRequiredViewAsType(view, R.id.fill_circle_tip_lyt, "field 'fillCircleTipLyt'",
        RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(view, R.id.progressbarSelect, "field 'progressBar'",
        ProgressBar.class);
  }

  @Override
  public void unbind() {
    CircleviewCustomTip target = this.target;
    // A second unbind finds the target already nulled and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are cleared, which is what makes the check
    // above fail on a repeated call.
    this.target = null;

    target.txtpercent = null;
    target.txtValue = null;
    target.fillCircleTipLyt = null;
    target.progressBar = null;
  }
}
