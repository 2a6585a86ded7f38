package de.talnolor.utils

import android.content.Context
import app.core.TariffPrice
import java.text.NumberFormat
import java.util.Currency

object TariffUtils {
    /**
     * The price as text in the user's locale ("3,20 €", "from 3,20 € to 5,00 €" with an upper
     * bound); null without a price or amount. The amount is in the currency's smallest unit.
     */
    @JvmStatic
    fun getCurrencyString(context: Context, price: TariffPrice?): String? {
        if (price == null || price.amount < 0) return null
        val locale = context.resources.configuration.locales[0]
        val format = NumberFormat.getCurrencyInstance(locale)
        val currency = price.currency?.let { runCatching { Currency.getInstance(it) }.getOrNull() }
        if (currency != null) format.currency = currency
        val digits = currency?.defaultFractionDigits?.takeIf { it >= 0 } ?: 2
        fun text(amount: Int) = format.format(amount.toBigDecimal().movePointLeft(digits))
        val amount = if (price.upperBound >= 0) "${text(price.amount)} – ${text(price.upperBound)}" else text(price.amount)
        return listOfNotNull(price.prefix, amount, price.suffix).joinToString(" ")
    }
}
