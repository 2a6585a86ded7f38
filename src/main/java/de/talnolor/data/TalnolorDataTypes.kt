package de.talnolor.data

/** Enumerations of the data model. */
object TalnolorDataTypes {

    /** Variants of a connection checksum: ANYDAY leaves out the day, NOTRAINNAME the train names. */
    enum class ConnectionChecksumType { ANYDAY, NOTRAINNAME }

    /** The single individual mode a connection travels with, if it uses no public transport. */
    enum class ConnectionGisType { WALKONLY, BIKEONLY, CARONLY }
}
