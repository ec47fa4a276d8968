package com.cytevik.customer.utils;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** Shows one snack bar with an action at a time (e.g. the location-permission prompt). */
public class SnackbarManager {

    private static final SnackbarManager INSTANCE = new SnackbarManager();

    private Snackbar current;

    private SnackbarManager() {
    }

    public static SnackbarManager getInstance() {
        return INSTANCE;
    }

    /** Shows the message with an action; {@code indefinite} keeps it until tapped or dismissed. */
    public void show(View parent, String message, String action, final SnackBarActionListener listener, boolean indefinite) {
        dismiss();
        if (parent == null) {
            return;
        }
        current = Snackbar.make(parent, message, indefinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
        current.setAction(action, v -> {
            if (listener != null) {
                listener.onSnackBarClicked();
            }
        });
        current.show();
    }

    public void dismiss() {
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }
}
