/*
 * Shows a cancellation policy passed in the launching intent, either as plain text in a TextView
 * or, when the text is a lone http(s) URL or contains a closing tag, inside a WebView. An empty or
 * missing policy is reported to ErrorReporter, with the session's base center id and display name
 * when a base center exists. The toolbar's up button goes back, and the toolbar title comes from
 * the app settings' cancellation label.
 */
package com.cytevik.customer.screen.cancellation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

public class CancellationActivity extends BaseActivity {

    @BindView(R.id.toolbar_ll)
    RelativeLayout toolbarLl;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.cancellation_policy)
    TextView cancellationPolicy;
    @BindView(R.id.cancellation_webview)
    WebView cancellationWebview;
    /**
     * Holds the policy text and stays empty when the extra is null, so the URL and markup checks
     * below then fail and the WebView is hidden.
     */
    private StringBuilder policyBuilder = new StringBuilder();
    private String policyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation);
        ButterKnife.bind(this);
        // A gradient toolbar background is applied only when the appId string resource equals this
        // value, ignoring case.
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.example.clientapp")) {
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (getIntent() != null)
            policyText = getIntent().getStringExtra("cancellation_policy");

        // Runs for both a missing and an empty extra; the screen still opens, and the TextView
        // keeps its layout text because setText is skipped below.
        if (TextUtils.isEmpty(policyText)) {
            String centerId = null, centerName = null;
            CenterNew center = AppSession.getInstance().getBaseCenter();
            if (center != null) {
                centerId = AppSession.getInstance().getBaseCenter().getId();
                centerName = AppSession.getInstance().getBaseCenter().getDisplayName();
            }
            ErrorReporter.getInstance().logError("Cancellation Policy is empty", "Cancellation Screen", centerId, centerName);
        }
        if (policyText != null) {
            policyBuilder.append(policyText);
        }
        toolbarTitle.setText(AppSession.getInstance().getAppSettings().getCancelationLable());
        if (policyBuilder != null && !TextUtils.isEmpty(policyBuilder.toString())) {
            cancellationPolicy.setText(policyBuilder.toString());
        }
        cancellationWebview.getSettings().setJavaScriptEnabled(true);
        // Text that is a single http(s) URL is loaded as a page; any text containing a closing tag
        // is taken as HTML and rendered in the WebView.
        if (policyBuilder.toString().trim().matches("https?://\\S+") || policyBuilder.toString().contains("</")) {
            // Markup is loaded as inline data; otherwise the text is a URL and is handed to
            // loadUrl.
            if (policyBuilder.toString().contains("</")) {
                // The base URL is null and the encoding is UTF-8; for example "<p>No refunds</p>"
                // is rendered as markup rather than shown as raw text.
                cancellationWebview.loadDataWithBaseURL(null, policyBuilder.toString(), "text/html", "UTF-8", null);

            } else {
                cancellationWebview.loadUrl(policyBuilder.toString().trim());
            }
            cancellationWebview.setVisibility(View.VISIBLE);
            // The plain-text view is hidden so the policy is not shown twice.
            cancellationPolicy.setVisibility(View.GONE);
        } else {
            cancellationWebview.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home id is the toolbar's up arrow enabled in onCreate; it acts like the back
            // key, and the event still goes on to the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
