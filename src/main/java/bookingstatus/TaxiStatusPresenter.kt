package bookingstatus

import de.talnolor.booking.ui.BookingStatusView

/** A taxi booking's status: the taxi's words for it (strings haf_xbook_taxi_status_<status>). */
class TaxiStatusPresenter(view: BookingStatusView) : DefaultStatusPresenter(view) {
    override val prefix = "haf_xbook_taxi_status_"
}
