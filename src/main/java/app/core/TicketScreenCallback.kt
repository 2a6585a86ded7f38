package app.core

/** What a [ScreenCallbackHost] tells the ticket shop: a result page the shop should show. */
class TicketScreenCallback(val fragment: TicketWebFragment) {
    fun onWebViewResult(url: String, shpContext: String?, reconKey: String?) =
        fragment.notifyWebViewResult(url, shpContext, reconKey)
}
