/*
 * Holds a package's start and end as java.util.Date values. The getters return the stored mutable
 * objects, so changes made by a caller affect this instance.
 */
package com.cytevik.customer.models.packages;

import java.util.Date;

public class GuestPackageDatesViewModel {

    private Date end;
    private Date start;

    public Date getEnd() {
        return end;
    }

    public Date getStart() {
        return start;
    }
}
