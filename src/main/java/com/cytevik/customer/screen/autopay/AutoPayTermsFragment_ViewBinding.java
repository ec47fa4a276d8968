/*
 * Fills the autopay terms fragment's seven view fields, including the WebView, from its inflated
 * layout and later clears them.
 */
package com.cytevik.customer.screen.autopay;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class AutoPayTermsFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment whose fields were filled. Becoming null in unbind marks the bindings as
     * cleared.
     */
    private AutoPayTermsFragment target;

    /**
     * Each required lookup throws if its id is missing or has a different view type, and the
     * quoted field name appears in that error. The first failure stops the remaining assignments.
     */
    public AutoPayTermsFragment_ViewBinding(AutoPayTermsFragment autoPayTermsFragment, View view) {
        this.target = autoPayTermsFragment;
        autoPayTermsFragment.tvHeaderAutopay = Utils.findRequiredViewAsType(view, R.id.tv_header_autopay, "field 'tvHeaderAutopay'", TextView.class);
        autoPayTermsFragment.tvHeaderDescAutopay = Utils.findRequiredViewAsType(view, R.id.tv_header_desc_autopay, "field 'tvHeaderDescAutopay'", TextView.class);
        autoPayTermsFragment.cvAutopayTerms = Utils.findRequiredViewAsType(view, R.id.cv_autopay_terms, "field 'cvAutopayTerms'", CardView.class);
        autoPayTermsFragment.tvTermsHeader = Utils.findRequiredViewAsType(view, R.id.tv_terms_header, "field 'tvTermsHeader'", TextView.class);
        autoPayTermsFragment.tvTermsDesc = Utils.findRequiredViewAsType(view, R.id.tv_terms_desc, "field 'tvTermsDesc'", TextView.class);
        autoPayTermsFragment.tvAgreeBtn = Utils.findRequiredViewAsType(view, R.id.tv_agree_btn, "field 'tvAgreeBtn'", TextView.class);
        // Bound as a WebView, which populateTerms configures and loads, so the terms layout must
        // contain a WebView with this id.
        autoPayTermsFragment.termsWebView = Utils.findRequiredViewAsType(view, R.id.terms_webview, "field 'termsWebView'", WebView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // A local copy allows target to be cleared before the fragment's fields are reset.
        AutoPayTermsFragment autoPayTermsFragment = this.target;
        if (autoPayTermsFragment != null) {
            // Clearing target first makes a repeated unbind throw instead of resetting fields
            // again.
            this.target = null;
            autoPayTermsFragment.tvHeaderAutopay = null;
            autoPayTermsFragment.tvHeaderDescAutopay = null;
            autoPayTermsFragment.cvAutopayTerms = null;
            autoPayTermsFragment.tvTermsHeader = null;
            autoPayTermsFragment.tvTermsDesc = null;
            autoPayTermsFragment.tvAgreeBtn = null;
            autoPayTermsFragment.termsWebView = null;
            return;
        }
        // Reached only on an unbind call after the first.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
