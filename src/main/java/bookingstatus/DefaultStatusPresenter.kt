package bookingstatus

import bookingdata.BookingStatus
import de.talnolor.booking.ui.BookingStatusView
import de.talnolor.utils.TalnolorTextUtils

/** Shows a booking's status in its row: the status's text (string haf_xbook_booking_status_<status>), none without one. */
open class DefaultStatusPresenter(val view: BookingStatusView) {
    open val prefix = "haf_xbook_booking_status_"

    fun present(status: BookingStatus?) {
        view.text = status?.let {
            TalnolorTextUtils.getResourceStringByName(view.context, prefix + it.name.lowercase(), it.name)
        } ?: ""
    }
}
