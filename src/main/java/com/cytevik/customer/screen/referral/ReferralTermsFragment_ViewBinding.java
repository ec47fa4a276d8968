/*
 * Connects ReferralTermsFragment's WebView and TextView fields to views found by id in the
 * inflated layout. A view that is missing or of the wrong type makes findRequiredViewAsType fail.
 * unbind nulls both fields and may be called only once.
 */
package com.cytevik.customer.screen.referral;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public final class ReferralTermsFragment_ViewBinding implements Unbinder {
  private ReferralTermsFragment target;

  public ReferralTermsFragment_ViewBinding(ReferralTermsFragment target, View source) {
    this.target = target;

    target.tAndc_webview = Utils.findRequiredViewAsType(source, R.id.tAndc_webview, "field 'tAndc_webview'", WebView.class);
    target.tAndc_header_content_about = Utils.findRequiredViewAsType(source, R.id.tAndc_header_content_about, "field 'tAndc_header_content_about'", TextView.class);
  }

  @Override
  public void unbind() {
    ReferralTermsFragment target = this.target;
    // Nulling target first makes a repeated unbind throw instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tAndc_webview = null;
    target.tAndc_header_content_about = null;
  }
}
