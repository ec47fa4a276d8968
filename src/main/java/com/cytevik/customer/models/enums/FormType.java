/*
 * Form kinds with integer codes from getValue: GUEST_HTMLFORM 0, TAG_HTML_FORM 1,
 * SERVICE_HTML_FORM 2.
 */
package com.cytevik.customer.models.enums;

public enum FormType {

    GUEST_HTMLFORM(0),
    TAG_HTML_FORM(1),
    SERVICE_HTML_FORM(2);
    private final int value;

    FormType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
