package de.talnolor.emergencycontact.storage.room

/** An emergency contact the user stored: a name and the number to call. */
data class EmergencyContact(val name: String?, val phoneNumber: String)
