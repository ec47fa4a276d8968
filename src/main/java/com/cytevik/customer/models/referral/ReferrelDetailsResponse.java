/*
 * Answer of ApiService.getReferralDetails; error carries a server error and referralDetails
 * carries the payload, and either may be null.
 */
package com.cytevik.customer.models.referral;

import com.cytevik.customer.models.appointment.Error;

public class ReferrelDetailsResponse {

    private Error error;
    private ReferralDetails referralDetails;

    public Error getError() {
        return error;
    }

    public ReferralDetails getReferralDetails() {
        return referralDetails;
    }
}
