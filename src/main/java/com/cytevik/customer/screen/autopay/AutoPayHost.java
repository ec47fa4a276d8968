package com.cytevik.customer.screen.autopay;

/**
 * Implemented by the activity hosting the autopay terms and configuration fragments
 * ({@link AutoPayActivity}); the fragments cast their context to it.
 */
public interface AutoPayHost {

    /**
     * The guest accepted the autopay terms; the host moves on to the configuration.
     */
    void onAutoPayAccepted();

    /**
     * Sets the toolbar title; header is true for the terms page.
     */
    void updateTitle(String title, boolean header);

    /**
     * Same as {@link #updateTitle}.
     */
    default void setTitle(String title, boolean header) {
        updateTitle(title, header);
    }

    /**
     * When set, back leaves the screen instead of returning to the previous page.
     */
    void setFinishOnBack(boolean finishOnBack);

    /**
     * Told after the autopay configuration was saved. Hosts that need to react override it.
     */
    default void notifyAutoPayUpdated(boolean updated) {
    }
}
