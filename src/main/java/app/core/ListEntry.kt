package app.core

import de.talnolor.data.Location

/** One row of the location search list: a found [location], or a fixed entry of [type]. */
class ListEntry(val type: ListEntryType?, val location: Location? = null) {
    /** What a tap on a fixed entry does. */
    var clickHandler: EntryClickHandler? = null
    /** Told when a contacts-permission entry is shown. */
    var contactHandler: ContactPermissionView.Handler? = null

    override fun equals(other: Any?): Boolean =
        other is ListEntry && other.type == type && other.location == location

    override fun hashCode(): Int = 31 * (type?.hashCode() ?: 0) + (location?.hashCode() ?: 0)
}

/** Makes the fixed entries of the location search list. */
object ListEntries {
    @JvmStatic
    fun create(type: ListEntryType): ListEntry = ListEntry(type)

    @JvmStatic
    fun of(location: Location): ListEntry = ListEntry(null, location)
}

/** What a tap on a fixed entry of a list does. */
fun interface EntryClickHandler {
    fun onClick(context: android.content.Context, listScreen: IScreen)
}
