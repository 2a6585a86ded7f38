package app.core

/**
 * The part of a [table] a station board shows: the [entries] its product filter lets through, whether some lie on
 * another day than the one asked for ([hasOtherDays]) and whether some have real-time data ([hasRealtime]).
 */
class StationTableSubset(val table: StationTable, val entries: List<StationTableEntry>, val hasOtherDays: Boolean, val hasRealtime: Boolean)
