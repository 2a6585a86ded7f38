package app.core

import android.content.DialogInterface

/** The positive button of the e-mobility end-ride dialog: ends the ride. */
class DialogButtonActions(private val screen: EmobilRideScreen, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        screen.endRide()
    }
}
