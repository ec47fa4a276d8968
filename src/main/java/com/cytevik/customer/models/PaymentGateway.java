/*
 * Holder whose only field is the gateway's GatewayCredentials, read through a getter.
 */
package com.cytevik.customer.models;

public class PaymentGateway {

    private GatewayCredentials credentials;

    public GatewayCredentials getCredentials() {
        return credentials;
    }
}
