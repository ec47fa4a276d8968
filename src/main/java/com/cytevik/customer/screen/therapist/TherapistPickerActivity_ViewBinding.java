/*
 * Connects the toolbar and its title TextView of TherapistPickerActivity to its fields by id,
 * failing with an exception naming the field when either view is missing or of another type.
 * unbind nulls both fields and throws if it is called a second time.
 */
package com.cytevik.customer.screen.therapist;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class TherapistPickerActivity_ViewBinding implements Unbinder {
  private TherapistPickerActivity target;

  public TherapistPickerActivity_ViewBinding(TherapistPickerActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TherapistPickerActivity target = this.target;
    // The target reference is cleared first, so a repeated unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
  }
}
