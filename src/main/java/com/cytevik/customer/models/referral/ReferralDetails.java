/*
 * Payload of ReferrelDetailsResponse: the guest's referral code and invitation link, the referrals
 * with their PageDetails, and the award limit.
 */
package com.cytevik.customer.models.referral;

import java.util.List;

public class ReferralDetails {

    private PageDetails pageDetails;
    private List<Referral> referrals;
    private String referralCode;
    private String invitationLink;
    /**
     * An Integer, so it is null when the server sends no limit; check it before unboxing.
     */
    private Integer referralAwardLimit;

    public PageDetails getPageDetails() {
        return pageDetails;
    }

    public List<Referral> getReferrals() {
        return referrals;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getInvitationLink() {
        return invitationLink;
    }

    public Integer getReferralAwardLimit() {
        return referralAwardLimit;
    }
}
