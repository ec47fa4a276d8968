/*
 * Binds the toolbar and its title text view of the add-on selection screen into the activity's
 * fields and clears both again on unbind; unbinding twice throws IllegalStateException.
 */
package com.cytevik.customer.screen.addon;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class AddonSelectionActivity_ViewBinding implements Unbinder {
  private AddonSelectionActivity target;

  public AddonSelectionActivity_ViewBinding(AddonSelectionActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AddonSelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a later call to unbind hits the null check.
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
  }
}
