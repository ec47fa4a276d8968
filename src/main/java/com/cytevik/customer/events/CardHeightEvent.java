package com.cytevik.customer.events;

/**
 * The upcoming-appointment card reports its height under this name; it is the same message as
 * {@link UpcomingHeightEvent}, which EventBus delivers it to.
 */
public class CardHeightEvent extends UpcomingHeightEvent {
}
