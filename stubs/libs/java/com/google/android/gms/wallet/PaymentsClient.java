// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served here): a plain
// replacement with no payment sheet. Google Pay answers "not ready" and payments end unpaid
// unless a test sets an answer through Wallet.setTestAnswers. Only the members the app calls.
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {

    private final Wallet.WalletOptions options;

    PaymentsClient(Wallet.WalletOptions options) {
        this.options = options;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(Wallet.isTestReadyToPay());
    }

    /** Completes with the payment the test set up, or with null when nothing is paid. */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        String token = Wallet.getTestPaymentToken();
        return Tasks.forResult(token == null ? null : new PaymentData(new PaymentMethodToken(token)));
    }
}
