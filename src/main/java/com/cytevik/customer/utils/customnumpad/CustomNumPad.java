/*
 * Builds a three-column grid of buttons in code and keeps the typed value in one StringBuilder.
 * Each button press goes to onKey, which edits the value and then passes the whole string to the
 * listener. A string ending in "%" goes to onPercentageChanged, and any other string goes to
 * onAmountChanged. clear resets the value without notifying anyone.
 */
package com.cytevik.customer.utils.customnumpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * On-screen keypad for a tip: digits, one decimal point, delete, and "%" to turn the value into
 * a percentage. Every key press reports the whole value typed so far, as an amount or (ending
 * in "%") as a percentage.
 */
public class CustomNumPad extends GridLayout {

    private static final String DELETE = "\u232B";
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", DELETE, "%"};

    private final StringBuilder value = new StringBuilder();
    private NumPadListener listener;

    public CustomNumPad(Context context) {
        super(context);
        init(context);
    }

    public CustomNumPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The 13 keys fill four rows of three, with "%" alone on a fifth row.
        setColumnCount(3);
        for (String key : KEYS) {
            Button button = new Button(context);
            button.setId(generateViewId());
            button.setText(key);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(v -> onKey(key, v.getId()));
            // Weight 1 with width 0 gives every column, and every row, an equal share of the
            // space.
            LayoutParams params = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
            params.width = 0;
            addView(button, params);
        }
    }

    public void setListener(NumPadListener listener) {
        this.listener = listener;
    }

    /** Starts again from an empty value. */
    public void clear() {
        value.setLength(0);
    }

    private void onKey(String key, int resourceId) {
        // Checked before the key is applied. Once the value ends in "%", digits and "." are
        // ignored, but the listener is still told the unchanged value.
        boolean percentage = value.length() > 0 && value.charAt(value.length() - 1) == '%';
        if (DELETE.equals(key)) {
            if (value.length() > 0) {
                value.setLength(value.length() - 1);
            }
        } else if ("%".equals(key)) {
            // "%" on an empty value, or a second "%", changes nothing. Example: typing 1, 2, %
            // gives "12%", and delete then gives "12" again.
            if (value.length() > 0 && !percentage) {
                value.append('%');
            }
        } else if (!percentage) {
            // A second "." returns early, so unlike the other keys it does not notify the
            // listener.
            if (".".equals(key) && value.indexOf(".") >= 0) {
                return;
            }
            value.append(key);
        }
        if (listener == null) {
            return;
        }
        String text = value.toString();
        // A press that changes nothing, such as "%" on an empty value, still reports "" as an
        // amount.
        if (text.endsWith("%")) {
            listener.onPercentageChanged(text, resourceId);
        } else {
            listener.onAmountChanged(text, resourceId);
        }
    }
}
