package com.cytevik.customer.booking;

import com.cytevik.customer.models.enums.Gender;

/**
 * What one therapist would charge for the booked services: the total at the regular price, the
 * total at the member price (null when there is none) and the therapist's gender, from which
 * {@link AppointmentUtils#getTherapistMinMaxPrices} builds the price ranges per gender.
 */
public class TherapistPriceRangeData {

    private Double totalPrice;
    private Double memberTotalPrice;
    private Gender gender;

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Double getMemberTotalPrice() {
        return memberTotalPrice;
    }

    public void setMemberTotalPrice(Double memberTotalPrice) {
        this.memberTotalPrice = memberTotalPrice;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * The therapist's price for the range: the regular total.
     */
    public Double getPrice() {
        return totalPrice;
    }

    /**
     * The therapist's member price for the range: the member total.
     */
    public Double getMemberPrice() {
        return memberTotalPrice;
    }
}
