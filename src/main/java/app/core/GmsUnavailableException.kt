/*
 * Exception with a default Play Services message, a custom message, or one built from a name and
 * two byte counts.
 */
package app.core

class GmsUnavailableException : Exception {
    constructor() : super("Google Play Services not available")
    constructor(message: String) : super(message)
    constructor(name: String, required: Int, available: Int) : this(
        "Not enough free space to write $name of $required bytes, available $available bytes."
    )
}
