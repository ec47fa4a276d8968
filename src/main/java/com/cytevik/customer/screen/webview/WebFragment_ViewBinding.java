/*
 * Assigns WebFragment's three view fields from views found by id in the inflated layout, and
 * clears them again on unbind. findRequiredViewAsType throws if a view is missing or has another
 * type, naming the field in its message.
 */
package com.cytevik.customer.screen.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  public WebFragment_ViewBinding(WebFragment target, View source) {
    this.target = target;

    target.webViewPayment = Utils.findRequiredViewAsType(source, R.id.webViewPayment, "field 'webViewPayment'", WebView.class);
    target.fragmentFullLyt = Utils.findRequiredViewAsType(source, R.id.fragment_full_lyt, "field 'fragmentFullLyt'", RelativeLayout.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WebFragment target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewPayment = null;
    target.fragmentFullLyt = null;
    target.progressbar = null;
  }
}
