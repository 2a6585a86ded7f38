/*
 * Indexes a configuration's event categories by id; a null configuration or category list yields
 * an empty map.
 */
package app.core.util

import de.talnolor.data.request.events.EventGroup
import de.talnolor.data.request.events.EventGroupConfiguration

/** The event categories by their id (EventView). */
object EventGroupMapper : (EventGroupConfiguration?) -> Map<String, EventGroup> {
    /**
     * With duplicate ids, associateBy keeps the last category.
     */
    override fun invoke(configuration: EventGroupConfiguration?): Map<String, EventGroup> =
        configuration?.eventGroups.orEmpty().associateBy { it.id }
}
