/*
 * Formats amounts with the German locale, which gives a decimal comma and the symbol after the
 * amount: 2.8 in EUR gives "2,80 €".
 */
package de.rendavia.mticket.common;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/** A price with its currency, as "2,80 €". */
public final class PriceFormatter {
    private PriceFormatter() {
    }

    public static String format(BigDecimal price, String currency) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.GERMANY);
        // Currency.getInstance throws for a code that is not ISO 4217.
        format.setCurrency(Currency.getInstance(currency));
        return format.format(price);
    }
}
