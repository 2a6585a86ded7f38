package app.core

/** Loads the stored emergency contacts into [section]. */
class EmergencyContactLoader(val section: EmergencyContactSection)
