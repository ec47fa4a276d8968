package com.cytevik.customer.events;

/**
 * EventBus message: the user confirmed the self check-in for the current appointment.
 */
public class CheckinEvent {
}
