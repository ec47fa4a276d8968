package com.cytevik.customer.models.payment;

import java.util.List;

public class AuthorizationResponseModel {

    private List<Authorization> authorizations;

    public List<Authorization> getAuthorizations() {
        return authorizations;
    }
}
