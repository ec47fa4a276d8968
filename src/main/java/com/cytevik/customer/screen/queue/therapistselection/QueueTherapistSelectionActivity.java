/*
 * Hosts the therapist selection screen for the queue flow. It sets up a toolbar with a close icon
 * and a title, then places QueueTherapistSelectionFragment in the container frame. The fragment
 * does the loading and picking; this activity only supplies the frame and the up-button handling.
 * The toolbar's up button is routed to back handling, which closes the screen.
 */
package com.cytevik.customer.screen.queue.therapistselection;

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
import com.cytevik.myhavensalon.R;

public class QueueTherapistSelectionActivity extends BaseActivity {

    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_ll)
    RelativeLayout toolbarLl;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.container)
    FrameLayout container;
    /**
     * Transaction used by addFragment; it is only begun in onCreate on a first launch.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_therapist_listing);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbarTitle.setText(getString(R.string.select_a_therapist));
        if (savedInstanceState == null) {
            // addFragment reads this field, so the transaction must be begun before it is called.
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Adds the fragment on first create only; after recreation the fragment manager restores it.
            addFragment();
        }
    }

    private void addFragment() {
        QueueTherapistSelectionFragment therapistSelectionFragment =
                QueueTherapistSelectionFragment.newInstance();
        // Enter and exit animations, with the same pair given again for pop enter and pop exit.
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                R.anim.slide_from_right, R.anim.slide_to_left);
        // The fragment is added without addToBackStack, so Back while it is showing finishes the
        // activity instead of popping the fragment.
        fragmentTransaction.add(R.id.container, therapistSelectionFragment,
                "fragment_queue_guest_services");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button is treated as Back. No result is set here, so the caller gets the default
        // cancelled result. The call still falls through to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
