/*
 * Sets up the toolbar with the tip label and an up arrow. On first creation it then builds
 * PaymentTipFragment from the launching intent's extras and adds it to the container, and the up
 * arrow behaves as back.
 */
package com.cytevik.customer.screen.tips;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.models.appointment.CheckoutResponseModel;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

/**
 * Hosts {@link PaymentTipFragment}: the tip step of checkout, or a tip added later to an auto-paid
 * visit (is_from_tip_notification).
 */
public class PaymentTipsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is not null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(LabelProvider.getTipLabel());

        // On recreation the fragment manager restores the fragment by itself; adding another one
        // here would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            CheckoutResponseModel checkoutModel = intent.getParcelableExtra("checkout_model");
            // String extras that are absent reach the fragment as null, and
            // is_from_tip_notification defaults to false.
            PaymentTipFragment fragment = PaymentTipFragment.newInstance(intent.getStringExtra("invoice_id"), checkoutModel,
                    intent.getStringExtra("invoice_number"), intent.getStringExtra("center_id"),
                    intent.getStringExtra("appointment_group_id"),
                    intent.getBooleanExtra("is_from_tip_notification", false));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, "fragment_tips")
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sent through onBackPressed so that the up arrow and the system back key take the
            // same path.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
