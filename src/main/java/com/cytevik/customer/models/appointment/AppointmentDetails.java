/*
 * Parcelable detail of one booked appointment: service and invoice data, the requested therapist
 * and therapist gender, start and end times, its own id, an add-on appointment id and feedback
 * state. The Parcel constructor and writeToParcel walk the ten fields in one shared order. They
 * use writeParcelable for nested objects, writeValue for boxed numbers and flags, and writeString
 * for text, so null survives the round trip for every field. Most fields are read-only; only the
 * id, the times, the therapist and the service have setters.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class AppointmentDetails implements Parcelable {

    private WebstoreCustomServiceModel serviceDetails;
    private Integer requestedTherapistGender;
    private RequestedTherapist therapistDetails;
    private String startTime;
    private WebstoreCustomInvoiceModel invoiceDetails;
    private String id;
    /**
     * Held alongside id as a separate field, and nothing here keeps the two in step.
     */
    private String addonAppointmentId;
    private String endTime;
    private Boolean isFeedbackExpired;
    private Boolean isFeedbackSubmitted;

    public AppointmentDetails() {
    }

    /**
     * readParcelable is given each nested type's class loader so the object can be rebuilt.
     * readValue casts back to Integer or Boolean and yields null where null was written.
     */
    protected AppointmentDetails(Parcel in) {
        serviceDetails = in.readParcelable(WebstoreCustomServiceModel.class.getClassLoader());
        requestedTherapistGender = (Integer) in.readValue(Integer.class.getClassLoader());
        therapistDetails = in.readParcelable(RequestedTherapist.class.getClassLoader());
        startTime = in.readString();
        invoiceDetails = in.readParcelable(WebstoreCustomInvoiceModel.class.getClassLoader());
        id = in.readString();
        addonAppointmentId = in.readString();
        endTime = in.readString();
        // Two separate boxed flags, each possibly null, so a caller must check for null before
        // using either as a boolean.
        isFeedbackExpired = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isFeedbackSubmitted = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor's reads field for field. A new field has to be
        // added at the same position on both sides.
        dest.writeParcelable(serviceDetails, flags);
        dest.writeValue(requestedTherapistGender);
        dest.writeParcelable(therapistDetails, flags);
        dest.writeString(startTime);
        dest.writeParcelable(invoiceDetails, flags);
        dest.writeString(id);
        dest.writeString(addonAppointmentId);
        dest.writeString(endTime);
        dest.writeValue(isFeedbackExpired);
        dest.writeValue(isFeedbackSubmitted);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppointmentDetails> CREATOR = new Creator<AppointmentDetails>() {
        @Override
        public AppointmentDetails createFromParcel(Parcel in) {
            return new AppointmentDetails(in);
        }

        @Override
        public AppointmentDetails[] newArray(int size) {
            return new AppointmentDetails[size];
        }
    };

    public WebstoreCustomServiceModel getServiceDetails() {
        return serviceDetails;
    }

    public Integer getRequestedTherapistGender() {
        return requestedTherapistGender;
    }

    public RequestedTherapist getTherapistDetails() {
        return therapistDetails;
    }

    public String getStartTime() {
        return startTime;
    }

    public WebstoreCustomInvoiceModel getInvoiceDetails() {
        return invoiceDetails;
    }

    public String getId() {
        return id;
    }

    public String getAddonAppointmentId() {
        return addonAppointmentId;
    }

    public String getEndTime() {
        return endTime;
    }

    public Boolean getIsFeedbackExpired() {
        return isFeedbackExpired;
    }

    public Boolean getIsFeedbackSubmitted() {
        return isFeedbackSubmitted;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTherapistDetails(RequestedTherapist therapistDetails) {
        this.therapistDetails = therapistDetails;
    }

    public void setServiceDetails(WebstoreCustomServiceModel serviceDetails) {
        this.serviceDetails = serviceDetails;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
