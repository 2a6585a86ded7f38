package app.core

import de.talnolor.data.Location

/** Makes one part of a location's info: its title and its content, null when there is nothing to show. */
interface LocationViewProvider {
    fun getTitle(location: Location): String?

    fun createView(location: Location): LocationContent?
}
