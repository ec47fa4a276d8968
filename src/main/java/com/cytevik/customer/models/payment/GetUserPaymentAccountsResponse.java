/*
 * Carries the user's saved PaymentAccount list and an Error. Callers get the stored list itself,
 * not a copy.
 */
package com.cytevik.customer.models.payment;

import com.cytevik.customer.models.appointment.Error;

import java.util.List;

public class GetUserPaymentAccountsResponse {

    private List<PaymentAccount> paymentAccounts;
    private Error error;

    public Error getError() {
        return error;
    }

    public List<PaymentAccount> getPaymentAccounts() {
        return paymentAccounts;
    }
}
