/*
 * Hosts the guest information screen by placing a QueueGuestInformationFragment into the container
 * view. onCreate turns the toolbar into the action bar with a close icon and gathers booking data
 * and an invoice id from the launching Intent. On a fresh start it hands these to the fragment
 * through the one transaction it began earlier. The toolbar's close button is handled the same way
 * as back.
 */
package com.cytevik.customer.screen.queue.summary.guestservices;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.models.queue.direction.QueueBookingInitializationModel;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;

public class QueueGuestInformationActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Replaced in onCreate by the Intent's list extra, which is null when that extra is absent.
     */
    ArrayList<QueueBookingInitializationModel> bookingDataList = new ArrayList<>();
    private FragmentTransaction fragmentTransaction;
    private String invoiceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_guest_services);
        ButterKnife.bind(this);
        //Use Toolbar as ActionBar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //Set Toolbar title
        toolbarTitle.setText(getString(R.string.service_info));
        // Replaces the toolbar's navigation icon with a close glyph. This comes after the action
        // bar calls above that turn on the home button.
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        //Get FragmentTransaction instance
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        QueueBookingInitializationModel queueBookingData = getIntent().getParcelableExtra("queue_booking_data");
        bookingDataList = getIntent().getParcelableArrayListExtra("queue_booking_data_list");
        invoiceId = getIntent().getStringExtra("invoice_id");
        // A single booking sent as queue_booking_data is appended after any bookings in the list
        // extra. When only the single one came, a new list holds just that booking. With neither
        // extra the list stays null, and showGuestFragment adds nothing.
        if (queueBookingData != null) {
            if (bookingDataList ==null) {
                bookingDataList = new ArrayList<>();
            }
            bookingDataList.add(queueBookingData);
        }
        // After recreation the fragment manager restores the fragment it already had, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            showGuestFragment();
        }
    }

    private void showGuestFragment() {
        if (bookingDataList != null) {
            QueueGuestInformationFragment fragment = QueueGuestInformationFragment.newInstance(bookingDataList, invoiceId);
            // Custom animations apply only to operations added after this call, so it must stay
            // before add.
            fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
            fragmentTransaction.add(R.id.container, fragment, "fragment_queue_guest_information");
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar close button arrives as android.R.id.home and is routed to back handling.
        // The superclass result is then returned either way.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
