/*
 * Read-only result of crediting a membership, reporting failure through ErrorModel and a boxed
 * isPaymentAdded flag that may be null.
 */
package com.cytevik.customer.models.membership;

import com.cytevik.customer.models.login.ErrorModel;

public class CreditMembershipResponse {

    private ErrorModel error;
    private Boolean isPaymentAdded;

    public ErrorModel getError() {
        return error;
    }

    public Boolean getIsPaymentAdded() {
        return isPaymentAdded;
    }
}
