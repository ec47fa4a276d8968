/*
 * Shown once the user is in the queue: it sets up a toolbar with an up arrow and the in-queue
 * title, then places the confirmation fragment in queue_container. Both the back button and the up
 * arrow lead to QueueHomeActivity, opened in a fresh task with the existing one cleared.
 */
package com.cytevik.customer.screen.queue.confirm;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.screen.queue.home.QueueHomeActivity;
import com.cytevik.myhavensalon.R;

public class QueueServiceConfirmationActivity extends BaseActivity {
  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.toolbar_title)
  TextView toolbarTitle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_queue);
    // Binding must come before setSupportActionBar, since toolbar and toolbarTitle stay null until
    // then.
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    toolbarTitle.setText(getString(R.string.you_are_in_queue));
    showConfirmationFragment();
  }

  private void showConfirmationFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.queue_container, QueueServiceConfirmationFragment.newInstance()).commit();
  }

  @Override
  public void onBackPressed() {
    // The default back handling runs first, and then the home screen is started no matter what it
    // did.
    super.onBackPressed();
    goHome();
  }

  private void goHome() {
    Intent intent = new Intent(this, QueueHomeActivity.class);
    // Clearing the task leaves the home screen as the only activity, so back from there does not
    // come back to this confirmation.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow reuses onBackPressed so both paths end on the home screen.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
