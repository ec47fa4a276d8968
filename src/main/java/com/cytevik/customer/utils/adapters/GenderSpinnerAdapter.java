/*
 * Adapts a list of strings to a spinner, restyling every row it inflates, in both the closed view
 * and the drop-down, with the given sp size. When the first entry is a hint, that entry is
 * disabled and drawn grey.
 */
package com.cytevik.customer.utils.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Spinner adapter for short text choices (gender, gift-card occasion) in a given text size.
 * With {@code firstIsHint} the first entry is a prompt: shown grey and not selectable.
 */
public class GenderSpinnerAdapter extends ArrayAdapter<String> {

    private final int textSizeSp;
    private final boolean firstIsHint;

    public GenderSpinnerAdapter(Context context, List<String> items, int textSizeSp, boolean firstIsHint) {
        // Uses the platform's simple spinner layouts, whose root is a TextView; style relies on
        // that to restyle the rows.
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.textSizeSp = textSizeSp;
        this.firstIsHint = firstIsHint;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabling position 0 keeps the hint from being picked in the drop-down.
        return !(firstIsHint && position == 0);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Both paths go through style, so the closed view and the drop-down rows look alike.
        return style(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return style(super.getDropDownView(position, convertView, parent), position);
    }

    private View style(View view, int position) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            // Rows are recycled through convertView, so both colours are set every time; otherwise
            // a reused hint row would stay grey.
            text.setTextColor(firstIsHint && position == 0 ? Color.GRAY : Color.BLACK);
        }
        return view;
    }
}
