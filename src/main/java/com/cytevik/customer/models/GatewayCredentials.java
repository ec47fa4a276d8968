/*
 * Holds a gateway's Stripe publishable key behind its only getter.
 */
package com.cytevik.customer.models;

public class GatewayCredentials {

    private String stripePublishableKey;

    public String getStripePublishableKey() {
        return stripePublishableKey;
    }
}
