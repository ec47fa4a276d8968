/*
 * Parcelable bundle that seeds a queue booking with a Guest, a list of AppointmentService entries
 * and a RequestedTherapist. It is built empty and filled through setters, then flattened and
 * rebuilt in the order guest, services, therapist.
 */
package com.cytevik.customer.models.queue.direction;

import android.os.Parcel;
import android.os.Parcelable;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.Guest;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import java.util.List;

public class QueueBookingInitializationModel implements Parcelable {

    private Guest guest;
    private List<AppointmentService> serviceList;
    private RequestedTherapist requestedTherapist;

    public QueueBookingInitializationModel() {
    }

    /**
     * The service list is rebuilt through AppointmentService.CREATOR into a new ArrayList, so the
     * restored list is a different object from the one that was set. A list written as null comes
     * back as null.
     */
    protected QueueBookingInitializationModel(Parcel in) {
        guest = in.readParcelable(Guest.class.getClassLoader());
        serviceList = in.createTypedArrayList(AppointmentService.CREATOR);
        requestedTherapist = in.readParcelable(RequestedTherapist.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(guest, flags);
        // writeTypedList requires every element to be an AppointmentService Parcelable. This call
        // must stay between the two writeParcelable calls to match the read order in the
        // constructor.
        dest.writeTypedList(serviceList);
        dest.writeParcelable(requestedTherapist, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this field to rebuild the model from a Parcel and to allocate arrays of it.
     */
    public static final Creator<QueueBookingInitializationModel> CREATOR = new Creator<QueueBookingInitializationModel>() {
        @Override
        public QueueBookingInitializationModel createFromParcel(Parcel in) {
            return new QueueBookingInitializationModel(in);
        }

        @Override
        public QueueBookingInitializationModel[] newArray(int size) {
            return new QueueBookingInitializationModel[size];
        }
    };

    public Guest getGuest() {
        return guest;
    }

    public void setGuest(Guest guest) {
        this.guest = guest;
    }

    public List<AppointmentService> getServiceList() {
        return serviceList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getServiceList.
     */
    public void setServiceList(List<AppointmentService> serviceList) {
        this.serviceList = serviceList;
    }

    public RequestedTherapist getRequestedTherapist() {
        return requestedTherapist;
    }

    public void setRequestedTherapist(RequestedTherapist requestedTherapist) {
        this.requestedTherapist = requestedTherapist;
    }
}
