package com.cytevik.customer.utils;

import java.util.Currency;

/**
 * Currencies by the id the centre settings give them, which is the ISO 4217 numeric code
 * (840 = US dollar), looked up in the JDK's currency data.
 */
public class CurrencyLookup {

    /** A currency: its ISO 4217 letter code. */
    public static class CurrencyInfo {
        private final Currency currency;

        CurrencyInfo(Currency currency) {
            this.currency = currency;
        }

        public String getCode() {
            return currency.getCurrencyCode();
        }
    }

    /** The currency of that ISO 4217 numeric code, or null when the JDK knows none. */
    public static CurrencyInfo getCurrency(int numericCode) {
        for (Currency currency : Currency.getAvailableCurrencies()) {
            if (currency.getNumericCode() == numericCode) {
                return new CurrencyInfo(currency);
            }
        }
        return null;
    }
}
