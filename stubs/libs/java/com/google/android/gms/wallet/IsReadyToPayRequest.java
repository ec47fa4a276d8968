// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served here): a plain
// replacement with no payment sheet. Google Pay answers "not ready" and payments end unpaid
// unless a test sets an answer through Wallet.setTestAnswers. Only the members the app calls.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

public final class IsReadyToPayRequest {

    final List<Integer> allowedPaymentMethods = new ArrayList<>();

    private IsReadyToPayRequest() {
    }

    public static Builder newBuilder() {
        return new IsReadyToPayRequest().new Builder();
    }

    public final class Builder {
        public Builder addAllowedPaymentMethod(int method) {
            allowedPaymentMethods.add(method);
            return this;
        }

        public IsReadyToPayRequest build() {
            return IsReadyToPayRequest.this;
        }
    }
}
