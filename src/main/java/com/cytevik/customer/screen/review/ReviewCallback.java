package com.cytevik.customer.screen.review;

/**
 * Implemented by {@link ReviewPriceActivity}, the host of the price review screens.
 */
public interface ReviewCallback {

    void setBackButtonVisible(boolean isVisible);

    /**
     * Switches the toolbar title to the new-price title (true) or back.
     */
    void setNewPriceTitle(boolean isNewPrice);
}
