package app.core

import androidx.fragment.app.FragmentActivity
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.Location

/** Opens the screens a push message list leads to; the app hands an implementation to the list. */
interface Navigator {
    /** The details of [connection] ([section] and [sectionIndex] -1 for the whole trip) searched with [params]. */
    fun openExpand(activity: FragmentActivity, connection: Connection, section: ConnectionSection?,
                   params: ConnectionRequestParams?, sectionIndex: Int, fromPush: Boolean, editable: Boolean)

    /** [journey] from its stop [legIndex] on a map, with [vias], [marks] and [lines] drawn. */
    fun openWalkRoute(activity: FragmentActivity, navigation: TariffArgs, journey: Journey, legIndex: Int,
                      vias: List<Location>, marks: List<GeoPoint>, lines: List<List<GeoPoint>>)

    /** The search for alternatives to the subscribed trip. */
    fun openAlternatives(activity: FragmentActivity, navigation: TariffArgs)

    // WalkClickListener: opens the page of a push message (kind 23); the navigation runs through [callback].
    fun openPage(context: android.content.Context, callback: PushNavigator.Callback) = callback.openNavigation()
}
