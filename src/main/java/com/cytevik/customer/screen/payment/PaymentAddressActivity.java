/*
 * Hosts the billing-address form, reusing the payment layout and toolbar setup. onCreate reads the
 * "eghl_enabled" extra and hands it to a new PaymentBillingAddressFragment, which collects the
 * address and finishes this activity with the result itself. The activity only relays back
 * navigation, activity results and progress calls.
 */
package com.cytevik.customer.screen.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

public class PaymentAddressActivity extends BaseActivity implements LoadingListener2 {

    public static final String TAG = PaymentAddressActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.container)
    FrameLayout container;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * False when the extra is absent. It decides whether the fragment also shows and requires
     * name, email and phone.
     */
    private boolean eghlEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        ButterKnife.bind(this);
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights")) {
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarTitle.setText(getString(R.string.address_title));

        if (getIntent() != null) {
            eghlEnabled = getIntent().getBooleanExtra("eghl_enabled", false);
        }

        showBillingAddressFragment();
    }

    private void showBillingAddressFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PaymentBillingAddressFragment billingAddressFragment = PaymentBillingAddressFragment.newInstance(eghlEnabled);
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
        // replace removes whatever the container holds before adding. Running this on every
        // onCreate, including after recreation, still leaves one billing fragment in the
        // container.
        transaction.replace(R.id.container, billingAddressFragment, "fragment_gift_card_billing");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super lets the activity pass results on to fragments, so the country picker
        // started by the fragment reaches the fragment's own onActivityResult.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loading requests are only logged. Progress requests reach the BaseActivity toggle, and the
     * fragment's setLoading forwards to setProgress.
     */
    @Override
    public void setLoading(boolean loading) {
        Log.d(TAG, "nothing to do");
    }

    @Override
    public void setProgress(boolean progress) {
        toggleProgress(progress);
    }
}
