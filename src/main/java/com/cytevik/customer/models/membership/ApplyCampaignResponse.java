/*
 * Result of applying a campaign, with an Error and two flags.
 */
package com.cytevik.customer.models.membership;

import com.cytevik.customer.models.appointment.Error;

public class ApplyCampaignResponse {

    private Error error;
    /**
     * success is boxed and may be null, while applied is primitive and defaults to false.
     */
    private Boolean success;
    private boolean applied;

    public Error getError() {
        return error;
    }

    public Boolean getSuccess() {
        return success;
    }

    public boolean isApplied() {
        return applied;
    }
}
