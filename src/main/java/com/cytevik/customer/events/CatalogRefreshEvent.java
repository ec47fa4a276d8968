package com.cytevik.customer.events;

/**
 * EventBus message: the service catalog is older than the refresh interval and must be reloaded.
 */
public class CatalogRefreshEvent {
}
