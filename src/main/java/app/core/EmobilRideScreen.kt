package app.core

/** The screen of a running e-mobility ride; the ride ends after the user confirms [endRideMessage]. */
abstract class EmobilRideScreen : TalnolorDialogFragment() {
    abstract val endRideMessage: CharSequence

    abstract fun endRide()
}
