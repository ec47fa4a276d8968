/*
 * One service line in a package: its type, plus balance and total counts. Both counts are boxed
 * Integers that may be null.
 */
package com.cytevik.customer.models.packages;

public class GuestPackageServiceViewModel {

    private Integer balance;
    private GuestPackageServiceTypeViewModel serviceTypeInfo;
    private Integer total;

    public Integer getBalance() {
        return balance;
    }

    public GuestPackageServiceTypeViewModel getServiceTypeInfo() {
        return serviceTypeInfo;
    }

    public Integer getTotal() {
        return total;
    }
}
