package com.cytevik.customer.screen.home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cytevik.customer.models.appointment.QBApptBooking;
import com.cytevik.customer.screen.home.QuickBookFragment;

import java.util.List;

/**
 * The home screen's quick book pager: one QuickBookFragment page per earlier booking.
 */
public class QuickBookAdapter extends FragmentStatePagerAdapter {

    private final List<QBApptBooking> quickBookings;

    public QuickBookAdapter(FragmentManager fragmentManager, List<QBApptBooking> quickBookings) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.quickBookings = quickBookings;
    }

    @Override
    public Fragment getItem(int position) {
        return QuickBookFragment.newInstance(quickBookings.get(position), position);
    }

    @Override
    public int getCount() {
        return quickBookings.size();
    }

    /**
     * Every page is rebuilt on refresh, so each one loads its booking again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
