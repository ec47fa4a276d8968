/*
 * Hosts the price review step of a booking. It reads the invoice, reservation, booking and
 * response data from the launching intent, and on first creation adds one review fragment built
 * from them under a fixed tag. Back presses, the toolbar home button and results from launched
 * activities are routed to that fragment, which is found by its tag. The fragment sets the toolbar
 * title and the back button through the callback methods.
 */
package com.cytevik.customer.screen.review;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.InvoiceResponse;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.FileLogger;
import com.cytevik.myhavensalon.R;

public class ReviewPriceActivity extends BaseActivity implements LoadingListener2, ReviewCallback {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    private ReserveSlotResponse reserveSlotResponse;
    private InvoiceResponse invoiceResponse;

    private String invoiceId;
    private String reservationId;
    private int blockoutTime;
    private String bookingId;
    private String appointmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_slot_booking);

        ButterKnife.bind(this);

        // The toolbar gets a diagonal gradient background only when the appId string resource
        // matches this one value, ignoring case.
        if(getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights")){
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }

        setSupportActionBar(toolbar);
        // The action bar is present here because setSupportActionBar was just called with the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarTitle.setText(getString(R.string.review_price));

        Intent intent = getIntent();
        if (intent != null) {
            invoiceId = intent.getStringExtra("invoice_id");
            reservationId = intent.getStringExtra("reservation_id");
            // A missing "blockout time" extra defaults to 5.
            blockoutTime = intent.getIntExtra("blockout time", 5);
            bookingId = intent.getStringExtra("booking_id");
            reserveSlotResponse = intent.getParcelableExtra("reserveslot_response");
            invoiceResponse = intent.getParcelableExtra("invoice_response");
        }

        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            addReviewFragment();
        }
    }

    @Override
    public void setProgressVisible(boolean progressVisible) {
    }

    private void addReviewFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ReviewPriceFragment fragment = ReviewPriceFragment.newInstance(invoiceId, reservationId, blockoutTime, bookingId,
                reserveSlotResponse, invoiceResponse);
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        transaction.add(R.id.container, fragment, "fragment_review_price");
        // Adding the fragment to the back stack makes the entry count 1 while it is alone, which
        // onBackPressed relies on.
        transaction.addToBackStack("fragment_review_price");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        // With more than one entry, back pops only the top one. With the review fragment alone,
        // back asks it to cancel the reservation and does not call super, so this method never
        // finishes the activity itself.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            closeReviewFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The home button also cancels the reservation, and the item is still passed on to the
            // superclass.
            closeReviewFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    private void closeReviewFragment() {
        ReviewPriceFragment reviewPriceFragment = (ReviewPriceFragment) getSupportFragmentManager().findFragmentByTag("fragment_review_price");
        reviewPriceFragment.cancelReservation();
    }

    @Override
    public void setBackButtonVisible(boolean isVisible) {
        showBackButton(isVisible);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ReviewPriceFragment reviewPriceFragment = (ReviewPriceFragment) getSupportFragmentManager().findFragmentByTag("fragment_review_price");

        // Results reach the review fragment only for codes 104, 108 and 101 with RESULT_OK, and
        // for 108 with RESULT_CANCELED. All other results are dropped. For 104, the activity's
        // appointmentId is added to the data first.
        if (resultCode == RESULT_OK && reviewPriceFragment != null && requestCode == 104) {
            data.putExtra("appointment_id", appointmentId);
            reviewPriceFragment.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK && reviewPriceFragment != null && requestCode == 108) {
            reviewPriceFragment.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK && requestCode == 101) {
            reviewPriceFragment.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_CANCELED && requestCode == 108) {
            reviewPriceFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    @Override
    public void setNewPriceTitle(boolean isNewPrice) {
        // A false value leaves the current title unchanged.
        if (isNewPrice)
            toolbarTitle.setText(getString(R.string.review_new_price));
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLogger.peekInstance().writeLog(ReviewPriceActivity.class.getSimpleName(),"okhttp Authorization: <redacted>");
    }
}
