package app.core

import com.google.android.gms.tasks.TaskCompletionSource
import de.talnolor.data.Location

/** Completed with the messaging token once it is known. */
typealias FirebaseTaskSource = TaskCompletionSource<String>

/** The connection a push subscription is about. */
typealias ConnectionData = Connection

/** Hears which sections of a connection were chosen: [fromIndex] to [toIndex], both included. */
interface SectionRangeListener {
    fun onSectionRange(fromIndex: Int, toIndex: Int)
}

/** Hears the events of a recorded trip. */
interface TripEventHandler {
    fun handle(event: TripEvent)
}

/** A choice of location, handed to [onLocationSelected] once made. */
class LocationSelection(val onLocationSelected: (Location) -> Unit) {
    /** Hears a location chosen on the map (SelectionCallback, PlaceSelectionListener). */
    interface Callback
}
