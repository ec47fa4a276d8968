/*
 * Shows the referral terms text held in the session's JsonDataModel. onCreateView copies the text
 * into termsBuilder and logs an error when it is empty. It then classifies the text. Text that is
 * not a link and contains no "<" goes to the TextView, and the WebView is hidden. A link with no
 * "<" is loaded by URL, and anything else is loaded as inline HTML with the WebView shown. FACTORY
 * creates instances with empty arguments.
 */
package com.cytevik.customer.screen.referral;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.customjson.JsonDataModel;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

import kotlin.text.StringsKt;

import java.util.HashMap;

public final class ReferralTermsFragment extends BaseFragment {

    /**
     * Holds the terms for the current view. It is cleared at the start of each onCreateView, so
     * recreating the view does not append the text twice.
     */
    private StringBuilder termsBuilder = new StringBuilder();

    @BindView(R.id.tAndc_webview)
    public WebView tAndc_webview;
    @BindView(R.id.tAndc_header_content_about)
    public TextView tAndc_header_content_about;

    /**
     * Factory's constructor is private, so this single instance is the only way to call create.
     */
    public static final ReferralTermsFragment.Factory FACTORY = new ReferralTermsFragment.Factory();
    /**
     * Emptied by clearViewCache when the view is destroyed.
     */
    private HashMap viewCache;

    /**
     * When getReferralTermsConditions returns null, termsBuilder stays empty and no error is
     * logged. An empty string then takes the plain-text branch, showing an empty TextView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_referral_terms, container, false);
        ButterKnife.bind(this, view);
        JsonDataModel jsonDataModel = AppSession.getInstance().getJsonDataModel();
        this.termsBuilder.setLength(0);
        if (jsonDataModel.getReferralTermsConditions() != null) {
            StringBuilder builder = this.termsBuilder;
            String termsConditions = AppSession.getInstance().getJsonDataModel().getReferralTermsConditions();
            if (termsConditions == null) {
                termsConditions = "";
            }

            builder.append(termsConditions);
            jsonDataModel = AppSession.getInstance().getJsonDataModel();
            // A non-null but empty value still gets here, so "" is reported as a referral error.
            if (TextUtils.isEmpty((CharSequence) jsonDataModel.getReferralTermsConditions())) {
                ErrorReporter.logError(ErrorReporter.AnalyticsLoggerHolder.getInstance(), "Terms & Conditions is empty", "Referral", null, null, 12, null);
            }
        }

        WebView webView = this.tAndc_webview;

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        String terms = this.termsBuilder.toString();
        // The text counts as a link only when, trimmed, it starts with "http" and has no whitespace.
        String trimmedTerms = terms.trim();
        // (?s) lets the dot match newlines, so whitespace anywhere in the trimmed text rules out a
        // link. For example, "http is down" starts with http but contains spaces, so it counts as
        // text.
        boolean isUrl = trimmedTerms.startsWith("http") && !trimmedTerms.matches("(?s).*\\s.*");
        boolean hasClosingTag;
        // Plain text goes to the text view; links and HTML go to the web view.
        showContent: {
            // Text counts as plain only when it is not a link and has no "</" and no "<".
            if (!isUrl) {
                String text = this.termsBuilder.toString();
                hasClosingTag = StringsKt.contains((CharSequence) text, (CharSequence) "</", false);
                if (!hasClosingTag) {
                    text = this.termsBuilder.toString();
                    if (!StringsKt.contains((CharSequence) text, (CharSequence) "<", false)) {
                        TextView headerView = this.tAndc_header_content_about;

                        if (headerView != null) {
                            headerView.setText((CharSequence) this.termsBuilder.toString());
                        }

                        webView = this.tAndc_webview;

                        if (webView != null) {
                            webView.setVisibility(View.GONE);
                        }

                        headerView = this.tAndc_header_content_about;

                        if (headerView != null) {
                            headerView.setVisibility(View.VISIBLE);
                        }
                        // Leaving the labeled block skips all WebView loading and the visibility
                        // swap below.
                        break showContent;
                    }
                }
            }

            terms = this.termsBuilder.toString();
            hasClosingTag = StringsKt.contains((CharSequence) terms, (CharSequence) "</", false);
            loadContent: {
                // Here a bare link (no "<") is passed to loadUrl; any "<" makes it load as inline
                // HTML.
                if (!hasClosingTag) {
                    terms = this.termsBuilder.toString();
                    if (!StringsKt.contains((CharSequence) terms, (CharSequence) "<", false)) {
                        webView = this.tAndc_webview;

                        if (webView != null) {
                            // loadUrl gets the untrimmed builder text, not trimmedTerms, so
                            // surrounding spaces are passed through.
                            webView.loadUrl(this.termsBuilder.toString());
                        }
                        break loadContent;
                    }
                }

                webView = this.tAndc_webview;

                if (webView != null) {
                    // A null base URL and "text/html" in UTF-8 render the terms string itself as
                    // the page.
                    webView.loadDataWithBaseURL(null, this.termsBuilder.toString(), "text/html", "UTF-8", null);
                }
            }

            webView = this.tAndc_webview;

            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }

            TextView contentView = this.tAndc_header_content_about;

            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        }

        // This runs after every branch, so the TextView always holds the raw terms, even when
        // hidden behind the WebView.
        TextView headerText = this.tAndc_header_content_about;

        if (headerText != null) {
            headerText.setText((CharSequence) this.termsBuilder.toString());
        }

        settings.setJavaScriptEnabled(true);

        return view;

    }
    /**
     * Does nothing when viewCache is null.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * The arguments Bundle is empty; onCreateView takes all its content from the session.
         */
        public ReferralTermsFragment create() {
            Bundle bundle = new Bundle();
            ReferralTermsFragment fragment = new ReferralTermsFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

    }
}
