package com.cytevik.customer.events;

/**
 * EventBus message: the booked-classes list was laid out; height (px) is what the home screen's
 * upcoming-classes container needs. A height of 0 or less leaves the container as it is.
 */
public class ClassesRefreshEvent {
    public int height;
}
