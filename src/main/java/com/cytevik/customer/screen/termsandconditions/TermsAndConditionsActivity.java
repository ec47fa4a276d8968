/*
 * Shows a terms-and-consent text passed in the launching intent under the extra "consent_text",
 * with a toolbar that offers up navigation. The text goes into a WebView when it contains a
 * closing tag or is one network URL with no whitespace, and into a TextView otherwise. Only one of
 * the two views is left visible. View lookups go through findCachedView, which remembers each id's
 * view in a lazily created map so repeated lookups of the same id skip findViewById.
 */
package com.cytevik.customer.screen.termsandconditions;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;

public final class TermsAndConditionsActivity extends BaseActivity
{
    /**
     * Receives the intent text once in onCreate; every later check reads the text back with
     * toString or String.valueOf rather than using consentText directly.
     */
    private final StringBuilder consentBuilder = new StringBuilder();
    private String consentText;

    /**
     * Maps a view id to the View found for it; created on the first findCachedView call.
     */
    private HashMap _$_findViewCache;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_terms_and_conditions);
        final String appId = getResources().getString(R.string.appId);
        // The gradient toolbar background applies only when the appId resource equals this one id,
        // compared without regard to case; every other app keeps the layout's background.
        if (appId.equalsIgnoreCase("com.cytevik.massageheights"))
        {
            final Toolbar toolbar = (Toolbar) findCachedView(R.id.toolbar);
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null)
        {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        final ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null)
        {
            supportActionBar2.setDisplayShowHomeEnabled(true);
        }
        if (getIntent() != null)
        {
            // Without an intent, consentText keeps its default of null.
            consentText = getIntent().getStringExtra("consent_text");
        }
        final StringBuilder consentBuilder = this.consentBuilder;
        if (consentBuilder != null)
        {
            consentBuilder.append(consentText);
        }
        final TextView textView = (TextView) findCachedView(R.id.toolbar_title);
        if (textView != null)
        {
            textView.setText((CharSequence) getString(R.string.terms_and_conditions_lable));
        }
        final StringBuilder consentBuilder2 = this.consentBuilder;
        // The text view is filled only when the builder holds at least one character; otherwise it
        // keeps whatever the layout gives it.
        if (consentBuilder2 != null && !TextUtils.isEmpty(consentBuilder2.toString()))
        {
            final TextView textView2 = (TextView) findCachedView(R.id.consent_policy);
            if (textView2 != null)
            {
                textView2.setText(this.consentBuilder.toString());
            }
        }
        final WebView webView = (WebView) findCachedView(R.id.consent_webview);
        WebSettings settings;
        if (webView != null)
        {
            settings = webView.getSettings();
        }
        else
        {
            settings = null;
        }
        if (settings != null)
        {
            // JavaScript is switched on before either load call below, so scripts in inline HTML
            // or in a loaded page can run.
            settings.setJavaScriptEnabled(true);
        }
        // Links and HTML markup go to the web view, plain text stays in the text view
        if (String.valueOf(this.consentBuilder).contains("</") || (URLUtil.isNetworkUrl(String.valueOf(this.consentBuilder).trim()) && String.valueOf(this.consentBuilder).trim().matches("\\S+")))
        {
            // Markup beats a link. Any "</" loads the whole text as inline UTF-8 HTML. Otherwise
            // the text is a single link and is passed to loadUrl.
            if (String.valueOf(this.consentBuilder).contains("</"))
            {
                ((WebView) findCachedView(R.id.consent_webview)).loadDataWithBaseURL(null, String.valueOf(this.consentBuilder), "text/html", "UTF-8", null);
            }
            else
            {
                ((WebView) findCachedView(R.id.consent_webview)).loadUrl(String.valueOf(this.consentBuilder).trim());
            }
            final WebView webView2 = (WebView) findCachedView(R.id.consent_webview);
            if (webView2 != null)
            {
                webView2.setVisibility(View.VISIBLE);
            }
            final TextView textView3 = (TextView) findCachedView(R.id.consent_policy);
            if (textView3 != null)
            {
                textView3.setVisibility(View.GONE);
            }
        }
        else
        {
            final WebView webView3 = (WebView) findCachedView(R.id.consent_webview);
            if (webView3 != null)
            {
                webView3.setVisibility(View.GONE);
            }
            final TextView textView4 = (TextView) findCachedView(R.id.consent_policy);
            if (textView4 != null)
            {
                textView4.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem)
    {
        // 16908332 is the value of android.R.id.home, the up arrow, which is treated like the back
        // key; the item is still passed to the superclass afterwards.
        if (menuItem.getItemId() == 16908332)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Returns the cached view for the id, or calls findViewById on a miss and caches the result. A
     * null result is cached too, but because get then returns null, an id absent from the layout
     * is looked up again on every call.
     */
    public View findCachedView(final int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }

}
