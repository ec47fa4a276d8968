/*
 * Paging data of ReferralDetails; total is null when the server omits it.
 */
package com.cytevik.customer.models.referral;

public class PageDetails {

    private Integer total;

    public Integer getTotal() {
        return total;
    }
}
