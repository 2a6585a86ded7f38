package app.core.data

import de.talnolor.data.Location

/** An event: its name, start time (ms since the epoch), place, image or icon and category. */
class Event(
    val id: String,
    val name: String,
    val time: Long,
    val location: Location,
    val imageUrl: String? = null,
    val iconName: String? = null,
    val groupId: String? = null,
)
