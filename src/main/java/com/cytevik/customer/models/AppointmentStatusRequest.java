/*
 * Holds a single integer status, with a setter and no getter.
 */
package com.cytevik.customer.models;

public class AppointmentStatusRequest {

    private Integer status;

    public void setStatus(Integer status) {
        this.status = status;
    }
}
