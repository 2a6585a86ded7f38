package de.talnolor.utils

import android.content.Context
import app.core.TariffPrice

// Booking and payment rows.

/** [amount] (in the currency's smallest unit) written with [currency] in the user's locale. */
fun Context.getCurrencyString(amount: Int, currency: String?): String =
    TariffUtils.getCurrencyString(this, TariffPrice(amount, null, null, currency, -1)) ?: ""

/** [block] of [a] and [b] when neither is null, else null. */
inline fun <A : Any, B : Any, R> withNonNulls(a: A?, b: B?, block: (A, B) -> R): R? =
    if (a != null && b != null) block(a, b) else null
