package com.cytevik.customer.events;

/**
 * EventBus message: the service category list redraws after sign-in.
 */
public class ServiceRefreshEvent {
}
