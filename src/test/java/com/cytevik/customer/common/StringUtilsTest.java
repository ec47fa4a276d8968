/*
 * Parses server-shaped JSON with Gson into the appointment models and runs the StringUtils helpers
 * on them. These cover category sorting, the redemption total and labels, and the payment option
 * labels.
 */
package com.cytevik.customer.common;

import static org.junit.Assert.assertEquals;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.models.appointment.CatalogServiceCategoryResponse;
import com.cytevik.customer.models.appointment.Category;
import com.cytevik.customer.models.appointment.Invoice;
import com.cytevik.customer.models.appointment.PaymentOption;
import com.cytevik.customer.models.appointment.Redemption;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the home screen and the payment screens take from StringUtils, on the server's JSON. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest extends AppTestBase {

    private final Gson gson = new Gson();

    @Test
    public void categoriesWithASortOrderComeFirstInOrderTheRestKeepTheirPlace() {
        // Input order is Nails, Hair(3), Spa, Face(1), Brows(2). The ranked entries come first by
        // sortOrder 1, 2, 3 (Face, Brows, Hair), then the unranked ones in input order (Nails,
        // Spa).
        CatalogServiceCategoryResponse response = gson.fromJson("{\"categories\":["
                + "{\"name\":\"Nails\"},{\"name\":\"Hair\",\"sortOrder\":3},{\"name\":\"Spa\"},"
                + "{\"name\":\"Face\",\"sortOrder\":1},{\"name\":\"Brows\",\"sortOrder\":2}]}",
                CatalogServiceCategoryResponse.class);
        StringUtils.sortCategories(response);
        List<String> names = new ArrayList<>();
        for (Category category : response.getCategories()) names.add(category.getName());
        assertEquals(List.of("Face", "Brows", "Hair", "Nails", "Spa"), names);
    }

    @Test
    public void redemptionsAndPaymentsShowTheirNamesAndTotals() {
        // The amounts are 20.0, 5.5 and 100.0, and only the last has no option, so the expected
        // total is 20.0 + 5.5 = 25.5.
        Invoice invoice = gson.fromJson("{\"redemptions\":["
                + "{\"amount\":20.0,\"option\":{\"mode\":0,\"name\":\"GC12345678\"}},"
                + "{\"amount\":5.5,\"option\":{\"mode\":1,\"name\":\"Gold membership\"}},"
                + "{\"amount\":100.0}]}", Invoice.class);
        // Redemptions without an option stay out of the total.
        assertEquals(25.5, StringUtils.getRedemptionTotal(invoice), 0.001);
        List<Redemption> redemptions = invoice.getRedemptions();
        // Mode 0 shows the gift-card label plus the last four characters of the name, so
        // GC12345678 gives 5678. Mode 1 shows the name itself, and mode 7 gives an empty string.
        assertEquals("Gift card value label: 5678", StringUtils.getRedemptionDisplayName(redemptions.get(0)));
        assertEquals("Gold membership", StringUtils.getRedemptionDisplayName(redemptions.get(1)));
        assertEquals("", StringUtils.getRedemptionDisplayName(
                gson.fromJson("{\"option\":{\"mode\":7,\"name\":\"Cash\"}}", Redemption.class)));

        // Mode 1 with a card number shows its last four digits, and without one falls back to the
        // payment name. Mode 2 with the short number 77 shows all of it.
        assertEquals("Card ending with 4242", StringUtils.getPaymentDisplayName(gson.fromJson(
                "{\"paymentMode\":1,\"paymentName\":\"Visa\",\"cardNumber\":\"4111111111114242\"}", PaymentOption.class)));
        assertEquals("Visa", StringUtils.getPaymentDisplayName(gson.fromJson(
                "{\"paymentMode\":1,\"paymentName\":\"Visa\"}", PaymentOption.class)));
        assertEquals("Gift card value label: 77", StringUtils.getPaymentDisplayName(gson.fromJson(
                "{\"paymentMode\":2,\"paymentName\":\"Gift card\",\"cardNumber\":\"77\"}", PaymentOption.class)));
    }
}
