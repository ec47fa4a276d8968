/*
 * Full view of one guest package: its date range, its purchase price, its per-service balances and
 * an expiration day count. It shares GuestPackageDatesViewModel with GuestPackageSummaryViewModel,
 * and it returns every part exactly as stored.
 */
package com.cytevik.customer.models.packages;

import java.util.List;

public class GuestPackageDetailsViewModel {

    private GuestPackageDatesViewModel date;
    private GuestPackagePurchaseViewModel purchase;
    private List<GuestPackageServiceViewModel> services;
    private Integer expirationDays;

    public GuestPackageDatesViewModel getDate() {
        return date;
    }

    public GuestPackagePurchaseViewModel getPurchase() {
        return purchase;
    }

    public List<GuestPackageServiceViewModel> getServices() {
        return services;
    }

    public Integer getExpirationDays() {
        return expirationDays;
    }
}
