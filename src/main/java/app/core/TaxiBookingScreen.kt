package app.core

/** A screen showing a taxi booking that the user can cancel. */
abstract class TaxiBookingScreen : TalnolorDialogFragment() {
    abstract fun cancelBooking()
}
