/*
 * Gives the summary pager one fragment per booking, built from that booking.
 */
package com.cytevik.customer.screen.queue.summary;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cytevik.customer.models.queue.direction.QueueBookingInitializationModel;

import java.util.List;

/**
 * One summary page per guest of the queue visit: the guest's services and therapist.
 */
public class QueueServicePagerAdapter extends FragmentStatePagerAdapter {

    private final List<QueueBookingInitializationModel> bookings;

    public QueueServicePagerAdapter(FragmentManager fragmentManager, List<QueueBookingInitializationModel> bookings) {
        // Only the visible page's fragment is resumed; off-screen pages are created and kept
        // stopped.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.bookings = bookings;
    }

    @Override
    public Fragment getItem(int position) {
        // Needs a non-null list; getCount reports 0 for null, so the pager never asks for a page
        // then.
        return QueueGuestServicesPagerFragment.newInstance(bookings.get(position));
    }

    @Override
    public int getCount() {
        return bookings == null ? 0 : bookings.size();
    }
}
