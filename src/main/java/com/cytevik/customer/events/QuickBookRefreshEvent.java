package com.cytevik.customer.events;

/**
 * EventBus message: the quick-book section reloads.
 */
public class QuickBookRefreshEvent {
}
