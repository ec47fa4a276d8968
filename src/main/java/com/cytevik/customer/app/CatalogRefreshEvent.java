package com.cytevik.customer.app;

/**
 * Posted when the app comes to the foreground and the catalog was last loaded longer ago than the
 * refresh interval, so screens showing it reload it.
 */
public class CatalogRefreshEvent {
}
