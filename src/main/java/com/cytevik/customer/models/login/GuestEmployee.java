/*
 * Profile of a signed-in guest: contact details, address, marketing and transactional preference
 * strings, memberships, loyalty points and an Organization. Names, email, phone, id, preferences,
 * memberships and organization have setters. Address fields, user name and loyalty points are
 * read-only here. It implements Cloneable and overrides clone with a shallow copy, so object
 * fields stay shared between the copy and the original.
 */
package com.cytevik.customer.models.login;

import com.cytevik.customer.models.appointment.Membership;
import java.util.List;

public class GuestEmployee implements Cloneable {

    private com.cytevik.customer.models.orgcatalog.Organization organization;

    private LoyaltyPoints loyaltyPoints;

    private String email;
    private String guestPhone;
    private String guestFName;
    private String guestLName;
    /**
     * setMemberships keeps the caller's list reference, so a clone and its original keep seeing
     * the same list until one of them is given a new list.
     */
    private List<Membership> memberships;
    private String address1;
    private String address2;
    private String city;
    private String countryName;
    private String id;
    private String stateName;
    private String zipCode;
    /**
     * Preference fields are Strings, not booleans, and are stored exactly as passed to their
     * setters; no parsing happens here.
     */
    private String receiveMarketingEMail;
    private String receiveMarketingSMS;
    private String receiveTransactionalSMS;
    private String userName;

    public String getEmail() {
        return email;
    }

    public String getGuestPhone() {
        return guestPhone;
    }

    public String getGuestFName() {
        return guestFName;
    }

    public String getGuestLName() {
        return guestLName;
    }

    public List<Membership> getMemberships() {
        return memberships;
    }

    public void setMemberships(List<Membership> memberships) {
        this.memberships = memberships;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getId() {
        return id;
    }

    /**
     * Replaces only this object's id, so after clone a copy can take a new id without touching the
     * original.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getStateName() {
        return stateName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getReceiveMarketingEMail() {
        return receiveMarketingEMail;
    }

    public void setReceiveMarketingEMail(String receiveMarketingEMail) {
        this.receiveMarketingEMail = receiveMarketingEMail;
    }

    public String getReceiveMarketingSMS() {
        return receiveMarketingSMS;
    }

    public void setReceiveMarketingSMS(String receiveMarketingSMS) {
        this.receiveMarketingSMS = receiveMarketingSMS;
    }

    public String getReceiveTransactionalSMS() {
        return receiveTransactionalSMS;
    }

    public void setReceiveTransactionalSMS(String receiveTransactionalSMS) {
        this.receiveTransactionalSMS = receiveTransactionalSMS;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGuestPhone(String guestPhone) {
        this.guestPhone = guestPhone;
    }

    public void setGuestFName(String guestFName) {
        this.guestFName = guestFName;
    }

    public void setGuestLName(String guestLName) {
        this.guestLName = guestLName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Shallow copy: the copy shares the memberships list with the original.
     */
    @Override
    public Object clone() {
        // super.clone copies every field value into a new GuestEmployee, so strings and object
        // references are shared, not duplicated.
        try {
            // Besides memberships, the organization and loyaltyPoints references are shared too,
            // so any change made inside those objects shows in both copies.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen while the class implements Cloneable. Wrapping it in
            // AssertionError lets clone leave the checked exception out of its signature.
            throw new AssertionError(e);
        }
    }

    public LoyaltyPoints getLoyaltyPoints() {
        return loyaltyPoints;
    }

    public com.cytevik.customer.models.orgcatalog.Organization getOrganization() {
        return organization;
    }

    public void setOrganization(com.cytevik.customer.models.orgcatalog.Organization organization) {
        this.organization = organization;
    }
}
