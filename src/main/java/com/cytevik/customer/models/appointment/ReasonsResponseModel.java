/*
 * Wraps a list of Reason entries; getReasons returns the field itself, which is null until set.
 */
package com.cytevik.customer.models.appointment;

import java.util.List;

public class ReasonsResponseModel {

    private List<Reason> reasons;

    public List<Reason> getReasons() {
        return reasons;
    }
}
