/*
 * Wrapper whose only content is a LoyaltySummaryModel, and its getter may return null.
 */
package com.cytevik.customer.models;

public class LoyaltyProgSummaryResponse {

    private LoyaltySummaryModel loyaltySummaryModel;

    public LoyaltySummaryModel getLoyaltySummaryModel() {
        return loyaltySummaryModel;
    }
}
