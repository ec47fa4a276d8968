/*
 * Lists the available CardReader entries together with an Error, and hands the list back without
 * copying it.
 */
package com.cytevik.customer.models.payment;

import com.cytevik.customer.models.appointment.Error;
import java.util.List;

public class CardReaderResponse {

    private List<CardReader> cardReaders;
    private Error error;

    public List<CardReader> getCardReaders() {
        return cardReaders;
    }

    public Error getError() {
        return error;
    }
}
