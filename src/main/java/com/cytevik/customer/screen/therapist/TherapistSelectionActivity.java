/*
 * Hosts the therapist selection screen. onCreate sets up the toolbar, reads the service ids,
 * service name and clicked position from the launching intent, and passes them into a
 * TherapistSelectionFragment. The activity also serves as the fragment's LoadingListener2 and
 * sends both loading callbacks to the shared loader. It logs an analytics event when the user
 * leaves through back or the toolbar close icon.
 */
package com.cytevik.customer.screen.therapist;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TherapistSelectionActivity extends BaseActivity implements LoadingListener2 {

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.toolbar_title)
  TextView toolbarTitle;
  private ArrayList<String> serviceIdList;
  private String serviceSelectedName;
  private String serviceId;
  private int posClicked;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_addons);
    ButterKnife.bind(this);
    // The gradient toolbar background is applied only when the appId string resource equals one
    // specific application id, compared ignoring case.
    if (getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights")) {
      toolbar.setBackground(AppUtils.createDiagonalGradient());
    }
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbarTitle.setText(LabelProvider.getTherapistLabel());
    toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
    serviceId = getIntent().getStringExtra("service_id");
    serviceIdList = getIntent().getStringArrayListExtra("service_id_list");
    serviceSelectedName = getIntent().getStringExtra("service_selected_name");
    // -1 marks a missing position; the fragment shows no list when it receives -1.
    posClicked = getIntent().getIntExtra("pos_clicked", -1);
    // After recreation the fragment manager restores the fragment it already holds, so adding it
    // again would stack a second copy.
    if (savedInstanceState == null) {
      showTherapistFragment();
    }
  }

  // Show fragment with therapist list
  private void showTherapistFragment() {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    TherapistSelectionFragment therapistFragment =
        TherapistSelectionFragment.newInstance(
            serviceId, serviceIdList, serviceSelectedName, posClicked);
    fragmentTransaction.setCustomAnimations(
        R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
    fragmentTransaction.add(R.id.container, therapistFragment, "fragment_therapist_selection");
    fragmentTransaction.commit();
  }

  @Override
  public void onBackPressed() {
    HashMap<String, String> attr = new HashMap<String, String>();
    attr.put("From", "back");
    AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.THERAPIST_SELECTION, attr);
    // Finishing without setResult leaves the result at the platform default, RESULT_CANCELED.
    // Callers can tell this apart from the RESULT_OK set after a therapist is chosen.
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The home button shows the close icon set in onCreate, so it takes the same path as back,
        // including the analytics event.
        onBackPressed();
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void showProgress(boolean action) {
    showLoader(action);
  }

  @Override
  public void showLoading(boolean action) {
    showLoader(action);
  }
}
