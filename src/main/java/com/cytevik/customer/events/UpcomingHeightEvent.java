package com.cytevik.customer.events;

/**
 * EventBus message: the measured height, in px, of the upcoming-appointment card, so the home
 * screen can size the container that holds it.
 */
public class UpcomingHeightEvent {
    public int height;
}
