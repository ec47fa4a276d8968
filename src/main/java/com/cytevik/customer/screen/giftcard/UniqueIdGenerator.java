package com.cytevik.customer.screen.giftcard;

import com.cytevik.customer.models.appointment.Price;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives each gift card amount put in the cart an id of its own, so that two cards of the same
 * price stay separate cart entries. 0 stays free: it marks an amount with no cart entry.
 */
public final class UniqueIdGenerator {

    private static final AtomicInteger LAST_ID = new AtomicInteger();

    private UniqueIdGenerator() {
    }

    /**
     * Returns a new positive id for an amount of the given price; ids are never repeated while the
     * app runs.
     */
    public static int generate(Price price) {
        return LAST_ID.incrementAndGet();
    }
}
