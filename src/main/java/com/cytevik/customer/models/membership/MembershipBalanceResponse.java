/*
 * Wraps a list of Balance entries and returns that same list without copying it.
 */
package com.cytevik.customer.models.membership;

import java.util.List;

public class MembershipBalanceResponse {

    private List<Balance> balance;

    public List<Balance> getBalance() {
        return balance;
    }
}
