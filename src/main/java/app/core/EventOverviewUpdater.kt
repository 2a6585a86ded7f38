/*
 * Reacts to a new event list on the map fragment. If no overview screen exists yet, it creates one
 * and resets and refreshes the map. It then swaps the item drawn on the map for the events model's
 * current value, and finally hands the list to the holder and updates it.
 */
package app.core

import de.talnolor.map.screen.MapScreen

class EventOverviewUpdater(
    val holder: EventOverviewHolder,
    val fragment: MapFragment
) : Function1<List<Event>, Unit> {
    override fun invoke(events: List<Event>) {
        // After the first screen is stored, later calls skip creation and reuse it.
        if (fragment.eventOverviewFragment == null) {
            val activity = fragment.requireActivity()
            val overview = EventOverviewMapScreen()
            overview.arguments = MapScreen.createArguments(
                if (EventsCheck.isEnabled(activity, "events")) "events" else "default",
                "event_overview",
                14
            )
            fragment.eventOverviewFragment = overview
            val model = fragment.mapViewModel()
            model.resetState()
            model.refreshMap()
        }

        val value = fragment.eventsModel().events.value
        if (value != null) {
            // The previous item is removed before the new one is added, so only one stays on the
            // map.
            fragment.mapViewModel().removeFromMap(fragment.addedItem)
            fragment.addedItem = value
            fragment.mapViewModel().addToMapAsync(value)
        }

        holder.events = events
        holder.update()
    }
}
