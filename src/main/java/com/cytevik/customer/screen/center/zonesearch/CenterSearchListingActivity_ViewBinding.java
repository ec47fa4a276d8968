/*
 * Binds the five views of CenterSearchListingActivity's layout to its fields and clears them on
 * unbind. The constructor looks up each view by id under source and casts it, throwing if a view
 * is absent or of another type. unbind can run only once, because it nulls target before clearing
 * the fields and throws on a later call.
 */
package com.cytevik.customer.screen.center.zonesearch;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CenterSearchListingActivity_ViewBinding implements Unbinder {
  private CenterSearchListingActivity target;

  public CenterSearchListingActivity_ViewBinding(CenterSearchListingActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarLl = Utils.findRequiredViewAsType(source, R.id.toolbar_ll, "field 'toolbarLl'", RelativeLayout.class);
    // The lookup casts to the AndroidX Toolbar, the same type the activity's field declares.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CenterSearchListingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbarLl = null;
    target.toolbar = null;
    target.progressbar = null;
    target.container = null;
  }
}
