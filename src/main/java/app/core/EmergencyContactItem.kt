package app.core

/** A row of the emergency contacts list; a click dials [contact] through [listener]. */
class EmergencyContactItem(val contact: Contact, val listener: EmergencyContactClickListener?) {
    class Contact(val name: String, val phoneNumber: String)
}
