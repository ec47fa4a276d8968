/*
 * Looks up the toolbar, title and fragment container of the gift-card activity's inflated layout
 * and stores them in its fields; unbind sets them back to null. Each lookup throws if its id is
 * missing, so the constructor must run after setContentView.
 */
package com.cytevik.customer.screen.giftcard;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class GiftCardActivity_ViewBinding implements Unbinder {
  private GiftCardActivity target;

  public GiftCardActivity_ViewBinding(GiftCardActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.gcContainer = Utils.findRequiredViewAsType(source, R.id.gc_container, "field 'gcContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    GiftCardActivity target = this.target;
    // Calling unbind a second time throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.gcContainer = null;
  }
}
