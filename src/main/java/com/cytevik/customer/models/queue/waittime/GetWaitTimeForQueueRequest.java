/*
 * Body of ApiService.getQueueWaitTimes, filled through its setters and turned into JSON by Gson;
 * it has no getters.
 */
package com.cytevik.customer.models.queue.waittime;

import com.cytevik.customer.models.appointment.SlotBooking;
import java.util.Date;
import java.util.List;

public class GetWaitTimeForQueueRequest {

    /**
     * Primitive fields are always sent: if unset, showGuestInformation goes as false and both
     * coordinates go as 0.0.
     */
    private boolean showGuestInformation;
    private String centerIds;
    private Date endTime;
    private String guestId;
    /**
     * A null slotBookings, guestId, centerIds or date is dropped from the JSON by Gson's default
     * null handling.
     */
    private List<SlotBooking> slotBookings;
    private Date startTime;
    private double userGeoLatitude;
    private double userGeoLongitude;

    public void setShowGuestInformation(boolean showGuestInformation) {
        this.showGuestInformation = showGuestInformation;
    }

    public void setCenterIds(String centerIds) {
        this.centerIds = centerIds;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public void setSlotBookings(List<SlotBooking> slotBookings) {
        this.slotBookings = slotBookings;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setUserGeoLatitude(double userGeoLatitude) {
        this.userGeoLatitude = userGeoLatitude;
    }

    public void setUserGeoLongitude(double userGeoLongitude) {
        this.userGeoLongitude = userGeoLongitude;
    }
}
