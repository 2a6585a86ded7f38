package bookingdata

/** A booking's price: the amount in the currency's smallest unit, and the currency. */
class Price(val amount: Int?, val currency: String?)
