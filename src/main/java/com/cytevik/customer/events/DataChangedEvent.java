package com.cytevik.customer.events;

/**
 * EventBus message: the app came back to the foreground; lists showing appointment times redraw.
 */
public class DataChangedEvent {
}
