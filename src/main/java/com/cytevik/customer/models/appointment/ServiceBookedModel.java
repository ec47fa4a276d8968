/*
 * Holds one booked service with its variant, category details, add-ons, prerequisites, requested
 * therapist, appointment id and a flag for answered mandatory add-ons, and moves it between
 * Android components as a Parcelable. The Parcel constructor reads the fields back in the order
 * writeToParcel writes them, and CREATOR hands that constructor to the framework. Equality and
 * hashing rest only on bookedId, which is the variant id or else the details id. A lookup in a
 * list or set therefore finds a booking without matching its therapist, add-ons or appointment.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public class ServiceBookedModel implements Parcelable {

    private Service service;
    /**
     * Its id, when not null, is the booking's identity in equals and hashCode and takes precedence
     * over serviceCatDetails.
     */
    private Variant variant;
    /**
     * Its id is the fallback identity when the variant or the variant's id is null.
     */
    private ServiceCatDetails serviceCatDetails;
    // the screens read both lists of every booked service: one with no add-ons or prerequisites has empty lists
    private ArrayList<AddOn> addOn = new ArrayList<>();
    private List<ServicePreRequisite> servicePrerequisiteList = new ArrayList<>();
    /**
     * Not part of bookedId, so setting it never changes equality or the hash.
     */
    private ServiceCatDetails serviceVariantCatDetails;
    private RequestedTherapist requestedTherapist;
    private String appointmentId;
    private boolean mandatoryAddOnAnswered;

    public ServiceBookedModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method but not the other shifts every later read onto the wrong data.
     */
    protected ServiceBookedModel(Parcel in) {
        service = in.readParcelable(Service.class.getClassLoader());
        variant = in.readParcelable(Variant.class.getClassLoader());
        serviceCatDetails = in.readParcelable(ServiceCatDetails.class.getClassLoader());
        // Replaces the initial empty list; a list written as null comes back as null, not as an
        // empty list.
        addOn = in.createTypedArrayList(AddOn.CREATOR);
        servicePrerequisiteList = in.createTypedArrayList(ServicePreRequisite.CREATOR);
        serviceVariantCatDetails = in.readParcelable(ServiceCatDetails.class.getClassLoader());
        requestedTherapist = in.readParcelable(RequestedTherapist.class.getClassLoader());
        appointmentId = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        mandatoryAddOnAnswered = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on unchanged to each nested Parcelable.
        dest.writeParcelable(service, flags);
        dest.writeParcelable(variant, flags);
        dest.writeParcelable(serviceCatDetails, flags);
        dest.writeTypedList(addOn);
        dest.writeTypedList(servicePrerequisiteList);
        dest.writeParcelable(serviceVariantCatDetails, flags);
        dest.writeParcelable(requestedTherapist, flags);
        dest.writeString(appointmentId);
        dest.writeByte((byte) (mandatoryAddOnAnswered ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceBookedModel> CREATOR = new Creator<ServiceBookedModel>() {
        @Override
        public ServiceBookedModel createFromParcel(Parcel in) {
            return new ServiceBookedModel(in);
        }

        @Override
        public ServiceBookedModel[] newArray(int size) {
            return new ServiceBookedModel[size];
        }
    };

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public Variant getVariant() {
        return variant;
    }

    public void setVariant(Variant variant) {
        this.variant = variant;
    }

    public ServiceCatDetails getServiceCatDetails() {
        return serviceCatDetails;
    }

    public void setServiceCatDetails(ServiceCatDetails serviceCatDetails) {
        this.serviceCatDetails = serviceCatDetails;
    }

    /**
     * Returns the stored list itself, so adding to it changes this model.
     */
    public ArrayList<AddOn> getAddOn() {
        return addOn;
    }

    /**
     * Keeps an ArrayList as is; any other list is copied into a new ArrayList.
     */
    public void setAddOn(List<AddOn> addOn) {
        // For example, Arrays.asList(a, b) is copied, so later changes to that list are not seen
        // here, while an ArrayList is shared with the caller and null stays null.
        this.addOn = (addOn == null || addOn instanceof ArrayList) ? (ArrayList<AddOn>) addOn : new ArrayList<>(addOn);
    }

    public List<ServicePreRequisite> getServicePrerequisiteList() {
        return servicePrerequisiteList;
    }

    public ServiceCatDetails getServiceVariantCatDetails() {
        return serviceVariantCatDetails;
    }

    public void setServiceVariantCatDetails(ServiceCatDetails serviceVariantCatDetails) {
        this.serviceVariantCatDetails = serviceVariantCatDetails;
    }

    public RequestedTherapist getRequestedTherapist() {
        return requestedTherapist;
    }

    public void setRequestedTherapist(RequestedTherapist requestedTherapist) {
        this.requestedTherapist = requestedTherapist;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setMandatoryAddOnAnswered(boolean mandatoryAddOnAnswered) {
        this.mandatoryAddOnAnswered = mandatoryAddOnAnswered;
    }

    /**
     * Same list as getServicePrerequisiteList(); callers use this spelling when storing it.
     */
    public void setServicePrequisiteList(List<ServicePreRequisite> servicePrerequisiteList) {
        this.servicePrerequisiteList = servicePrerequisiteList;
    }

    /**
     * A booked service is known by its variant's id where it has one, else by its category details' id: the
     * screens find a booking with a probe that carries only those details (and a variant of the same id).
     */
    private String bookedId() {
        // Example: variant id "v1" and details id "s1" give "v1"; a null variant or null variant
        // id gives "s1"; no variant id and null details give null.
        if (variant != null && variant.getId() != null) {
            return variant.getId();
        }
        return serviceCatDetails != null ? serviceCatDetails.getId() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServiceBookedModel)) {
            return false;
        }
        String id = bookedId();
        // With a null id the result is false for every other object, so a model with neither id
        // equals only itself through the identity check above.
        return id != null && id.equals(((ServiceBookedModel) o).bookedId());
    }

    @Override
    public int hashCode() {
        String id = bookedId();
        // The hash follows the variant and details, so set them before using the model as a
        // HashSet element or HashMap key; id-less models fall back to the identity hash, which
        // matches equals.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return "ServiceBookedModel{" +
                "service=" + service +
                ", variant=" + variant +
                ", serviceCatDetails=" + serviceCatDetails +
                ", addOn=" + addOn +
                ", servicePrerequisiteList=" + servicePrerequisiteList +
                ", serviceVariantCatDetails=" + serviceVariantCatDetails +
                ", requestedTherapist=" + requestedTherapist +
                ", appointmentId=" + appointmentId +
                ", mandatoryAddOnAnswered=" + mandatoryAddOnAnswered +
                '}';
    }

    public boolean isMandatoryAddOnAnswered() {
        return mandatoryAddOnAnswered;
    }
}
