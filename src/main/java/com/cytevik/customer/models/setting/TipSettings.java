/*
 * Three suggested tips of InvoiceSettings in fixed slots; each is null when absent, so check every
 * one before reading its amount.
 */
package com.cytevik.customer.models.setting;

public class TipSettings {

    private SuggestedTip suggestedTip1;
    private SuggestedTip suggestedTip2;
    private SuggestedTip suggestedTip3;

    public SuggestedTip getSuggestedTip1() {
        return suggestedTip1;
    }

    public SuggestedTip getSuggestedTip2() {
        return suggestedTip2;
    }

    public SuggestedTip getSuggestedTip3() {
        return suggestedTip3;
    }
}
