package de.talnolor.data

/** A push message received for the subscription [aboId]: its text, when it came (milliseconds) and whether it was read. */
data class PushEvent(
    val id: Long,
    val aboId: String,
    val text: String,
    val time: Long,
    val read: Boolean,
)
