/*
 * Binds the views of CancellationActivity's layout to its fields by id, and clears them again on
 * unbind.
 */
package com.cytevik.customer.screen.cancellation;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CancellationActivity_ViewBinding implements Unbinder {
  private CancellationActivity target;

  /**
   * Each lookup throws an exception naming the field when the id is missing from source or the
   * view has another type, so the layout and the fields must stay in step.
   */
  public CancellationActivity_ViewBinding(CancellationActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarLl = Utils.findRequiredViewAsType(source, R.id.toolbar_ll, "field 'toolbarLl'", RelativeLayout.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.cancellationPolicy = Utils.findRequiredViewAsType(source, R.id.cancellation_policy, "field 'cancellationPolicy'", TextView.class);
    target.cancellationWebview = Utils.findRequiredViewAsType(source, R.id.cancellation_webview, "field 'cancellationWebview'", WebView.class);
  }

  @Override
  public void unbind() {
    CancellationActivity target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's views be released after unbinding.
    target.toolbar = null;
    target.toolbarTitle = null;
    target.toolbarLl = null;
    target.progressbar = null;
    target.cancellationPolicy = null;
    target.cancellationWebview = null;
  }
}
