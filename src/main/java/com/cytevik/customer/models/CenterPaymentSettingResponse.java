/*
 * Wraps a centre's payment gateway object behind one getter.
 */
package com.cytevik.customer.models;

public class CenterPaymentSettingResponse {

    private PaymentGateway paymentGateway;

    public PaymentGateway getPaymentGateway() {
        return paymentGateway;
    }
}
