package com.cytevik.customer.screen.location;

/**
 * Implemented by the host of {@link LocationSearchFragment} ({@link LocationSearchActivity}); the
 * fragment casts its context to it.
 */
public interface LocationSearchListener {

    /**
     * The center search was closed (true) or is being typed into (false). The location
     * permission prompt is shown only while no search is open.
     */
    default void onSearchClosed(boolean closed) {
        setPermissionVisible(closed);
    }

    void setPermissionVisible(boolean visible);

    /**
     * Device location was switched on or off.
     */
    void onLocationStateChanged(boolean isOn);
}
