package app.core

import android.content.DialogInterface

/** The cancel button of the taxi booking's confirmation dialog: cancels the booking. */
class CancelBookingActions(private val screen: TaxiBookingScreen, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        screen.cancelBooking()
    }
}
