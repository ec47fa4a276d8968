package com.cytevik.customer.screen.therapist;

/**
 * Implemented by {@link TherapistPickerActivity}; the fragments it hosts set its toolbar through
 * it.
 */
public interface ToolbarHost {

    void setToolbarTitle(String title);

    /**
     * Shows or hides the toolbar's back navigation.
     */
    void setNavigationEnabled(boolean enabled);
}
