package com.cytevik.customer.fitnessmodule.payment;

import com.cytevik.customer.fitnessmodule.models.payment.PaymentResult;

/**
 * Saving a card on file before a workshop booking that requires one.
 */
public class CardOnFileManager {

    /** Told once the card-save flow has been handed the booking's payment details. */
    public interface CardSaveListener {
        void onCardSaved(PaymentResult result);
    }
}
