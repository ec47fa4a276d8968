/*
 * Short view of a guest package: its type, its date range, its expiration days, and the
 * userPackageId that identifies it. Every field is read-only and is returned as stored.
 */
package com.cytevik.customer.models.packages;

public class GuestPackageSummaryViewModel {

    private GuestPackageTypeViewModel packageType;
    private GuestPackageDatesViewModel date;
    private Integer expirationDays;
    private String userPackageId;

    public GuestPackageTypeViewModel getPackageType() {
        return packageType;
    }

    public GuestPackageDatesViewModel getDate() {
        return date;
    }

    public Integer getExpirationDays() {
        return expirationDays;
    }

    public String getUserPackageId() {
        return userPackageId;
    }
}
