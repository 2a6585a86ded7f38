package app.core

/** Passes clicks on emergency contacts to the [screen]'s dial callback. */
class EmergencyContactClickListener(val screen: Screen) {
    interface Screen {
        val callback: EmergencyDialCallback?
    }
}
