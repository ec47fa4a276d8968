package com.cytevik.customer.screen.queue.guest;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.screen.queue.home.TitleHost;
import com.cytevik.myhavensalon.R;

/**
 * Guest profiles of the queue: with "queue_login" (the default) the sign-in by one-time code,
 * first the mobile number ({@link QueueMobileNumberFragment}) and the code, then, given the "otp"
 * and "verification_id" extras, picking the profile to sign in as
 * ({@link QueueProfileSelectionFragment}); with "queue_login" false, picking the guests of the
 * visit ({@link QueueGuestProfileSelectionFragment}), where companions can be added.
 */
public class QueueGuestActivity extends BaseActivity implements LoadingListener2, TitleHost {

    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (savedInstanceState == null) {
            Fragment fragment;
            if (getIntent().getBooleanExtra("queue_login", true) && !getIntent().hasExtra("otp")) {
                fragment = QueueMobileNumberFragment.newInstance();
            } else if (getIntent().getBooleanExtra("queue_login", true)) {
                setTitle(getString(R.string.select_guest));
                fragment = QueueProfileSelectionFragment.newInstance(getIntent().getStringExtra("otp"),
                        getIntent().getStringExtra("verification_id"));
            } else {
                fragment = QueueGuestProfileSelectionFragment.newInstance(true);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.queue_container, fragment).commit();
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

    @Override
    public void setTitle(String title) {
        toolbarTitle.setText(title);
    }
}
