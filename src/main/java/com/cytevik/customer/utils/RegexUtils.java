package com.cytevik.customer.utils;

import kotlin.text.Regex;

/** Patterns shared by input fields. */
public class RegexUtils {

    private static final Regex NUMBER = new Regex("\\d+(\\.\\d+)?");

    /** A decimal number such as "12" or "12.50". */
    public static Regex getNumberRegex() {
        return NUMBER;
    }
}
