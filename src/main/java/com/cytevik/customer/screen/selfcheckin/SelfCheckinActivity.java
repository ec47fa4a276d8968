/*
 * Shows the self check-in screen. It reads the launching intent, picks either the booked-class
 * list or the upcoming-appointment list, sets the toolbar title to match, and adds that one
 * fragment to the container on first creation. The class path runs whenever a
 * class_registration_id extra is present; otherwise the appointment path runs with the group id
 * from the intent. Loading and toolbar callbacks from child fragments are accepted but have no
 * effect.
 */
package com.cytevik.customer.screen.selfcheckin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.fitnessmodule.ui.booked.BookedClassesFragment;
import com.cytevik.customer.screen.appointmentbooked.UpcomingAppointmentFragment;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;

public class SelfCheckinActivity extends BaseActivity implements LoadingListener2 {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    private String appointmentGroupId;
    private Integer classRegistrationId;
    /**
     * Created once in onCreate and committed by whichever show method runs, so each instance
     * commits at most one transaction; none when fragments are restored from saved state.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfcheckin);
        ButterKnife.bind(this);

        // The toolbar background is replaced only when the appId string resource equals this id,
        // compared ignoring case; otherwise the layout's background stays.
        if (getResources().getString(R.string.appId).equalsIgnoreCase("org.example.wellness")) {
            toolbar.setBackground(AppUtils.getToolbarBackground());
        }
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been called, so getSupportActionBar returns the toolbar's
        // action bar here and the up arrow can be enabled.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The transaction is begun on every creation, but only the show methods commit it, and
        // they run only when there is no saved state.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        final Intent intent = getIntent();
        // The branch depends only on whether the extra is present; getIntExtra falls back to -1
        // only if the stored value is not an int.
        if (intent.hasExtra("class_registration_id")) {
            classRegistrationId = intent.getIntExtra("class_registration_id", -1);
            toolbarTitle.setText(getString(R.string.classes));
            // On recreation the fragment manager re-adds the earlier fragment itself, so adding
            // here as well would stack a second copy in the container.
            if (savedInstanceState == null) {
                showClassRegistration();
            }
        } else {
            appointmentGroupId = getIntent().getStringExtra("appointment_group_id");
            // Both tracking calls fire only for launches from the check-in notification, and the
            // analytics event carries an empty property map.
            if (getIntent().getBooleanExtra("from_self_checkin_notification", false)) {
                HashMap<String, Object> properties = new HashMap<>();
                AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent.SELF_CHECKIN_NOTIFICATION_CLICKED, properties);
                ErrorReporter.getInstance().trackEvent("Self Checkin Notification Clicked", "Spa Connect", null, null);
            }
            toolbarTitle.setText(String.format(getString(R.string.selfcheckin_title), AppSession.getInstance()
                    .getAppSettings().getAppointmentLable()));
            if (savedInstanceState == null) {
                showAppointmentList();
            }
        }

    }


    /**
     * Demo mode needs non-null app settings; in that case the sample appointments and an empty
     * group id are used instead of the real group id.
     */
    private void showAppointmentList() {
        final UpcomingAppointmentFragment appointmentFragment;
        // In demo mode sample appointments are shown instead of the appointment group
        if (AppSession.getInstance().getAppSettings() != null && AppSession.getInstance().getAppSettings().isDemoModeEnabled()) {
            appointmentFragment = UpcomingAppointmentFragment.newInstance(true,
                    false, AppUtils.getDemoAppointments(), "from_self_checkin", "" , false);

        } else {
            appointmentFragment = UpcomingAppointmentFragment.newInstance(true,
                    false, null, "from_self_checkin", appointmentGroupId ,
                    false);
        }
        // Animations are set before add so that they apply to this add; the same pair serves as
        // the pop enter and exit animations.
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, appointmentFragment, "fragment_payment");
        fragmentTransaction.commit();
    }

    private void showClassRegistration() {
        final BookedClassesFragment bookedClassesFragment = BookedClassesFragment.Companion
                .newInstance(null, false, classRegistrationId);
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, bookedClassesFragment, "fragment_payment");
        fragmentTransaction.commit();
    }

    /**
     * Both listener callbacks are empty, so child fragments asking to show progress or hide the
     * toolbar change nothing on this screen.
     */
    @Override
    public void setToolbarVisible(boolean visible) {

    }

    @Override
    public void setProgressVisible(boolean visibility) {

    }
}
