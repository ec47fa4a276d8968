/*
 * Feedback option with label, type, value and enabled flag; value is the only field with a setter,
 * so it is the only part a caller can change.
 */
package com.cytevik.customer.models.feedback;

public class FeedbackResponseModelNew {

    private String label;
    private String type;
    private String value;
    private boolean enabled;

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
