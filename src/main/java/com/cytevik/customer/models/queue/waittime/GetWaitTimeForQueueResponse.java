/*
 * Answer of getQueueWaitTimes: the signed-in guest's own queue entry in serviceWaitTime, the
 * centre entries in mapWaitTime, and error when the server reports one.
 */
package com.cytevik.customer.models.queue.waittime;

import com.cytevik.customer.models.appointment.Error;
import java.util.List;

public class GetWaitTimeForQueueResponse {

    private ServiceWaitTime serviceWaitTime;
    private Error error;
    private List<MapWaitTime> mapWaitTime;

    public ServiceWaitTime getServiceWaitTime() {
        return serviceWaitTime;
    }

    public Error getError() {
        return error;
    }

    public List<MapWaitTime> getMapWaitTime() {
        return mapWaitTime;
    }
}
