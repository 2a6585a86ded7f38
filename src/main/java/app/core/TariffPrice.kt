package app.core

/** A price in the smallest currency unit; -1 marks a missing amount or upper bound. */
class TariffPrice(
    val amount: Int,
    val prefix: String?,
    val suffix: String?,
    val currency: String?,
    val upperBound: Int,
)
