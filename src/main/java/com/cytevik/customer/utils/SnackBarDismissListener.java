package com.cytevik.customer.utils;

/** Called when a snack bar goes away without its action being tapped. */
public interface SnackBarDismissListener {
    void onSnackBarDismissed();
}
