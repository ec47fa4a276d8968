/*
 * Shows the appointment cancellation screen inside a toolbar activity. It reads the appointment
 * and its ids from the launching intent and, on first creation, adds a CancelAppointmentFragment
 * built from them as the first back-stack entry. Back and the toolbar's close icon both go through
 * onBackPressed, which pops deeper fragments and finishes the activity once only that first entry
 * remains. Submit-state changes reported by fragments are passed on to the inherited
 * updateSubmitState.
 */
package com.cytevik.customer.screen.cancel;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

public class CancelAppointmentActivity extends BaseActivity implements LoadingListener2 {

  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.toolbar_title) TextView toolbarTitle;
  private AppointmentGroupWebstore appointment;
  private String appointmentGroupId, centerId;
  private String serviceName;
  private FragmentTransaction transaction;
  private int size;
  private String startTime;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cancel_appointment);
    ButterKnife.bind(this);
    // The diagonal gradient replaces the toolbar background only when the appId resource equals
    // this one value, compared without regard to case.
    if (getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights")) {
      toolbar.setBackground(AppUtils.createDiagonalGradient());
    }
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
    // The title template is filled with the appointment label taken from the session's app
    // settings.
    toolbarTitle.setText(String.format(getString(R.string.cancel_apponitment),
        AppSession.getInstance().getAppSettings().getAppointmentLable()));
    transaction = getSupportFragmentManager().beginTransaction();
    appointment =
        getIntent().getParcelableExtra("appointment");
    appointmentGroupId = getIntent().getStringExtra("appointment_group_id");
    centerId = getIntent().getStringExtra("center_id");
    serviceName = getIntent().getStringExtra("service_name");
    // Missing string extras come back as null and a missing size as 0; all are handed to the
    // fragment as read.
    size = getIntent().getIntExtra("size", 0);
    startTime = getIntent().getStringExtra("start_time");
    // Runs on the first create only; after recreation the restored fragment manager holds it.
    if (savedInstanceState == null) {
      showConfirmFragment();
    }
  }

  private void showConfirmFragment() {
    CancelAppointmentFragment cancelAppointfm = CancelAppointmentFragment
        .newInstance(appointment, appointmentGroupId, centerId, serviceName, size, startTime);
    // The four animations cover enter, exit, pop-enter and pop-exit, so popping this fragment
    // slides with the same pair.
    transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
    transaction.add(R.id.container, cancelAppointfm, "confirm_service");
    // Putting the first fragment on the back stack is why onBackPressed compares the count with 1
    // rather than 0.
    transaction.addToBackStack("confirm_service");
    transaction.commit();
  }

  @Override public void onBackPressed() {
    // A count of 1 means only the confirm fragment remains; popping it would leave an empty
    // container, so the activity finishes instead.
    if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
      getSupportFragmentManager().popBackStack();
    } else {
      finish();
    }
  }

  @Override public void setProgressVisibility(boolean visibility) {
  }

  @Override public void setSubmitEnabled(boolean canSubmit) {
    updateSubmitState(canSubmit);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The home item is the close icon set in onCreate, sent through the same logic as the system
    // back button.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
