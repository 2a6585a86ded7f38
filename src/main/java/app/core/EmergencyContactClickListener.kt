package app.core

/** Passes clicks on emergency contacts to the [screen]'s dial callback. */
class EmergencyContactClickListener(val screen: Screen) {
    interface Screen {
        val callback: EmergencyDialCallback?

        // OnClickDispatcher: sends SMS to a contact (kind 2); null where the screen sends none
        val smsHandler: Any? get() = null
    }

    // OnClickDispatcher: the contacts' screen (kind 2)
    val contactsView: Screen get() = screen
}
