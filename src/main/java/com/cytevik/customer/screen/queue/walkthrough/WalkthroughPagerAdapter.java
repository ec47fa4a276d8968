/*
 * Serves the walkthrough's page fragments, a fixed number of them.
 */
package com.cytevik.customer.screen.queue.walkthrough;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The walkthrough's pages: page i is {@link QueueWalkthroughFragment#newInstance(int)} with index i.
 */
public class WalkthroughPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fixed at construction; the pager's page count never changes.
     */
    private final int pageCount;

    public WalkthroughPagerAdapter(FragmentManager fragmentManager, int pageCount) {
        // Only the visible page is resumed; the others stay stopped.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        return QueueWalkthroughFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
