package app.core

/**
 * What happened during a running trip navigation. Listeners may match on the ordinal, so new
 * events go at the end.
 */
enum class NavigationEvent {
    STARTED,
    SECTION_CHANGED,
    POSITION_UPDATED,
    STOPPED,
    PAUSED,
    RESUMED,
    DEPARTURE_SOON,
    BOARDED,
    ALIGHT_SOON,
    ALIGHTED,
    TRANSFER,
    WALK_STARTED,
    WALK_ENDED,
    DELAY_CHANGED,
    PLATFORM_CHANGED,
    CONNECTION_BROKEN,
    OFF_ROUTE,
    ARRIVAL_SOON,
    CONNECTION_UPDATED,
    ARRIVED
}
