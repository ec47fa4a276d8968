/*
 * Hosts the checkout screen. onCreate reads the invoice details from the launching intent and, on
 * a fresh start, adds one CheckoutFragment into the container, built either for a fitness payment
 * or for a plain invoice. The fragment calls back through CheckoutHost.showInvoiceHeader to
 * replace the toolbar text. Back and toolbar-up share one path, and a successful result for either
 * of two request codes closes the screen.
 */
package com.cytevik.customer.screen.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.fitnessmodule.data.payment.FitnessPaymentIntentData;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.myhavensalon.R;

import java.util.Locale;

public class CheckoutActivity extends BaseActivity implements CheckoutHost {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;

    @BindView(R.id.toolbar_ll)
    RelativeLayout toolbarLl;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private FragmentTransaction transaction;
    /**
     * Filled from intent extras in onCreate; each stays null when its extra is absent, and
     * invoiceDate and fitnessPaymentData decide what back does.
     */
    private String invoiceId, appointmentGroupId, centerId, invoiceDate;
    private boolean isFailedAutodebit;
    private FitnessPaymentIntentData fitnessPaymentData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        ButterKnife.bind(this);
        // The gradient is applied only when the appId string resource matches this one id; other
        // builds keep the layout's toolbar background.
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.example.brandapp")) {
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarTitle.setText(getString(R.string.checkout_title));

        // The transaction is begun on every create but committed only in addCheckoutFragment, so
        // after a restore it is left unused.
        transaction = getSupportFragmentManager().beginTransaction();
        // read the invoice details passed by the caller
        Intent intent = getIntent();
        if (intent != null) {
            invoiceId = intent.getStringExtra("invoice_id");
            appointmentGroupId = intent.getStringExtra("appointment_group_id");
            centerId = intent.getStringExtra("center_id");
            invoiceDate = intent.getStringExtra("invoice_date");
            isFailedAutodebit = intent.getBooleanExtra("is_failed_autodebit", false);
            if (intent.hasExtra("fitness_payment_intent_data")) {
                fitnessPaymentData = intent.getParcelableExtra("fitness_payment_intent_data");
            }
        }
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // again would put a second copy under the same tag.
        if (savedInstanceState == null) {
            addCheckoutFragment();
        }
    }

    private void addCheckoutFragment() {
        CheckoutFragment checkoutFragment;
        // Fitness data takes precedence: when it is present, appointmentGroupId, invoiceDate and
        // isFailedAutodebit are not passed on.
        if (fitnessPaymentData != null) {
            checkoutFragment = CheckoutFragment.newFitnessInstance(invoiceId, centerId, fitnessPaymentData);
        } else {
            checkoutFragment = CheckoutFragment.newInstance(invoiceId, appointmentGroupId, centerId, invoiceDate, isFailedAutodebit);
        }
        // Enter, exit, pop-enter and pop-exit animations, in that order.
        transaction.setCustomAnimations(R.anim.slide_from_right,
                R.anim.slide_to_left,
                R.anim.slide_from_right,
                R.anim.slide_to_left);
        transaction.add(R.id.container, checkoutFragment, "fragment_checkout");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already run. Home opens only in the plain case, e.g. an intent
        // with invoice_id and center_id but neither invoice_date nor the fitness extra.
        if (fitnessPaymentData == null && invoiceDate == null) {
            navigateToHome();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for these two codes is passed on to this activity's caller before
        // closing; any other result leaves checkout open.
        if (requestCode == 148 || requestCode == 146) {
            if (resultCode == RESULT_OK) {
                setResult(resultCode);
                finish();
            }
        }
    }

    private void navigateToHome() {
        // The flag is read on each call, so its current value picks the queue home or the regular
        // home.
        if (FeatureFlags2.queueEnabled) {
            AppUtils.openQueueHome(this);
        } else {
            AppUtils.openHomeScreen(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up reuses the back path so the home rule above applies, and the item still goes on to
        // super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void showInvoiceHeader(String invoiceId, String invoiceDate) {
        // Locale.ENGLISH fixes the locale used by the invoice_number format, whatever the device
        // setting.
        toolbarTitle.setText(String.format(Locale.ENGLISH, getString(R.string.invoice_number), invoiceId));
        toolbarSubtitle.setText(invoiceDate);
    }
}
