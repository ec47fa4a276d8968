/*
 * Mutable request for sending a one-time code, addressed by a center id plus an email and a Phone.
 * Each field has a plain getter and setter with no checks, so any combination can be set,
 * including all null.
 */
package com.cytevik.customer.models.otp;

import com.cytevik.customer.models.appointment.Phone;

public class SendOtpReq {

    private String centerId;
    private String email;
    private Phone phone;

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Phone getPhone() {
        return phone;
    }

    public void setPhone(Phone phone) {
        this.phone = phone;
    }
}
