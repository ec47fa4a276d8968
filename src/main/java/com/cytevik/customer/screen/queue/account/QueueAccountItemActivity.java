/*
 * Shows one page of the queue account on its own screen, under a toolbar with an up arrow. The
 * "queue_profile_item" extra chooses the fragment placed in the queue container. The activity
 * declares itself the LoadingListener2 and TitleHost that those fragments use.
 */
package com.cytevik.customer.screen.queue.account;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.screen.appointmentbooked.PastAppointmentFragment;
import com.cytevik.customer.screen.queue.guest.QueueGuestProfileSelectionFragment;
import com.cytevik.customer.screen.queue.home.TitleHost;
import com.cytevik.myhavensalon.R;

/**
 * A row of the queue account page on its own screen: "queue_profile_item" 2 is the service
 * history (past visits), 1 the companions (the guest's profiles, with adding a companion).
 */
public class QueueAccountItemActivity extends BaseActivity implements LoadingListener2, TitleHost {

    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because setSupportActionBar ran just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden; titles go to the custom toolbar_title view through
        // setTitle.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Runs only on first creation. After a recreation the fragment manager restores the
        // fragment already placed, and replacing it again would discard that state.
        if (savedInstanceState == null) {
            Fragment fragment;
            // Any other value, including a missing extra (read as 0), opens the companions grid
            // and leaves the title to that fragment.
            if (getIntent().getIntExtra("queue_profile_item", 0) == 2) {
                setTitle(getString(R.string.queue_service_history));
                fragment = PastAppointmentFragment.newInstance();
            } else {
                fragment = QueueGuestProfileSelectionFragment.newInstance(false);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.queue_container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves exactly like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes to the custom toolbar view rather than the action bar title, so it works only once
     * onCreate has set toolbarTitle; the service history branch calls it after that.
     */
    @Override
    public void setTitle(String title) {
        toolbarTitle.setText(title);
    }
}
