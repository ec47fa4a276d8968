/*
 * Binds HtmlFormsWebView's form WebView, progress bar and full-screen RelativeLayout with Butter
 * Knife. The constructor finds each one in the source view and stores it in the target's fields;
 * Butter Knife fails if an id is missing or has the wrong type. unbind clears those fields, and
 * calling it a second time throws IllegalStateException.
 */
package com.cytevik.customer.screen.webview.digitalforms;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class HtmlFormsWebView_ViewBinding implements Unbinder {
  private HtmlFormsWebView target;

  public HtmlFormsWebView_ViewBinding(HtmlFormsWebView target, View source) {
    this.target = target;

    target.webViewHtmlForm = Utils.findRequiredViewAsType(source, R.id.webViewHtmlForm, "field 'webViewHtmlForm'", WebView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.fragmentFullLyt = Utils.findRequiredViewAsType(source, R.id.fragment_full_lyt, "field 'fragmentFullLyt'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HtmlFormsWebView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewHtmlForm = null;
    target.progressbar = null;
    target.fragmentFullLyt = null;
  }
}
