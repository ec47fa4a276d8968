package com.cytevik.customer.events;

/**
 * EventBus message: the organisation settings changed; sections built from them reload.
 */
public class SettingsChangedEvent {
}
