/*
 * Write-only request to credit a membership, holding a total amount alongside separate product and
 * service amounts and the membership id.
 */
package com.cytevik.customer.models.membership;

public class CreditMembershipRequest {

    /**
     * Primitive doubles default to 0.0, so any amount left unset reads as zero.
     */
    private double amount;
    private String membershipId;
    private double productAmount;
    private double serviceAmount;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public void setProductAmount(double productAmount) {
        this.productAmount = productAmount;
    }

    public void setServiceAmount(double serviceAmount) {
        this.serviceAmount = serviceAmount;
    }
}
