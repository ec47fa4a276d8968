/*
 * Response to an available-time request: the open slots, the future days and an error. Each list
 * or the error may be null when it is absent.
 */
package com.cytevik.customer.models.appointment;

import java.util.List;

public class AvailableTimeResponseModel {

    private List<OpenSlot> openSlots;
    private List<FutureDay> futureDays;
    private Error error;

    public List<OpenSlot> getOpenSlots() {
        return openSlots;
    }

    public List<FutureDay> getFutureDays() {
        return futureDays;
    }

    public Error getError() {
        return error;
    }
}
