package de.talnolor.ticketing

/** The payment provider: whether a ticket can be paid. */
interface PaymentService {
    suspend fun testPaymentAvailable(ticketId: String): Boolean
}

/**
 * Stands in for the payment provider (a billing service, not rebuilt): no payment is available unless
 * a test's own call sets [available].
 */
class UnavailablePaymentService : PaymentService {
    var available = false

    override suspend fun testPaymentAvailable(ticketId: String): Boolean = available
}
