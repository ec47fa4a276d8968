package com.cytevik.customer.fitnessmodule.utils.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

/**
 * Text and colour helpers of the fitness screens: names, dates and descriptions that are shown
 * only when they hold text (a blank value gives null, so the caller hides the view or falls back),
 * and colours applied from colour resources.
 */
public class CenterNameFormatter {

    /** The trimmed text, or null when it is blank. */
    public static String format(String text) {
        return nullIfBlank(text);
    }

    public static String formatCenterName(String name) {
        return nullIfBlank(name);
    }

    public static String findCenterName(String text) {
        return nullIfBlank(text);
    }

    public static String nonBlankOrNull(String text) {
        return nullIfBlank(text);
    }

    public static String nullIfBlank(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return text.trim();
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static void setTextColorRes(TextView view, int colorRes) {
        view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
    }

    public static void setTextColor(TextView view, int colorRes) {
        setTextColorRes(view, colorRes);
    }

    public static void setTextTintColor(TextView view, int colorRes) {
        setTextColorRes(view, colorRes);
    }

    public static void setBackgroundColorRes(View view, int colorRes) {
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), colorRes));
    }

    public static void setBackgroundTint(View view, int colorRes) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), colorRes)));
    }

    public static void setTintColor(View view, int colorRes) {
        setBackgroundTint(view, colorRes);
    }

    public static void setBackground(View view, int drawableRes) {
        view.setBackgroundResource(drawableRes);
    }
}
