/*
 * Looks up the quick-book dialog's close icon, header layout and services list in the given view
 * and stores them in the dialog fragment's fields. Calling unbind clears those fields again.
 */
package com.cytevik.customer.screen.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QuickBookDialogFragment_ViewBinding implements Unbinder {
  private QuickBookDialogFragment target;

  public QuickBookDialogFragment_ViewBinding(QuickBookDialogFragment target, View source) {
    this.target = target;

    target.configClose = Utils.findRequiredViewAsType(source, R.id.config_close, "field 'configClose'", ImageView.class);
    target.headerLyt = Utils.findRequiredViewAsType(source, R.id.header_lyt, "field 'headerLyt'", RelativeLayout.class);
    target.servicesRv = Utils.findRequiredViewAsType(source, R.id.services_rv, "field 'servicesRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuickBookDialogFragment target = this.target;
    // A second unbind call throws here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.configClose = null;
    target.headerLyt = null;
    target.servicesRv = null;
  }
}
