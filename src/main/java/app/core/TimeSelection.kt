package app.core

/** A chosen request time: [time] (null for now) and whether it is a departure ([flag]) or an arrival time. */
class TimeSelection(@JvmField val time: ClockTime?, @JvmField val flag: Boolean) {
    // ForwardingCallback: the time dialog of a time selection; its owner takes the chosen time (kind 7).
    class Dialog(@JvmField val owner: TimePickerOwner)
}
