package com.cytevik.customer.screen.customerhome;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.myhavensalon.R;

/**
 * Shows one page of the organisation (about us, terms, policies, help, a review page) under the
 * title it was opened with: "home_card" is the page's address, or its HTML when it is not one,
 * and "home_card_title" the title.
 */
public class CustomerWebView extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra("home_card_title"));

        WebView webView = findViewById(R.id.customer_web_view);
        webView.setWebViewClient(new WebViewClient());
        String page = getIntent().getStringExtra("home_card");
        if (!TextUtils.isEmpty(page)) {
            if (page.startsWith("http://") || page.startsWith("https://")) {
                webView.loadUrl(page);
            } else {
                webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
