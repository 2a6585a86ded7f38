package de.talnolor.data

/** A run of a public transport line: its name and all of its stops in order; [id] names it to the server. */
class Journey(
    val name: String,
    val stops: List<Stop>,
    val id: String? = null,
) {
    /** The journey seen as its whole run of stops, indexed from 0. */
    val allStops: Journey
        get() = this

    fun getStopCount(): Int = stops.size

    fun getStop(index: Int): Stop = stops[index]
}
