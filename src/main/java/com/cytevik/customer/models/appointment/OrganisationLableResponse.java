/*
 * Wraps a list of Label name and value pairs, exposed through one getter with no setter.
 */
package com.cytevik.customer.models.appointment;

import java.util.List;

public class OrganisationLableResponse {

    private List<Label> labels;

    public List<Label> getLabels() {
        return labels;
    }
}
