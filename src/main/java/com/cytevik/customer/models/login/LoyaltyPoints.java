package com.cytevik.customer.models.login;

/** The guest's loyalty programme state: whether the guest's centre supports enrolment for points. */
public class LoyaltyPoints {

    private Boolean supportEnrollmentForLoyaltypoints;

    public Boolean getSupportEnrollmentForLoyaltypoints() {
        return supportEnrollmentForLoyaltypoints;
    }
}
