package com.cytevik.customer.events;

/**
 * EventBus message: the user picked another center.
 */
public class CenterSelectedEvent {
}
