package com.cytevik.customer.helper;

import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.CheckoutResponseModel;
import com.cytevik.customer.models.appointment.InvoiceService;

/**
 * Tip arithmetic of the checkout screens.
 */
public final class TipCalculator {

    private TipCalculator() {
    }

    /**
     * The sales price of the invoice services whose service allows tips: the base a tip is
     * offered on. A null checkout or a missing invoice gives 0.0.
     */
    public static double sumTipEligibleSales(CheckoutResponseModel checkoutModel) {
        double total = 0.0;
        if (checkoutModel == null || checkoutModel.getInvoice() == null
                || checkoutModel.getInvoice().getInvoiceServices() == null) {
            return total;
        }
        for (InvoiceService invoiceService : checkoutModel.getInvoice().getInvoiceServices()) {
            AppointmentService appointmentService = invoiceService == null ? null : invoiceService.getAppointmentService();
            if (appointmentService != null && appointmentService.getPrice() != null
                    && appointmentService.getService() != null
                    && appointmentService.getService().isTipsEnabledForService()) {
                total += appointmentService.getPrice().getSales();
            }
        }
        return total;
    }
}
