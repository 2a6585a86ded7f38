package de.talnolor.ticketing

import android.app.Activity

/** A bought ticket as the ticket list shows it: its state, whether it expired, and its error page when it failed. */
class Ticket(
    val title: String,
    val status: State?,
    val isExpired: Boolean,
    val errorURL: String?,
    val httpStatus: Int,
) {
    enum class State { VALID, PENDING, ERROR }
}

/** Shows tickets of the kinds it can fetch. */
interface TicketFetcher {
    fun canFetch(ticket: Ticket): Boolean

    fun showTicket(activity: Activity, ticket: Ticket)
}
