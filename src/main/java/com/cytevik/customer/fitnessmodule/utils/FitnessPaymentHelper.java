package com.cytevik.customer.fitnessmodule.utils;

import com.cytevik.customer.fitnessmodule.data.payment.FitnessPaymentIntentData;

/**
 * What a payment screen needs to know about a fitness purchase it was opened for.
 */
public class FitnessPaymentHelper {

    public static final FitnessPaymentHelper INSTANCE = new FitnessPaymentHelper();

    /** The payment is for a class or workshop purchase rather than a salon invoice. */
    public boolean isFitnessPayment(FitnessPaymentIntentData data) {
        return data != null;
    }

    /** A membership that renews itself, so the card is kept for later charges. */
    public boolean isRecurringPayment(FitnessPaymentIntentData data) {
        return data != null && Boolean.TRUE.equals(data.isAutoRenew());
    }
}
