/*
 * Models an invoice with its price, center, guest, line-item lists, payments, redemptions,
 * feedback flags, identifiers and sale date, and flattens the whole graph into a Parcel so it can
 * move between Android components. Single nested objects go through writeParcelable, lists go
 * through writeTypedList with each element type's CREATOR, and boxed scalars go through
 * writeValue. The parcel constructor must read these in the same order writeToParcel writes them,
 * since Parcel data carries no field names.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class Invoice implements Parcelable {

    private Price price;
    private AppointmentCenter center;
    /**
     * Each list is written as a count followed by its elements. A null list is written as -1 and
     * restored as null by createTypedArrayList, while an empty list comes back empty.
     */
    private List<InvoiceService> invoiceServices;
    private Guest guest;
    private List<Payment> payments;
    private List<InvoiceGiftCard> invoiceGiftCards;
    private List<InvoiceMembership> invoiceMemberships;
    private List<InvoiceProduct> invoiceProducts;
    private List<InvoiceSeriesPackage> invoiceSeriesPackages;
    private String invoiceNumber;
    private List<Redemption> redemptions;
    private Boolean collectFeedback;
    private Integer invoiceTransactionForAutopay;
    private String id;
    private String centerId;
    private String appointmentGroupId;
    /**
     * Primitive, so it cannot be null and defaults to false; it travels as one byte, unlike the
     * Boolean collectFeedback, which can be null.
     */
    private boolean feedbackExpired;
    private String saleDate;

    public Invoice() {
    }

    protected Invoice(Parcel in) {
        price = in.readParcelable(Price.class.getClassLoader());
        center = in.readParcelable(AppointmentCenter.class.getClassLoader());
        // createTypedArrayList uses InvoiceService.CREATOR directly, so no class name is stored
        // per element and every element must be an InvoiceService.
        invoiceServices = in.createTypedArrayList(InvoiceService.CREATOR);
        // The guest is nested as a full Guest parcel, including its memberships list, between the
        // services list and the payments list.
        guest = in.readParcelable(Guest.class.getClassLoader());
        payments = in.createTypedArrayList(Payment.CREATOR);
        invoiceGiftCards = in.createTypedArrayList(InvoiceGiftCard.CREATOR);
        invoiceMemberships = in.createTypedArrayList(InvoiceMembership.CREATOR);
        invoiceProducts = in.createTypedArrayList(InvoiceProduct.CREATOR);
        invoiceSeriesPackages = in.createTypedArrayList(InvoiceSeriesPackage.CREATOR);
        invoiceNumber = in.readString();
        redemptions = in.createTypedArrayList(Redemption.CREATOR);
        collectFeedback = (Boolean) in.readValue(Boolean.class.getClassLoader());
        invoiceTransactionForAutopay = (Integer) in.readValue(Integer.class.getClassLoader());
        id = in.readString();
        centerId = in.readString();
        appointmentGroupId = in.readString();
        // Any non-zero byte reads as true; the writer emits only 1 or 0.
        feedbackExpired = in.readByte() != 0;
        saleDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the class name, which readParcelable needs together with
        // the matching class loader.
        dest.writeParcelable(price, flags);
        dest.writeParcelable(center, flags);
        dest.writeTypedList(invoiceServices);
        dest.writeParcelable(guest, flags);
        dest.writeTypedList(payments);
        dest.writeTypedList(invoiceGiftCards);
        dest.writeTypedList(invoiceMemberships);
        dest.writeTypedList(invoiceProducts);
        dest.writeTypedList(invoiceSeriesPackages);
        dest.writeString(invoiceNumber);
        dest.writeTypedList(redemptions);
        dest.writeValue(collectFeedback);
        dest.writeValue(invoiceTransactionForAutopay);
        dest.writeString(id);
        dest.writeString(centerId);
        dest.writeString(appointmentGroupId);
        dest.writeByte((byte) (feedbackExpired ? 1 : 0));
        dest.writeString(saleDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Invoice> CREATOR = new Creator<Invoice>() {
        @Override
        public Invoice createFromParcel(Parcel in) {
            return new Invoice(in);
        }

        @Override
        public Invoice[] newArray(int size) {
            return new Invoice[size];
        }
    };

    public Price getPrice() {
        return price;
    }

    public AppointmentCenter getCenter() {
        return center;
    }

    public List<InvoiceService> getInvoiceServices() {
        return invoiceServices;
    }

    public Guest getGuest() {
        return guest;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public List<InvoiceGiftCard> getInvoiceGiftCards() {
        return invoiceGiftCards;
    }

    public List<InvoiceMembership> getInvoiceMemberships() {
        return invoiceMemberships;
    }

    public List<InvoiceProduct> getInvoiceProducts() {
        return invoiceProducts;
    }

    public List<InvoiceSeriesPackage> getInvoiceSeriesPackages() {
        return invoiceSeriesPackages;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public List<Redemption> getRedemptions() {
        return redemptions;
    }

    public Boolean getCollectFeedback() {
        return collectFeedback;
    }

    public Integer getInvoiceTransactionForAutopay() {
        return invoiceTransactionForAutopay;
    }

    /**
     * Returns the same boxed value as getInvoiceTransactionForAutopay, so it can be null despite
     * the is prefix.
     */
    public Integer isInvoiceTransactionForAutopay() {
        return invoiceTransactionForAutopay;
    }

    public String getId() {
        return id;
    }

    public String getCenterId() {
        return centerId;
    }

    public String getAppointmentGroupId() {
        return appointmentGroupId;
    }

    public boolean isFeedbackExpired() {
        return feedbackExpired;
    }

    public String getSaleDate() {
        return saleDate;
    }
}
