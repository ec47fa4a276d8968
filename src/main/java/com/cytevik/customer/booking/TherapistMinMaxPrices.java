/*
 * Carries twelve price bounds computed elsewhere: a minimum and a maximum for all therapists, for
 * female and for male, once at the regular price and once at the member price. The constructor
 * sets all twelve together. After that, setters can replace only the six regular-price bounds,
 * while the member-price bounds stay as constructed.
 */
package com.cytevik.customer.booking;

/**
 * Lowest and highest therapist prices for the booked services, for all therapists and per gender,
 * at the regular and at the member price. Built by {@link AppointmentUtils#getTherapistMinMaxPrices};
 * Double.MAX_VALUE marks a range with no therapist.
 */
public class TherapistMinMaxPrices {

    /**
     * Boxed Double, so any bound is null if the builder passes null, and unboxing it into a double
     * would then throw.
     */
    private Double minAll;
    private Double maxAll;
    private Double minFemale;
    private Double maxFemale;
    private Double minMale;
    private Double maxMale;
    /**
     * The six member bounds have getters but no setters, so they are fixed at construction.
     */
    private Double minMemberAll;
    private Double maxMemberAll;
    private Double minMemberFemale;
    private Double maxMemberFemale;
    private Double minMemberMale;
    private Double maxMemberMale;

    /**
     * Twelve Double parameters in one row, ordered min then max, for all, female and male, with
     * regular before member. A swapped pair compiles unnoticed.
     */
    public TherapistMinMaxPrices(Double minAll, Double maxAll, Double minFemale, Double maxFemale, Double minMale, Double maxMale,
                                 Double minMemberAll, Double maxMemberAll, Double minMemberFemale, Double maxMemberFemale,
                                 Double minMemberMale, Double maxMemberMale) {
        this.minAll = minAll;
        this.maxAll = maxAll;
        this.minFemale = minFemale;
        this.maxFemale = maxFemale;
        this.minMale = minMale;
        this.maxMale = maxMale;
        this.minMemberAll = minMemberAll;
        this.maxMemberAll = maxMemberAll;
        this.minMemberFemale = minMemberFemale;
        this.maxMemberFemale = maxMemberFemale;
        this.minMemberMale = minMemberMale;
        this.maxMemberMale = maxMemberMale;
    }

    public Double getMinAll() {
        return minAll;
    }

    /**
     * Each setter changes one bound alone, and nothing keeps a minimum at or below its matching
     * maximum.
     */
    public void setMinAll(Double minAll) {
        this.minAll = minAll;
    }

    public Double getMaxAll() {
        return maxAll;
    }

    public void setMaxAll(Double maxAll) {
        this.maxAll = maxAll;
    }

    public Double getMinFemale() {
        return minFemale;
    }

    public void setMinFemale(Double minFemale) {
        this.minFemale = minFemale;
    }

    public Double getMaxFemale() {
        return maxFemale;
    }

    public void setMaxFemale(Double maxFemale) {
        this.maxFemale = maxFemale;
    }

    public Double getMinMale() {
        return minMale;
    }

    public void setMinMale(Double minMale) {
        this.minMale = minMale;
    }

    public Double getMaxMale() {
        return maxMale;
    }

    public void setMaxMale(Double maxMale) {
        this.maxMale = maxMale;
    }

    public Double getMinMemberAll() {
        return minMemberAll;
    }

    public Double getMaxMemberAll() {
        return maxMemberAll;
    }

    public Double getMinMemberFemale() {
        return minMemberFemale;
    }

    public Double getMaxMemberFemale() {
        return maxMemberFemale;
    }

    public Double getMinMemberMale() {
        return minMemberMale;
    }

    public Double getMaxMemberMale() {
        return maxMemberMale;
    }
}
