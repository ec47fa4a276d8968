/*
 * Hosts a payment screen whose content is a single fragment in the container. When the intent
 * marks the screen as opened from the account or review screen, that fragment is an
 * AccountPaymentFragment. Otherwise it is a PaymentFragment built from the intent's invoice,
 * checkout, tip, gift-card, center and fitness extras. onCreate reads the extras into fields, then
 * adds the chosen fragment through the transaction it began earlier, on first creation only. Both
 * fragments share the tag "fragment_payment", and the same two flags later decide which fragment
 * type back presses and activity results are routed to.
 */
package com.cytevik.customer.screen.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.fitnessmodule.data.payment.FitnessPaymentIntentData;
import com.cytevik.customer.models.appointment.CheckoutResponseModel;
import com.cytevik.customer.screen.account.AccountPaymentFragment;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

public class PaymentActivity extends BaseActivity implements LoadingListener2 {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.container)
    FrameLayout container;

    /**
     * Begun in onCreate and committed by whichever show method runs. A transaction can be
     * committed only once, so at most one show method may use it. After recreation neither runs
     * and the transaction is never committed.
     */
    private FragmentTransaction fragmentTransaction;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    private double tips;
    private String invoiceNumber;
    private String invoiceId;
    private boolean fromGiftCard;
    private String centerId;
    private boolean fromAccount;
    private boolean fromReviewScreen;
    private CheckoutResponseModel checkoutModel;
    private FitnessPaymentIntentData fitnessPaymentData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        ButterKnife.bind(this);
        // The gradient toolbar background is applied only when the appId string resource equals
        // this value, ignoring case. Otherwise the layout's own background stays.
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights")) {
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarTitle.setText(getString(R.string.payment_title));
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        Intent intent = getIntent();
        if (intent != null) {
            invoiceId = intent.getStringExtra("invoice_id");
            invoiceNumber = intent.getStringExtra("invoice_number");
            checkoutModel = intent.getParcelableExtra("checkout_model");
            fromGiftCard = intent.getBooleanExtra("from_gift_card", false);
            tips = intent.getDoubleExtra("tips", 0.0);
            centerId = intent.getStringExtra("center_id");
            fromAccount = intent.getBooleanExtra("from_account", false);
            fromReviewScreen = intent.getBooleanExtra("from_review_screen", false);
            if (intent.hasExtra("fitness_payment_intent_data")) {
                fitnessPaymentData = intent.getParcelableExtra("fitness_payment_intent_data");
            }
        }

        // Fragments are added only when savedInstanceState is null, because on recreation the
        // FragmentManager restores the fragment already in the container, and adding again would
        // stack a second one. With neither flag set the payment fragment is shown; with either
        // flag set the account payment fragment is shown.
        if (savedInstanceState == null && !fromAccount && !fromReviewScreen) {
            showPaymentFragment();
        } else if (savedInstanceState == null) {
            showAccountPayment();
        }
    }

    private void showAccountPayment() {
        AccountPaymentFragment accountPaymentFragment = AccountPaymentFragment.newInstance(fromReviewScreen);
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, accountPaymentFragment, "fragment_payment");
        fragmentTransaction.commit();
    }

    private void showPaymentFragment() {
        PaymentFragment paymentFragment = PaymentFragment.newInstance(tips, invoiceId, checkoutModel, invoiceNumber, fromGiftCard, centerId, fitnessPaymentData);
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, paymentFragment, "fragment_payment");
        fragmentTransaction.commit();

    }

    @Override
    public void onBackPressed() {

        // In the plain payment flow, if a gift card is applied, back asks the fragment to prompt
        // for its removal and the screen stays. Otherwise, and in every account or review flow,
        // the analytics session is ended and a new one started before the activity handles back.
        if (!fromAccount && !fromReviewScreen) {
            PaymentFragment paymentFragment = (PaymentFragment) getSupportFragmentManager().findFragmentByTag("fragment_payment");
            if (paymentFragment != null && paymentFragment.isGiftCardApplied()) {
                paymentFragment.promptGiftCardRemoval();
            } else {
                AppUtils.endAnalyticsSession(PaymentActivity.this);
                AppUtils.startAnalyticsSession(this);
                super.onBackPressed();
            }
        } else {
            AppUtils.endAnalyticsSession(PaymentActivity.this);
            AppUtils.startAnalyticsSession(this);
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so the gift-card prompt applies to it
        // too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After super runs, the flags pick the cast for the shared "fragment_payment" tag so that
        // it matches the type onCreate added.
        super.onActivityResult(requestCode, resultCode, data);

        // Results for request 223 belong to the payment confirmation screen
        if (requestCode == 223)
            ((SelfPayConfirmationFragment) getSupportFragmentManager().findFragmentByTag("fragment_payment_confirmation")).onActivityResult(requestCode, resultCode, data);
        else if (fromAccount || fromReviewScreen)
            ((AccountPaymentFragment) getSupportFragmentManager().findFragmentByTag("fragment_payment")).onActivityResult(requestCode, resultCode, data);
        else if (!fromAccount)
            ((PaymentFragment) getSupportFragmentManager().findFragmentByTag("fragment_payment")).onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Both LoadingListener2 callbacks go straight to the BaseActivity toggles, letting hosted
     * fragments drive this activity's loading and progress indicators.
     */
    @Override
    public void setLoading(boolean loading) {
        toggleLoading(loading);
    }

    @Override
    public void setProgress(boolean progress) {
        toggleProgress(progress);
    }
}
