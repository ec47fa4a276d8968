package com.cytevik.customer.screen.checkout;

import com.cytevik.customer.models.appointment.AppliedMembership;
import com.cytevik.customer.models.appointment.Membership;
import com.cytevik.customer.models.appointment.Payment;

import java.util.List;

/**
 * One row of the checkout list built by {@link CheckoutFragment}: a section header (label only), a
 * sold item with its prices, an applied membership or membership credit payment, or the membership
 * picker.
 */
public class CheckoutItem {

    /**
     * The row kinds of {@link CheckoutServiceAdapter}; the value is the adapter's view type.
     */
    public enum ItemType {
        HEADER(0),
        SERVICES(1),
        MEMBERSHIP(2),
        MEMBERSHIP_SELECT(3);

        private final int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String name;
    private String price;
    private String finalPrice;
    private boolean header;
    private boolean membershipSection;
    private boolean showMembershipPicker;
    private AppliedMembership appliedMembership;
    private List<Membership> memberships;
    private Payment payment;
    private String appointmentId;
    private Boolean addOn;

    public CheckoutItem() {
    }

    public CheckoutItem(String name, String price, String finalPrice) {
        this.name = name;
        this.price = price;
        this.finalPrice = finalPrice;
    }

    /**
     * A copy sharing the section flags, the eligible memberships and the applied membership.
     */
    public CheckoutItem(CheckoutItem other) {
        this.name = other.name;
        this.price = other.price;
        this.finalPrice = other.finalPrice;
        this.header = other.header;
        this.membershipSection = other.membershipSection;
        this.showMembershipPicker = other.showMembershipPicker;
        this.appliedMembership = other.appliedMembership;
        this.memberships = other.memberships;
        this.payment = other.payment;
        this.appointmentId = other.appointmentId;
        this.addOn = other.addOn;
    }

    /**
     * The item name, or the label of a header row.
     */
    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        this.name = label;
    }

    public String getPrice() {
        return price;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isMembershipSection() {
        return membershipSection;
    }

    public void setMembershipSection(boolean membershipSection) {
        this.membershipSection = membershipSection;
    }

    public void setShowMembershipPicker(boolean showMembershipPicker) {
        this.showMembershipPicker = showMembershipPicker;
    }

    /**
     * An applied membership or membership credit row.
     */
    public boolean isMembership() {
        return membershipSection;
    }

    /**
     * The row offering the eligible memberships.
     */
    public boolean isMembershipSelect() {
        return showMembershipPicker;
    }

    public AppliedMembership getAppliedMembership() {
        return appliedMembership;
    }

    public void setAppliedMembership(AppliedMembership appliedMembership) {
        this.appliedMembership = appliedMembership;
    }

    public List<Membership> getMemberships() {
        return memberships;
    }

    public void setMemberships(List<Membership> memberships) {
        this.memberships = memberships;
    }

    /**
     * The membership credit payment this row shows.
     */
    public Payment getAppliedCreditPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    /**
     * The key of this service's add-ons in the map built by AppUtils.groupAddOnsByParent: the
     * parent appointment id.
     */
    public String getServiceKey() {
        return appointmentId;
    }

    public void setAddOn(Boolean addOn) {
        this.addOn = addOn;
    }

    /**
     * Add-on rows are not shown on their own; they appear under their parent service.
     */
    public boolean isServiceHidden() {
        return addOn != null && addOn;
    }
}
