/*
 * Opens the queue service selection for the centre held in AppSession, whose name becomes the
 * toolbar title. When the session has no employee, the guest is restored from the queue user JSON
 * saved in preferences before the fragment runs. The Up button acts as Back.
 */
package com.cytevik.customer.screen.queue.serviceselection;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.Guest;
import com.cytevik.customer.screen.queue.serviceselection.singlecategory.QueueSingleCategoryFragment;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.PrefsManager;
import com.google.gson.Gson;
import com.cytevik.myhavensalon.R;

/**
 * Joining the queue of the selected centre: the guests, their services and therapist, the wait,
 * and the confirm button ({@link QueueSingleCategoryFragment}). A guest signed in with a one-time
 * code is the queue user the code screen saved ("queue_loggedin_user").
 */
public class QueueServiceSelectionActivity extends BaseActivity implements LoadingListener2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Needs a centre already set in the session before this activity starts.
        toolbarTitle.setText(AppSession.getInstance().getCenter().getName());
        if (AppSession.getInstance().getEmployee() == null) {
            // The empty-string default is what is parsed when no queue user was saved.
            AppSession.getInstance().setGuest(new Gson().fromJson(
                    PrefsManager.getInstance().getString("queue_loggedin_user", ""), Guest.class));
        }
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.queue_container, QueueSingleCategoryFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes Up through onBackPressed so fragments on the back stack are popped before the
        // activity closes.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
