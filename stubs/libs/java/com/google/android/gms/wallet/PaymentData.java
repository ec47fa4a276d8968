// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served here): a plain
// replacement with no payment sheet. Google Pay answers "not ready" and payments end unpaid
// unless a test sets an answer through Wallet.setTestAnswers. Only the members the app calls.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {

    static final String EXTRA_PAYMENT_TOKEN = "com.google.android.gms.wallet.PaymentData.token";

    private final PaymentMethodToken paymentMethodToken;

    PaymentData(PaymentMethodToken paymentMethodToken) {
        this.paymentMethodToken = paymentMethodToken;
    }

    /** The payment carried by a payment-sheet result, or null when the intent has none. */
    public static PaymentData getFromIntent(Intent data) {
        String token = data == null ? null : data.getStringExtra(EXTRA_PAYMENT_TOKEN);
        return token == null ? null : new PaymentData(new PaymentMethodToken(token));
    }

    /** No card details are known without the payment sheet. */
    public String getCardInfo() {
        return null;
    }

    /** No shipping address is collected. */
    public String getShippingAddress() {
        return null;
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return paymentMethodToken;
    }
}
