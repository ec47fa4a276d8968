/*
 * Binds five of PrivacyTermsFragment's view fields from the inflated layout when it is
 * constructed, and unbind releases the target. Each lookup throws when its id is missing or its
 * view has another type, and the error names the field by the given description.
 */
package com.cytevik.customer.screen.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

/** Binds PrivacyTermsFragment's view fields to their layout ids (fragment_privecy). */
public final class PrivacyTermsFragment_ViewBinding implements Unbinder {
  private PrivacyTermsFragment target;

  /**
   * All five views must exist under source; the first one missing stops binding with an exception.
   */
  public PrivacyTermsFragment_ViewBinding(PrivacyTermsFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.aboutusWebview = Utils.findRequiredViewAsType(source, R.id.aboutus_webview, "field 'aboutusWebview'", WebView.class);
    target.aboutusHeaderContentAbout = Utils.findRequiredViewAsType(source, R.id.aboutus_header_content_about, "field 'aboutusHeaderContentAbout'", TextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.privacyFullLyt = Utils.findRequiredViewAsType(source, R.id.privacy_full_lyt, "field 'privacyFullLyt'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
