/*
 * Supplies the two tabs of the booked-appointments pager. It builds a new fragment for each
 * position and takes the tab titles from string resources.
 */
package com.cytevik.customer.screen.appointmentbooked;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.myhavensalon.R;

/**
 * The two tabs of {@link BookedAppointementFragment}: upcoming appointments, then past ones.
 */
public class AppointmentsPagerAdapter extends FragmentPagerAdapter {

    public AppointmentsPagerAdapter(FragmentManager fragmentManager) {
        // Only the visible tab's fragment is moved to the resumed state; the other tab stays
        // started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // Position 0 is the upcoming list with default arguments; any other position yields
            // the past list.
            return UpcomingAppointmentFragment.newInstance(false, false, null, "", "", false);
        }
        return PastAppointmentFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return CmaApplication.getInstance().getString(position == 0
                ? R.string.appointments_tab_upcoming : R.string.appointments_tab_past);
    }
}
