package app.core

import android.os.Bundle
import android.view.View
import de.talnolor.map.screen.MapScreen

/** The map of an event's details, showing where the event takes place. */
class EventDetailsMapScreen : MapScreen() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The event is the one of the details screen the map was opened from.
        (LiveDataUtils.getNavigator(this).backTarget as? EventDetailsScreen)?.event?.getLocation()?.let { mapViewModel.showLocation(it, false) }
        super.onViewCreated(view, savedInstanceState)
    }
}
