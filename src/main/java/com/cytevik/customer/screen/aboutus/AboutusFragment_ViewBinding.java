/*
 * Connects the fragment's annotated view fields to the views of its inflated layout, then clears
 * them again on unbind. The constructor looks up each id in the source view and assigns the typed
 * result to the fragment. unbind nulls those fields and detaches the fragment, so it can succeed
 * only once per binding.
 */
package com.cytevik.customer.screen.aboutus;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class AboutusFragment_ViewBinding implements Unbinder {

    /**
     * Held until unbind; null means the bindings have been cleared.
     */
    private AboutusFragment target;

    /**
     * Lookups run in the order below, so a missing id or wrong view type stops the constructor and
     * leaves the later fields unset.
     */
    public AboutusFragment_ViewBinding(AboutusFragment target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType fetches the view by id and casts it; the quoted field name labels it in any
        // failure message.
        target.aboutusWebview = Utils.findRequiredViewAsType(source, R.id.aboutus_webview, "field 'aboutusWebview'", WebView.class);
        target.termsWebview = Utils.findRequiredViewAsType(source, R.id.terms_webview, "field 'termsWebview'", WebView.class);
        target.aboutusHeaderTop = Utils.findRequiredViewAsType(source, R.id.aboutus_header_top, "field 'aboutusHeaderTop'", TextView.class);
        target.aboutusHeaderContentAbout = Utils.findRequiredViewAsType(source, R.id.aboutus_header_content_about, "field 'aboutusHeaderContentAbout'", TextView.class);
        target.aboutusHeaderTerms = Utils.findRequiredViewAsType(source, R.id.aboutus_header_terms, "field 'aboutusHeaderTerms'", TextView.class);
        target.aboutusHeaderContentTerms = Utils.findRequiredViewAsType(source, R.id.aboutus_header_content_terms, "field 'aboutusHeaderContentTerms'", TextView.class);
        target.aboutusDevelopedby = Utils.findRequiredViewAsType(source, R.id.aboutus_developedby, "field 'aboutusDevelopedby'", TextView.class);
        target.aboutusDevelopedbylogoIv = Utils.findRequiredViewAsType(source, R.id.aboutus_developedbylogo_iv, "field 'aboutusDevelopedbylogoIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        AboutusFragment target = this.target;
        // A second unbind call fails here instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references keeps the fragment from holding views of a layout that has
        // been released.
        target.aboutusWebview = null;
        target.termsWebview = null;
        target.aboutusHeaderTop = null;
        target.aboutusHeaderContentAbout = null;
        target.aboutusHeaderTerms = null;
        target.aboutusHeaderContentTerms = null;
        target.aboutusDevelopedby = null;
        target.aboutusDevelopedbylogoIv = null;
    }
}
