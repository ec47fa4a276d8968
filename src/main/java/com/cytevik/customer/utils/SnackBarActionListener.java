package com.cytevik.customer.utils;

/** Called when the action of a snack bar is tapped. */
public interface SnackBarActionListener {
    void onSnackBarClicked();
}
