/*
 * Carries one form's flags, identifiers and names, and copies them to and from a Parcel so the
 * record can move between Android components. The parcel constructor reads the seventeen fields in
 * exactly the order writeToParcel writes them. The getters expose the values, and only the service
 * display name can change afterwards.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class FormDetail implements Parcelable {

    private Integer formType;
    private String formId;
    /**
     * Primitive, unlike the boxed flags below, so it defaults to false and cannot be null; the
     * parcel stores it as a single byte.
     */
    private boolean serviceForm;
    private String serviceName;
    private Boolean isActiveForm;
    private Integer formFilledStatus;
    private Boolean viewonly;
    private Boolean isFormLocked;
    private Boolean isReplaced;
    private Boolean submitted;
    private Boolean htmlChanged;
    private Boolean filled;
    private String ownerId;
    private String serviceDisplayName;
    private String name;
    private String newFormId;
    private String appointmentId;

    public FormDetail() {
    }

    /**
     * Reads must mirror writeToParcel field for field. Inserting, removing or reordering one line
     * on either side shifts every later value and mis-types it, such as reading a string where a
     * Boolean was written.
     */
    protected FormDetail(Parcel in) {
        formType = (Integer) in.readValue(Integer.class.getClassLoader());
        formId = in.readString();
        // Any non-zero byte becomes true; writeToParcel only ever writes 1 or 0.
        serviceForm = in.readByte() != 0;
        serviceName = in.readString();
        // Boxed flags go through readValue, which keeps null distinct from false, so a flag that
        // was null when written stays null after unpacking.
        isActiveForm = (Boolean) in.readValue(Boolean.class.getClassLoader());
        formFilledStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        viewonly = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isFormLocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isReplaced = (Boolean) in.readValue(Boolean.class.getClassLoader());
        submitted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        htmlChanged = (Boolean) in.readValue(Boolean.class.getClassLoader());
        filled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        ownerId = in.readString();
        serviceDisplayName = in.readString();
        name = in.readString();
        newFormId = in.readString();
        appointmentId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(formType);
        dest.writeString(formId);
        // Encodes the primitive flag as 1 for true and 0 for false, matching the readByte check in
        // the parcel constructor.
        dest.writeByte((byte) (serviceForm ? 1 : 0));
        dest.writeString(serviceName);
        dest.writeValue(isActiveForm);
        dest.writeValue(formFilledStatus);
        dest.writeValue(viewonly);
        dest.writeValue(isFormLocked);
        dest.writeValue(isReplaced);
        dest.writeValue(submitted);
        dest.writeValue(htmlChanged);
        dest.writeValue(filled);
        dest.writeString(ownerId);
        dest.writeString(serviceDisplayName);
        dest.writeString(name);
        dest.writeString(newFormId);
        dest.writeString(appointmentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FormDetail> CREATOR = new Creator<FormDetail>() {
        @Override
        public FormDetail createFromParcel(Parcel in) {
            return new FormDetail(in);
        }

        @Override
        public FormDetail[] newArray(int size) {
            return new FormDetail[size];
        }
    };

    public Integer getFormType() {
        return formType;
    }

    public String getFormId() {
        return formId;
    }

    public boolean getServiceForm() {
        return serviceForm;
    }

    public String getServiceName() {
        return serviceName;
    }

    public Boolean getIsActiveForm() {
        return isActiveForm;
    }

    public Integer getFormFilledStatus() {
        return formFilledStatus;
    }

    public Boolean getViewonly() {
        return viewonly;
    }

    public Boolean getIsFormLocked() {
        return isFormLocked;
    }

    public Boolean getIsReplaced() {
        return isReplaced;
    }

    public Boolean getSubmitted() {
        return submitted;
    }

    public Boolean getHtmlChanged() {
        return htmlChanged;
    }

    public Boolean getFilled() {
        return filled;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getServiceDisplayName() {
        return serviceDisplayName;
    }

    /**
     * No other field can change after construction or unpacking; the new value is included in any
     * later writeToParcel call.
     */
    public void setServiceDisplayName(String serviceDisplayName) {
        this.serviceDisplayName = serviceDisplayName;
    }

    public String getName() {
        return name;
    }

    public String getNewFormId() {
        return newFormId;
    }

    public String getAppointmentId() {
        return appointmentId;
    }
}
