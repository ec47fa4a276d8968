/*
 * Holds one tag name, read-only, and null until set from outside.
 */
package com.cytevik.customer.models.feedback;

public class GuestFeedbackTag {

    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
