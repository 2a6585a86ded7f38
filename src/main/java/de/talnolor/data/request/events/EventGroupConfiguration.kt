package de.talnolor.data.request.events

/** The downloaded configuration of the event groups, as ConfigStore holds and saves it (the news area fills it in). */
class EventGroupConfiguration {
    // ValueMapper: the id of the event group it configures.
    var groupId: String? = null

    fun groupId(): String? = groupId

    // EventView, EventFilterBar: the event categories the events server offers.
    @JvmField
    var eventGroups: List<EventGroup> = emptyList()

    constructor()

    constructor(eventGroups: List<EventGroup>) {
        this.eventGroups = eventGroups
    }
}
