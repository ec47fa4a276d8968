package com.cytevik.customer.app;

/**
 * Posted each time the app comes to the foreground, so screens can refresh their data.
 */
public class DataChangedEvent {
}
