package com.cytevik.customer.screen.giftcard;

/**
 * Implemented by the activity hosting the gift card fragments ({@link GiftCardActivity}); the
 * fragments set its toolbar through it.
 */
public interface ToolbarHost {

    void setToolbarTitle(String title);

    /**
     * Same as {@link #setToolbarTitle}.
     */
    default void setTitle(String title) {
        setToolbarTitle(title);
    }

    /**
     * Enables or disables going back from the current page. Hosts that support it override it.
     */
    default void setBackEnabled(boolean enabled) {
    }
}
