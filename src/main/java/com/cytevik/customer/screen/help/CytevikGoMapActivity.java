/*
 * Shows a map screen for a check-in failure. It binds the toolbar views with ButterKnife, builds
 * the title from the checkin_failure string and the check-in label, reads the appointment parcel
 * from the intent and places GoMapFragment in the map container. Back or up leaves the screen and
 * tells the map fragment it was exited. Progress requests from LoadingListener2 are passed to
 * BaseActivity's progress helpers.
 */
package com.cytevik.customer.screen.help;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import java.util.Arrays;

public final class CytevikGoMapActivity extends BaseActivity implements LoadingListener2 {
    /**
     * Only showMapFragment uses this transaction, and a new one is started on each call.
     */
    private FragmentTransaction fragmentTransaction;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;
    @BindView(R.id.mapview_container)
    public FrameLayout mapViewContainer;
    private AppointmentGroupWebstore appointment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cytevik_go_map);
        // Must run after setContentView, because the bound fields are looked up in the inflated
        // layout and would stay null otherwise.
        ButterKnife.bind(this);

        String appId = getResources().getString(R.string.appId);
        // Client-specific toolbar background
        if (kotlin.text.StringsKt.equals(appId, "com.example.wellnessapp", true)) {
            Toolbar toolbarView = this.toolbar;
            if (toolbarView != null) {
                toolbarView.setBackground((Drawable) AppUtils.createDiagonalGradient());

            }

        }

        this.setSupportActionBar(this.toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

        }

        actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);

        }

        TextView titleView = this.toolbarTitle;

        if (titleView != null) {
            String str = this.getString(R.string.checkin_failure);
            Object[] formatArgs = new Object[]{LabelProvider.getCheckInLabel()};
            String title = String.format(str, Arrays.copyOf(formatArgs, formatArgs.length));

            titleView.setText((CharSequence) title);
        }

        // Null when the intent has no appointment extra. It is passed to the fragment unchanged.
        appointment = getIntent().getParcelableExtra("appointment");

        // Runs on every onCreate, including recreation. Because it uses replace, a restored map
        // fragment is swapped out rather than stacked.
        showMapFragment();
    }

    private final void showMapFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager != null ? fragmentManager.beginTransaction() : null ;

        if(fragmentTransaction  != null){
            // The pop animations repeat the enter animations, so going back slides the same way as
            // going forward.
            fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
            R.anim.slide_from_right, R.anim.slide_to_left);

        }

        GoMapFragment fragment = GoMapFragment.Companion.newInstance(appointment);

        if(fragmentTransaction  != null){
            fragmentTransaction.replace(R.id.mapview_container, (Fragment) fragment, "fragment_z_go_map_view");

        }
        if(fragmentTransaction  != null){
            fragmentTransaction.commit();

        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so the map-exit logging happens for both up and the
            // back key.
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Found by the tag used in showMapFragment. If no fragment has that tag, the exit is not
        // logged.
        GoMapFragment mapFragment = (GoMapFragment) this.getSupportFragmentManager().findFragmentByTag("fragment_z_go_map_view");
        if (mapFragment != null) {
            mapFragment.logMapExited();

        }

        // finish is called explicitly after the back handling, so the activity closes even if
        // super.onBackPressed only popped a fragment.
        this.finish();
    }

    @Override
    public void showCheckingProgress(boolean show) {
        this.showProgressWithMessage(show, this.getString(R.string.great_checking_msg), false);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        this.showProgress(visible);
    }
}
