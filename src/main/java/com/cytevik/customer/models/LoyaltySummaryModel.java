/*
 * Read-only loyalty summary with the point balance, its money amount, the tier name, and the tier
 * start and downgrade dates, all exposed through getters only.
 */
package com.cytevik.customer.models;

public class LoyaltySummaryModel {

    private Integer balance;
    private Integer pointsToSpendToStayInSameTierByDowngradeDate;
    private Double balanceAmount;
    private String tierName;
    /**
     * Dates are kept as raw strings, and nothing here parses them or checks their format.
     */
    private String downgradeDate;
    private String startDate;

    public Integer getBalance() {
        return balance;
    }

    public Integer getPointsToSpendToStayInSameTierByDowngradeDate() {
        return pointsToSpendToStayInSameTierByDowngradeDate;
    }

    public Double getBalanceAmount() {
        return balanceAmount;
    }

    public String getTierName() {
        return tierName;
    }

    public String getDowngradeDate() {
        return downgradeDate;
    }

    public String getStartDate() {
        return startDate;
    }
}
