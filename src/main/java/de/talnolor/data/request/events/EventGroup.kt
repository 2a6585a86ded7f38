package de.talnolor.data.request.events

/** A group of events on the map, shown with its icon. */
class EventGroup(val id: String, val iconName: String?)
