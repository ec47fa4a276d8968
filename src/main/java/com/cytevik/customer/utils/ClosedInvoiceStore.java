package com.cytevik.customer.utils;

import java.util.HashSet;
import java.util.Set;

/** Ids of the invoices the user has closed (paid) from this app, kept in the preferences. */
public class ClosedInvoiceStore {

    private static final String KEY = "closed_invoice_ids";

    public static void add(String invoiceId) {
        if (invoiceId == null) {
            return;
        }
        Set<String> ids = PrefsManager.getStringSet(KEY, new HashSet<>());
        ids.add(invoiceId);
        PrefsManager.putStringSet(KEY, ids);
    }

    public static boolean contains(String invoiceId) {
        return PrefsManager.getStringSet(KEY, new HashSet<>()).contains(invoiceId);
    }
}
