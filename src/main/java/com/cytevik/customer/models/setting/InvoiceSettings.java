package com.cytevik.customer.models.setting;

/** A centre's invoice settings: tax rate, whether prices include the tax, and the suggested tips. */
public class InvoiceSettings {

    private Double taxRate;
    private Boolean taxInclusivePricing;
    private TipSettings tipSettings;

    public Double getTaxRate() {
        return taxRate;
    }

    public Boolean getTaxInclusivePricing() {
        return taxInclusivePricing;
    }

    public TipSettings getTipSettings() {
        return tipSettings;
    }
}
