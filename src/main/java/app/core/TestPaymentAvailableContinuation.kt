/*
 * Suspends on the payment service's availability check for one ticket id and passes the Boolean
 * result to the callback.
 */
package app.core

import de.talnolor.ticketing.PaymentService

class TestPaymentAvailableContinuation(
    val availability: ResultCallback<Boolean>,
    val service: PaymentService,
    val ticketId: String
) {

    suspend operator fun invoke() {
        availability.onResult(service.testPaymentAvailable(ticketId))
    }
}
