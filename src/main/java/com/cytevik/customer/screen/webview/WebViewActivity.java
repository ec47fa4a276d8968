/*
 * Hosts a single WebFragment for a payment or card-saving flow. It passes its intent extras on as
 * fragment arguments, picks the toolbar title from the flow, and serves as the fragment's
 * LoadingListener2 for progress. Back and up both end the activity once only that fragment
 * remains, reporting a cancellation for fragment payments.
 */
package com.cytevik.customer.screen.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.payment.InitializePaymentRequest;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

public class WebViewActivity extends BaseActivity implements LoadingListener2 {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Read from the intent under the same keys WebFragment uses for its arguments, then passed
     * through unchanged.
     */
    String invoiceId, centerId, paymentResponseUrl;
    boolean savedCardOnly;
    private boolean fragmentPayment = false;
    private InitializePaymentRequest paymentRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);

        // gradient toolbar background for this app only
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.example.spaclient")) {
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        setSupportActionBar(toolbar);
        invoiceId = getIntent().getStringExtra("invoice_id");
        centerId = getIntent().getStringExtra("center_id");
        fragmentPayment = getIntent().getBooleanExtra("fragment_payment", false);
        paymentRequest = getIntent().getParcelableExtra("payment_data");
        savedCardOnly = getIntent().getBooleanExtra("saved_card_only", false);
        paymentResponseUrl = getIntent().getStringExtra("payment_response_url");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Title priority: saved-card-only first, then a request whose transaction details have
        // saveCard true, otherwise the plain pay title.
        if (savedCardOnly) {

            toolbarTitle.setText(getString(R.string.save_card));
        } else if (paymentRequest != null && paymentRequest.getTransactionDetails().getSaveCard() != null
                && paymentRequest.getTransactionDetails().getSaveCard()) {
            toolbarTitle.setText(getString(R.string.save_card_pay));


        } else {
            toolbarTitle.setText(getString(R.string.pay));
        }

        // On recreation the FragmentManager restores the fragment itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            addWebFragment();
        }

    }

    /**
     * Adding to the back stack makes the entry count 1 while the fragment shows, which
     * onBackPressed relies on.
     */
    private void addWebFragment() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        WebFragment webFragmentPayment = WebFragment.newInstance(invoiceId, centerId, fragmentPayment, savedCardOnly, paymentRequest, paymentResponseUrl);
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, webFragmentPayment, "fragment_web_view");
        fragmentTransaction.addToBackStack("fragment_web_view");
        fragmentTransaction.commit();
    }

    @Override
    public void onPaymentRedirect(boolean isRedirected) {


    }

    @Override
    public void onBackPressed() {
        // Popping the only entry would leave an empty container, so at one entry the activity
        // finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (fragmentPayment) {
                // Fragment payments return RESULT_CANCELED under the same "error_messages" key the
                // fragment uses for page failures. Other flows finish without setting a result.
                Intent intent = new Intent();
                intent.putExtra("error_messages", "Terminated by User");
                setResult(RESULT_CANCELED, intent);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through the same back logic, and the superclass still receives
        // the item afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgress(boolean isLoaded) {
        // Delegates to BaseActivity's progress display for both fragment and presenter loading.
        showBaseProgress(isLoaded);
    }
}
