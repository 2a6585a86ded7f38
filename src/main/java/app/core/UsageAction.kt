package app.core

/**
 * A step of a vehicle usage (sharing/rental ride) sent to the usage view model, for example
 * "START_USAGE" or "PAUSE_USAGE"; argument is what the step needs besides its name, if anything.
 */
data class UsageAction(val name: String, val argument: String?)
