/*
 * One referral in ReferralDetails.referrals, read-only and filled by Gson.
 */
package com.cytevik.customer.models.referral;

public class Referral {

    private String awardName;
    /**
     * awardStatus and awardType are Integer codes that are null when absent; redemptionDate stays
     * an unparsed string.
     */
    private Integer awardStatus;
    private Integer awardType;
    private String redemptionDate;
    private String referredGuest;

    public String getAwardName() {
        return awardName;
    }

    public Integer getAwardStatus() {
        return awardStatus;
    }

    public Integer getAwardType() {
        return awardType;
    }

    public String getRedemptionDate() {
        return redemptionDate;
    }

    public String getReferredGuest() {
        return referredGuest;
    }
}
