/*
 * Read-only membership benefit balance: a monetary balance and quantity, benefit and membership
 * names, a benefit id, scope flags, and a discount type with peak and post-credit peak discounts.
 */
package com.cytevik.customer.models.membership;

public class Balance {

    /**
     * Boxed Double and Integer, so balance and quantity may be null rather than zero.
     */
    private Double balance;
    private Integer quantity;
    private String benefitName;
    private Boolean allServices;
    private String benefitId;
    /**
     * Primitive boolean, so it defaults to false, whereas allServices is a boxed Boolean that may
     * be null.
     */
    private boolean category;
    /**
     * Boxed Integer, and its codes are not interpreted anywhere in this class.
     */
    private Integer discountType;
    private Double peakDiscount;
    private Double postCreditPeakDiscount;
    private String membershipName;

    public Double getBalance() {
        return balance;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getBenefitName() {
        return benefitName;
    }

    public Boolean getAllServices() {
        return allServices;
    }

    public String getBenefitId() {
        return benefitId;
    }

    public boolean isCategory() {
        return category;
    }

    public Integer getDiscountType() {
        return discountType;
    }

    public Double getPeakDiscount() {
        return peakDiscount;
    }

    public Double getPostCreditPeakDiscount() {
        return postCreditPeakDiscount;
    }

    public String getMembershipName() {
        return membershipName;
    }
}
