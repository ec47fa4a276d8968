package com.cytevik.customer.screen.checkout;

/**
 * Implemented by the activity hosting {@link CheckoutFragment} ({@link CheckoutActivity}); the
 * fragment casts its context to it.
 */
public interface CheckoutHost {

    /**
     * Shows the invoice number and date in the host's toolbar.
     */
    void showInvoiceHeader(String invoiceNumber, String invoiceDate);

    /**
     * Same as {@link #showInvoiceHeader}.
     */
    default void showInvoiceDetails(String invoiceNumber, String invoiceDate) {
        showInvoiceHeader(invoiceNumber, invoiceDate);
    }
}
