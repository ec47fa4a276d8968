/*
 * Hosts the queue summary screen: a toolbar showing only a custom title, and a container holding
 * QueueSummaryFragment. The fragment is added only on first creation. Back presses are ignored, so
 * this screen is left through actions in the fragment, such as its done button.
 */
package com.cytevik.customer.screen.queue.summary;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.myhavensalon.R;

public class QueueSummaryActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Created only when onCreate runs without saved state; showSummaryFragment depends on it being
     * set.
     */
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_summary);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was installed on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(getString(R.string.summary_lable));
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            transaction = getSupportFragmentManager().beginTransaction();
            showSummaryFragment();
        }
    }

    private void showSummaryFragment() {
        QueueSummaryFragment summaryFragment = QueueSummaryFragment.newInstance();
        // The animations must be set before add so that they apply to this transaction.
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        // The tag lets the restored fragment be found again by name.
        transaction.add(R.id.container, summaryFragment, "fragment_queue_summary").commit();
    }

    /**
     * The empty body keeps the default behaviour, which would finish the activity, from running.
     */
    @Override
    public void onBackPressed() {
        //back press disable
    }
}
