package bookingdata

/** A row of the payment overview: one invoice period of the user's bookings. */
class InvoiceEntry(val data: Data) {
    /**
     * The period (ISO-8601 dates), the payment's status (PAYMENT_COMPLETED, PAYMENT_FAILED,
     * REFUND_REQUIRED, ...), the amount in the currency's smallest unit and the invoices summed up.
     */
    class Data(val period: Period?, val status: String?, val amount: Int, val invoiceSummary: InvoiceSummary)

    class Period(val start: String?, val end: String?)

    class InvoiceSummary(val invoices: List<Invoice>?)

    class Invoice(val currency: String?)
}
