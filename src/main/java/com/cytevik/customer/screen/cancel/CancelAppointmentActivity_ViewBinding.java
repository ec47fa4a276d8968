/*
 * Binds the cancel activity's toolbar and title text view by id, throwing an exception that names
 * the field when either is missing or of another class. unbind nulls both fields and throws if
 * called a second time, since it clears target first.
 */
package com.cytevik.customer.screen.cancel;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CancelAppointmentActivity_ViewBinding implements Unbinder {
  private CancelAppointmentActivity target;

  public CancelAppointmentActivity_ViewBinding(CancelAppointmentActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CancelAppointmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
  }
}
