package app.core

/** A section travelled on a public transport journey, passing its stops. */
interface StopSection {
    /** The stops of the section, its departure and arrival stops included. */
    fun getStopCount(): Int
}
