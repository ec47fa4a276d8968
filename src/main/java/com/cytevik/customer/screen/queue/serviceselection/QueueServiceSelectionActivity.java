package com.cytevik.customer.screen.queue.serviceselection;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.screen.queue.serviceselection.singlecategory.QueueSingleCategoryFragment;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.myhavensalon.R;

/**
 * Joining the queue of the selected centre: the guests, their services and therapist, the wait,
 * and the confirm button ({@link QueueSingleCategoryFragment}).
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
        toolbarTitle.setText(AppSession.getInstance().getCenter().getName());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.queue_container, QueueSingleCategoryFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
