/*
 * Represents one quick-book appointment at a center: the center's id and name, a flag for parallel
 * services, an invoice id and the list of booked services. These are parceled in a fixed order,
 * and the services list is handled element by element through QBApptService.CREATOR.
 * QuickBookAppointmentsResponseV2 holds a list of these objects.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class QBApptBooking implements Parcelable {

    private String centerId;
    private String centerName;
    private Boolean enableParallelServicesCenter;
    private String invoiceId;
    private List<QBApptService> services;

    public QBApptBooking() {
    }

    protected QBApptBooking(Parcel in) {
        centerId = in.readString();
        centerName = in.readString();
        // Boxed Boolean read through readValue, so true, false and unknown (null) all survive the
        // round trip.
        enableParallelServicesCenter = (Boolean) in.readValue(Boolean.class.getClassLoader());
        invoiceId = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null; otherwise it
        // returns a new ArrayList of rebuilt services.
        services = in.createTypedArrayList(QBApptService.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(centerId);
        dest.writeString(centerName);
        dest.writeValue(enableParallelServicesCenter);
        dest.writeString(invoiceId);
        dest.writeTypedList(services);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QBApptBooking> CREATOR = new Creator<QBApptBooking>() {
        @Override
        public QBApptBooking createFromParcel(Parcel in) {
            return new QBApptBooking(in);
        }

        @Override
        public QBApptBooking[] newArray(int size) {
            return new QBApptBooking[size];
        }
    };

    public String getCenterId() {
        return centerId;
    }

    public String getCenterName() {
        return centerName;
    }

    public Boolean getEnableParallelServicesCenter() {
        return enableParallelServicesCenter;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public List<QBApptService> getServices() {
        return services;
    }
}
