/*
 * Answer of searchQueueGuests and addQueueGuest holding the matched guest profiles; guests is null
 * when the JSON has no such key.
 */
package com.cytevik.customer.models.queue.guest;

import com.cytevik.customer.models.appointment.Guest;
import java.util.List;

public class SearchGuestsResponse {

    private List<Guest> guests;

    public List<Guest> getGuests() {
        return guests;
    }
}
