package com.cytevik.customer.screen.review;

import com.cytevik.customer.screen.home.HomeFragment;

/**
 * Implemented by {@link ReviewPriceActivity}, the host of the price review screens and of the
 * booking confirmation that replaces them (which sets the host's title).
 */
public interface ReviewCallback extends HomeFragment.HomeContract.HomeMessageListener {

    void setBackButtonVisible(boolean isVisible);

    /**
     * Switches the toolbar title to the new-price title (true) or back.
     */
    void setNewPriceTitle(boolean isNewPrice);
}
