package com.cytevik.customer.events;

/**
 * Posted when the user signs in from the center details sheet. It is a sign-in like any other, so
 * EventBus also delivers it to the {@link LoginSuccessEvent} subscribers.
 */
public class UserLoggedInEvent extends LoginSuccessEvent {
}
