/*
 * Pairs a text with an integer value, which defaults to 0 when unset.
 */
package com.cytevik.customer.models.queue.direction;

public class TextValue {

    private int value;
    private String text;

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
