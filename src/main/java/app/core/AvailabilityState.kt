package app.core

/** Whether a bookable vehicle or place is free, taken, or not known yet. */
enum class AvailabilityState { FREE, OCCUPIED, UNKNOWN }
