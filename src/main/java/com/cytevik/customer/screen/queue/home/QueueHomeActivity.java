/*
 * Hosts the queue home, which starts on the centre map fragment, and marks the start-up
 * walkthrough as done. The menu puts the account or the settings over the map with at most one
 * such screen on the back stack, and sets the toolbar title; Back pops it and clears the title
 * once only the map is left. Fragments set the title through TitleHost.
 */
package com.cytevik.customer.screen.queue.home;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.screen.queue.account.QueueAccountFragment;
import com.cytevik.customer.screen.queue.center.QueueCenterPickerMapFragment;
import com.cytevik.customer.screen.queue.setting.QueueSettingsFragment;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

/**
 * Home of the queue app: the map of queue centres with their wait times; the account and the
 * settings open from the menu, over the map, and Back returns to it. Reaching it ends the
 * start-up walkthrough.
 */
public class QueueHomeActivity extends BaseActivity implements LoadingListener2, TitleHost {

    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Titles go to this custom toolbar view, with the action bar's own title hidden below.
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The flag is cleared on every creation of this screen.
        PrefsManager.getInstance().putBoolean("queue_tutorial_startup", false);
        // On recreation the fragment manager restores the map itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.queue_container, QueueCenterPickerMapFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.queue_home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_queue_account) {
            showOverMap(QueueAccountFragment.newInstance(), getString(R.string.your_account));
            return true;
        } else if (item.getItemId() == R.id.action_queue_settings) {
            showOverMap(QueueSettingsFragment.newInstance(), getString(R.string.settings));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used for both the account and the settings so that they replace each other instead of piling
     * up.
     */
    private void showOverMap(Fragment fragment, String title) {
        // Any overlay already shown is popped first: with the account open, choosing settings
        // leaves one back-stack entry, so one Back returns to the map.
        getSupportFragmentManager().popBackStackImmediate();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.queue_container, fragment)
                .addToBackStack(null)
                .commit();
        // The title is set at once, while the committed transaction runs later.
        setTitle(title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The empty stack means only the map is shown, which has no title; if super finished the
        // activity instead, clearing the title is harmless.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setTitle("");
        }
    }

    @Override
    public void setTitle(String title) {
        toolbarTitle.setText(title);
    }
}
