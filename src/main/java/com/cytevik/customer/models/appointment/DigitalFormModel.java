/*
 * Ties a form detail to an appointment group and a center. It also carries two flags: whether the
 * form belongs to a service, and whether it has been filled. It is Parcelable with full getters
 * and setters, so a screen can pass it on, change it and pass it back. The five fields move
 * through the parcel in one fixed order, and the two booleans are stored as bytes.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class DigitalFormModel implements Parcelable {

    private FormDetail formDetail;
    private String appointmentGrpIdId;
    private boolean serviceForm;
    private String centerId;
    /**
     * Both booleans are primitives, so they default to false and cannot be null.
     */
    private boolean formFilled;

    public DigitalFormModel() {
    }

    protected DigitalFormModel(Parcel in) {
        formDetail = in.readParcelable(FormDetail.class.getClassLoader());
        appointmentGrpIdId = in.readString();
        // Each boolean comes from one byte; any non-zero value reads as true. That matches the 1
        // or 0 written below.
        serviceForm = in.readByte() != 0;
        centerId = in.readString();
        formFilled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested FormDetail may be null; readParcelable restores it with FormDetail's class
        // loader.
        dest.writeParcelable(formDetail, flags);
        dest.writeString(appointmentGrpIdId);
        dest.writeByte((byte) (serviceForm ? 1 : 0));
        dest.writeString(centerId);
        // formFilled is written last, after centerId. The constructor reads it last as well.
        dest.writeByte((byte) (formFilled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DigitalFormModel> CREATOR = new Creator<DigitalFormModel>() {
        @Override
        public DigitalFormModel createFromParcel(Parcel in) {
            return new DigitalFormModel(in);
        }

        @Override
        public DigitalFormModel[] newArray(int size) {
            return new DigitalFormModel[size];
        }
    };

    public FormDetail getFormDetail() {
        return formDetail;
    }

    public void setFormDetail(FormDetail formDetail) {
        this.formDetail = formDetail;
    }

    public String getAppointmentGrpIdId() {
        return appointmentGrpIdId;
    }

    public void setAppointmentGrpIdId(String appointmentGrpIdId) {
        this.appointmentGrpIdId = appointmentGrpIdId;
    }

    public boolean isServiceForm() {
        return serviceForm;
    }

    public void setServiceForm(boolean serviceForm) {
        this.serviceForm = serviceForm;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public boolean isFormFilled() {
        return formFilled;
    }

    public void setFormFilled(boolean formFilled) {
        this.formFilled = formFilled;
    }
}
