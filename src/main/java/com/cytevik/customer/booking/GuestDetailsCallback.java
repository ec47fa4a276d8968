package com.cytevik.customer.booking;

import com.cytevik.customer.models.appointment.GuestDetailsResponse;

/**
 * Receives the guest details that {@link AppointmentUtils} loads or updates; the response is
 * null when the request failed. The methods are synonyms: {@link AppointmentUtils} calls
 * {@link #onResult}, and each one hands the response on to the next, so an implementer overrides
 * whichever one it names.
 */
public interface GuestDetailsCallback {

    default void onResult(GuestDetailsResponse response) {
        onSuccess(response);
    }

    default void onSuccess(GuestDetailsResponse response) {
        onGuestDetails(response);
    }

    default void onGuestDetails(GuestDetailsResponse response) {
        onGuestDetailsLoaded(response);
    }

    default void onGuestDetailsLoaded(GuestDetailsResponse response) {
    }
}
