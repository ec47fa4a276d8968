package com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership

import com.cytevik.customer.fitnessmodule.data.SelectionDetail

/**
 * Answer to closing a membership or package invoice (POST api/v1/invoices/{id}/close): success once
 * it is paid and the purchase is the guest's; selectionDetail.label says which, error what is due.
 */
data class CloseInvoiceStatus(
    val success: Boolean = false,
    val selectionDetail: Label? = null,
    val error: SelectionDetail? = null
) {
    data class Label(val label: String? = null)
}
