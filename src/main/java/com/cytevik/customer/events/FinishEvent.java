package com.cytevik.customer.events;

/**
 * EventBus message: the current booking flow is over and its screens close.
 */
public class FinishEvent {
}
