/*
 * Lists Authorization entries together with an Error. The list is returned as stored, so callers
 * may receive null.
 */
package com.cytevik.customer.models.payment;

import com.cytevik.customer.models.appointment.Error;

import java.util.List;

public class AuthorizationResponseModel {

    private List<Authorization> authorizations;
    private Error error;

    public Error getError() {
        return error;
    }

    public List<Authorization> getAuthorizations() {
        return authorizations;
    }
}
