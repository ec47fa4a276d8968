/*
 * Queue entry of GetWaitTimeForQueueResponse, filled by Gson and read-only: centre, queue number,
 * wait, group invoice, counts and one AppGroupId per appointment group.
 */
package com.cytevik.customer.models.queue.waittime;

import java.util.List;

public class ServiceWaitTime {

    private List<AppGroupId> appGroupIds;
    private String centerId;
    /**
     * waitTime is an int and reads 0 when absent; guestCount and serviceCount are Integer and read
     * null, so check them before unboxing.
     */
    private int waitTime;
    private String queueNumber;
    private String groupInvoiceId;
    private Integer guestCount;
    private Integer serviceCount;
    /**
     * Kept as a raw string; callers parse it themselves.
     */
    private String appointmentTime;

    public List<AppGroupId> getAppGroupIds() {
        return appGroupIds;
    }

    public String getCenterId() {
        return centerId;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public String getQueueNumber() {
        return queueNumber;
    }

    public String getGroupInvoiceId() {
        return groupInvoiceId;
    }

    public Integer getGuestCount() {
        return guestCount;
    }

    public Integer getServiceCount() {
        return serviceCount;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }
}
