/*
 * Extension that forwards to the companion TicketOverviewViewModel.update for this view model.
 */
package app.core

suspend fun TicketOverviewViewModel.forceUpdate() {
    TicketOverviewViewModel.update(this)
}
