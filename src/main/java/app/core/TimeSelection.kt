package app.core

/** A chosen request time: [time] (null for now) and whether it is a departure ([flag]) or an arrival time. */
class TimeSelection(@JvmField val time: ClockTime?, @JvmField val flag: Boolean)
