package com.cytevik.customer.common;

/**
 * Implemented by the login hosts that can show the backend configuration picker; their fragments
 * ask for it through this interface. An implementer overrides one of the two methods.
 */
public interface ConfigDialogHost {

    default void onConfigDialogRequested() {
        openConfigDialog();
    }

    default void openConfigDialog() {
        onConfigDialogRequested();
    }
}
