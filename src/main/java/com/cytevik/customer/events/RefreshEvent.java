package com.cytevik.customer.events;

/**
 * EventBus message: the upcoming appointments reload.
 */
public class RefreshEvent {
}
