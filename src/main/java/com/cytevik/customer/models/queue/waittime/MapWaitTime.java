/*
 * One centre's entry in the wait-time answer, filled by Gson; message is its only field with a
 * setter, so a caller can replace the server's text.
 */
package com.cytevik.customer.models.queue.waittime;

import com.cytevik.customer.models.appointment.Center;

public class MapWaitTime {

    private Center center;
    private String message;
    /**
     * outsideRange and waitTime are primitives, so keys missing from the JSON read as false and 0.
     */
    private boolean outsideRange;
    private String centerId;
    /**
     * distance arrives as text, not as a number.
     */
    private String distance;
    private int waitTime;

    public Center getCenter() {
        return center;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isOutsideRange() {
        return outsideRange;
    }

    public String getCenterId() {
        return centerId;
    }

    public String getDistance() {
        return distance;
    }

    public int getWaitTime() {
        return waitTime;
    }
}
