package app.core

import de.talnolor.data.Stop
import de.talnolor.data.TalnolorDataTypes.IVGisType

/**
 * A section travelled without public transport: a walk, transfer, ride or check-in/out, of
 * [type]. [isAtEnd] is true for the last section of a connection.
 */
class IndividualSection(
    departure: Stop,
    arrival: Stop,
    val type: IVGisType,
    val isAtEnd: Boolean = false,
) : ConnectionSection(departure, arrival) {

    /** True for sections made on foot. */
    fun isWalkable(): Boolean = when (type) {
        IVGisType.WALK, IVGisType.TRANSFER, IVGisType.DEVIATION, IVGisType.CHECKIN, IVGisType.CHECKOUT -> true
        else -> false
    }
}
