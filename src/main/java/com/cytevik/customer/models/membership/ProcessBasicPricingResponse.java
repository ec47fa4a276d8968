/*
 * Reports the outcome of a pricing call as an Error and a Boolean success flag. Both stay null
 * unless they are set outside this class.
 */
package com.cytevik.customer.models.membership;

import com.cytevik.customer.models.appointment.Error;

public class ProcessBasicPricingResponse {

    private Error error;
    private Boolean success;

    public Error getError() {
        return error;
    }

    public Boolean getSuccess() {
        return success;
    }
}
