package com.cytevik.customer.events;

/**
 * EventBus message: the saved device location changed; center lists re-sort by distance.
 */
public class LocationChangedEvent {
}
