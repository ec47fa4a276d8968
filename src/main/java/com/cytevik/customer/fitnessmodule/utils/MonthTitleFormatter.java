package com.cytevik.customer.fitnessmodule.utils;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

import java.util.Locale;

/**
 * Header of a day in the class schedule: the section's "yyyy-MM-dd" date as "Monday, Mar 4".
 */
public class MonthTitleFormatter {

    private static final DateTimeFormatter TITLE = DateTimeFormatter.ofPattern("EEEE, MMM d", Locale.getDefault());

    public static CharSequence format(String date) {
        if (date == null) {
            return "";
        }
        try {
            return LocalDate.parse(date.length() > 10 ? date.substring(0, 10) : date).format(TITLE);
        } catch (DateTimeParseException e) {
            return date;
        }
    }
}
