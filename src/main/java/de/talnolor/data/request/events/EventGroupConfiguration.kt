package de.talnolor.data.request.events

/** The downloaded configuration of the event groups, as ConfigStore holds and saves it (the news area fills it in). */
class EventGroupConfiguration {
    // Issue 16 (ValueMapper): the id of the event group it configures.
    var groupId: String? = null

    fun groupId(): String? = groupId

    // Issue 10: the event groups the map shows event icons of (none saved while there are none).
    @com.google.gson.annotations.SerializedName("eventGroups")
    private var groups: List<EventGroup>? = null

    var eventGroups: List<EventGroup>
        get() = groups.orEmpty()
        set(value) {
            groups = value
        }
}
