package com.cytevik.customer.events;

/**
 * EventBus message: the user signed in; screens reload user data.
 */
public class LoginSuccessEvent {
}
