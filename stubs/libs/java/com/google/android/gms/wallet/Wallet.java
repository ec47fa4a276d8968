// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served here): a plain
// replacement with no payment sheet. Google Pay answers "not ready" and payments end unpaid
// unless a test sets an answer through Wallet.setTestAnswers. Only the members the app calls.
package com.google.android.gms.wallet;

import android.app.Activity;

public final class Wallet {

    private static boolean testReadyToPay;
    private static String testPaymentToken;

    private Wallet() {
    }

    public static PaymentsClient getPaymentsClient(Activity activity, WalletOptions options) {
        return new PaymentsClient(options);
    }

    /**
     * Test hook: whether Google Pay reports itself ready, and the payment-method token (the
     * gateway's JSON) a completed payment sheet hands back; null means the user does not pay.
     */
    public static void setTestAnswers(boolean readyToPay, String paymentToken) {
        testReadyToPay = readyToPay;
        testPaymentToken = paymentToken;
    }

    static boolean isTestReadyToPay() {
        return testReadyToPay;
    }

    static String getTestPaymentToken() {
        return testPaymentToken;
    }

    public static final class WalletOptions {
        final int environment;

        private WalletOptions(int environment) {
            this.environment = environment;
        }

        public static final class Builder {
            private int environment;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment);
            }
        }
    }
}
