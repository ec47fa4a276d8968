/*
 * Pairs a card reader's processor id with its ProcessorSettings, and returns both as stored.
 */
package com.cytevik.customer.models.payment;

public class CardReader {

    private ProcessorSettings processorSettings;
    private String processorId;

    public ProcessorSettings getProcessorSettings() {
        return processorSettings;
    }

    public String getProcessorId() {
        return processorId;
    }
}
