package app.core

/** What happens to a recorded trip: it starts, or it is given up before reaching the target. */
enum class TripEvent {
    TRIP_START,
    ABORTED,
}
