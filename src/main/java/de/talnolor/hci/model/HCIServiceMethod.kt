package de.talnolor.hci.model

/** The service methods of the HCI interface the app sends, by the name a request frame carries as `meth`. */
enum class HCIServiceMethod {
    ONE_FIELD_SEARCH,
    REVERSE_LOOKUP,
    TRIP_SEARCH,
    RECONSTRUCTION,
    TARIFF_SEARCH,
    SHARE_LOCATION,
    LOGIN,
    PUSH_NAVIGATION_START,
    JOURNEY_MATCH,
    JOURNEY_DETAILS,
    STATION_BOARD,

    // Maps: the vehicles of the live map
    JOURNEY_GEO_POS,

    // A walk's route (RouteLoadTask)
    GIS_ROUTE,

    // LoggerFactory: the locations inside a rectangle (fetchFeatureStops)
    LOC_GEO_POS,
}
