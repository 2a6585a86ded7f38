package app.core

import de.talnolor.data.Stop
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType

/**
 * A trip from start to destination: its sections in order, the day it starts on (section times
 * are DDHHMM times from that day), the key to rebuild it with, its tariff and, when it uses no
 * public transport, its single individual mode.
 */
open class Connection(
    val sections: List<ConnectionSection>,
    private val date: ClockTime,
    val reconstructionKey: String? = null,
    val tariff: TariffInfo? = null,
    private val gisType: ConnectionGisType? = null,
) {
    init {
        require(sections.isNotEmpty()) { "A connection needs at least one section" }
    }

    val sectionCount: Int
        get() = sections.size

    fun getSection(index: Int): ConnectionSection = sections[index]

    fun connectionAt(index: Int): ConnectionSection = sections[index]

    /** The day the connection starts on, at midnight. */
    fun getDate(): ClockTime = ClockTime(date).apply { truncate(java.util.Calendar.DATE) }

    /** Same as [getDate]. */
    val timeRange: ClockTime
        get() = getDate()

    /** Same as [getDate]. */
    fun time(): ClockTime = getDate()

    fun departure(): Stop = sections.first().departure()

    fun arrival(): Stop = sections.last().arrival()

    fun getDeparture(): Stop = departure()

    fun getArrival(): Stop = arrival()

    fun getArrivalStop(): Stop = arrival()

    fun getGisType(): ConnectionGisType? = gisType

    /** The server's id of the connection, when it gave one (e.g. MASTERCON-0 for the connection a search started from). */
    var serverId: String? = null

    /** The connection's id: the server's, else its [getChecksum]. */
    fun getId(): String = serverId ?: getChecksum()

    /** A fingerprint of the trip: its day, its stops and times (the same trip found again gives the same). */
    fun getChecksum(): String = sections.joinToString("|", prefix = "${getDate().getDay()}|") {
        "${it.departure().location.name}@${it.departure().departureTime}>${it.arrival().location.name}@${it.arrival().arrivalTime}"
    }.hashCode().toUInt().toString(16)
}
