package de.talnolor.data

/** Enumerations of the data model. */
object TalnolorDataTypes {

    /** Variants of a connection checksum: ANYDAY leaves out the day, NOTRAINNAME the train names. */
    enum class ConnectionChecksumType { ANYDAY, NOTRAINNAME }

    /** How a connection search sorts its result: by departure, by arrival, or by the search's direction (ChangeObserver kind 3). */
    enum class ConnectionSortType { TIME_DEPARTURE, TIME_ARRIVAL, TIME_AUTO }

    /** The single individual mode a connection travels with, if it uses no public transport. */
    enum class ConnectionGisType { WALKONLY, BIKEONLY, CARONLY }

    /**
     * Kinds of hint shown over the map: a running background task, a loading indicator, or a
     * notification text. The map gives each kind its own worker, in this order.
     */
    enum class MapHintType { BACKGROUND_TASK, LOADING_INDICATOR, NOTIFICATION }

    /** Kinds of individual (non public transport) section: walks, transfers, rides and check-in/out. */
    enum class IVGisType { WALK, TRANSFER, DEVIATION, CHECKIN, CHECKOUT, CAR, TAXI, KISSRIDE, PARKRIDE, BIKE }

    /** The ticketing library a tariff product needs (TariffProductData.requiredLibrary). */
    enum class TicketingLibraryType { EOS, WEB }
    /** The method of an HTTP request (DeferredAction's style download). */
    enum class HttpMethod { GET, POST }
    // The live map's vehicle position modes (LiveMapState) and the kinds of map flyout (TrainFlyout, BasicMapScreen).
    /** How the live map places its vehicles: computed from the timetable, as reported, or both. */
    enum class ZugPosMode { CALC, REPORT_ONLY, CALC_REPORT }

    /** What a map flyout shows: a location or a journey, the map planner's, or another of what was picked on a map. */
    enum class FlyoutType { LOCATION, JOURNEY, MAP, MAP_PLANNER }

    // WalkClickListener: where a search looks: the server, the offline store, or the server and then the store.
    enum class SearchMode { ONLINE_ONLY, OFFLINE_ONLY, ONLINE_THEN_OFFLINE }
}
