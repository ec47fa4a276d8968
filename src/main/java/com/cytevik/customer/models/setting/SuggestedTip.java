/*
 * One suggested tip of TipSettings; amount reads 0.0 when absent and isPercent reads null.
 */
package com.cytevik.customer.models.setting;

public class SuggestedTip {

    private double amount;
    private Boolean isPercent;

    public double getAmount() {
        return amount;
    }

    public Boolean getIsPercent() {
        return isPercent;
    }
}
