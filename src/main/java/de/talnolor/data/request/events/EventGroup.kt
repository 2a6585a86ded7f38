package de.talnolor.data.request.events

/** A category of events: its id, name and the name of its icon. */
class EventGroup(@JvmField val id: String, @JvmField val name: String, @JvmField val iconName: String?)
