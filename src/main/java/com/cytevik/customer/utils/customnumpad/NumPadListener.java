package com.cytevik.customer.utils.customnumpad;

/** Hears the value typed on a {@link CustomNumPad}; resourceId is the id of the key pressed. */
public interface NumPadListener {
    void onAmountChanged(String value, int resourceId);

    void onPercentageChanged(String percentageValue, int resourceId);
}
