package com.cytevik.customer.models.payment;

import java.util.List;

public class GetUserPaymentAccountsResponse {

    private List<PaymentAccount> paymentAccounts;

    public List<PaymentAccount> getPaymentAccounts() {
        return paymentAccounts;
    }
}
