package app.core

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.NetworkMapService
import kotlin.coroutines.Continuation

/*
 * The screens, views and holders ClickDispatcher's kinds serve, each with the members its
 * kinds call.
 */

/** An action entry under a location input (kind 1); its [Item.type] tells what a tap does. */
class LocationSuggestion(val item: Item) {
    class Item(val type: Type, val text: String)

    enum class Type { CURRENT_POSITION, STATIONS_NEARBY, JOURNEYS_NEARBY, POIS_NEARBY, PICK_ON_MAP, CAMERA_INPUT }
}

/** The location search: a new one is a [LocationSearchFragment] (OnClickDispatcher); its handling of tapped suggestions (kind 1). */
object LocationSearchScreen {
    operator fun invoke() = LocationSearchFragment()

    /** Taps on suggestions of [screen]'s list; locating nearby things asks for the position. */
    class SuggestionClickHandler(val screen: LocationSearchFragment) : LocationSuggestionAdapter.ClickListener {
        /** What the last locating was started for (2 stations nearby, 4 journeys nearby). */
        var locatingMode = 0
            private set

        fun startLocating(mode: Int) {
            locatingMode = mode
            screen.requestCurrentLocation()
        }

        override fun onSuggestionClicked(item: Any) {
            if (item is Location) screen.selectLocation(item)
        }
    }
}

/** Stops the search a screen is running. */
fun interface SearchController {
    fun stop()
}

/** A map opened to pick a location (kind 1); its title is set through the screen's setTitle. */
open class PickerMapScreen : MapScreen("picker")

/** Takes a location picked on a picker map: the map closes and the pick becomes the map's focus. */
class MapLocationPickedHandler(val navigator: TariffArgs, val mapViewModel: MapViewModel) : MapViewModel.LocationPickedListener {
    override fun onLocationPicked(location: Location) {
        mapViewModel.locationPickedListener = null
        mapViewModel.setFocusedLocation(location)
        navigator.goBack()
    }
}

/** Reads a location from the camera (kind 1); its result goes to the target named in its arguments. */
open class LocationCameraInputScreen : ScopedFragment()

/** The network maps that can be downloaded (kind 2); [host] is bound to the download service. */
class NetworkMapListAdapter(val host: Host) {
    interface Host {
        val serviceBinder: NetworkMapService.LocalBinder?
    }

    class MapViewHolder(view: View, val host: Host) : RecyclerView.ViewHolder(view)
}

/** A floor of a building on the map (kind 3), by its level number. */
typealias MapFloor = Int

/** Hands a tapped floor to the floor chooser [owner] (kind 3). */
class FloorSelectionListener(val owner: Any) : de.talnolor.maps.floorchooser.FloorAdapter.OnFloorClickListener

/** A page of a pager with a button to the page before (kind 4). */
class PagerViewHolder(view: View, val pageListener: PageListener) : RecyclerView.ViewHolder(view) {
    fun interface PageListener {
        fun onPageRequested(page: Int)
    }
}

/** A ticket screen; its links open in a [TicketWebScreen] (kind 6). */
open class TicketScreen : ScopedFragment()

/** A connection group, by its id (kind 7). */
class ConnectionGroup(val id: String)

/** Changed request parameters that a new search runs with (kind 7). */
class RequestParamsUpdate(val params: ConnectionRequestParams)

/** The bar of connection groups over an overview (kind 7); the selected group's view is selected. */
open class ConnectionGroupBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    lateinit var viewModel: GroupBarViewModel

    fun selectGroup(id: String) {
        for (i in 0 until childCount) getChildAt(i).isSelected = getChildAt(i).tag == id
    }

    class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var clickListener: GroupClickHandler? = null
    }
}

/** Taps on a group of [bar] (kind 7). */
class GroupClickHandler(val bar: Any)

/** The groups of a [ConnectionGroupBar] and the overview whose search follows the chosen group. */
class GroupBarViewModel(private val overview: ConnectionOverviewViewModel, groups: List<ConnectionGroup>) {
    class GroupState(var selectedGroup: ConnectionGroup, val groups: List<ConnectionGroup>)

    val groupState = GroupState(groups.first(), groups)
    val selectedGroupData: LiveData<ConnectionGroup?> = MutableLiveData(groupState.selectedGroup)
    val requestParams: LiveData<ConnectionRequestParams?> get() = overview.requestParams

    /** Searches again with [update]'s parameters for the selected group. */
    fun search(userTriggered: Boolean, update: RequestParamsUpdate) {
        overview.selectGroup(groupState.selectedGroup.id)
        overview.load(update.params, false)
    }
}

/** Where a location is put into a request (kind 8). */
enum class LocationInsertOption { INSERT_AS_START, INSERT_AS_VIA, INSERT_AS_TARGET }

/** A caller waiting for how a location is to be inserted (kind 8). */
typealias InsertOptionContinuation = Continuation<LocationInsertOption>

/** A push channel entry (kinds 10). */
typealias PushChannelModel = de.talnolor.ui.notification.viewmodel.PushChannelViewModel

/** The push channels a user subscribed (kind 10); a channel can be deleted. */
class PushChannelAdapter(val context: Context, channels: List<PushChannelModel>) {
    val channels: MutableList<PushChannelModel> = ArrayList(channels)

    fun deleteChannel(channel: PushChannelModel) {
        channels.remove(channel)
    }

    class ViewHolder(view: View, val adapter: PushChannelAdapter) : RecyclerView.ViewHolder(view)
}

/** The buttons of a dialog about [target]'s [item]; kind 2 deletes a push channel. */
class DialogClickDispatcher(val kind: Int, val target: Any?, val item: Any?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            2 -> (target as PushChannelAdapter).deleteChannel(item as PushChannelModel)
        }
        dialog.dismiss()
    }
}

/** The connections of an overview as rows (kind 11). */
class ConnectionListAdapter {
    /** A row showing a connection of a group. */
    class ConnectionItem(val connection: Connection, val groupId: String?)

    class ConnectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: Any? = null

        fun currentItem(): Any? = item
    }
}

/** Taps on a connection row of [fragment]'s list (kind 11). */
class ConnectionClickListener(val fragment: Fragment)

/** The connection overview (kind 11). */
typealias ConnectionOverviewScreen = ConnectionOverviewFragment

/** Shares a trip as text (kind 13). */
typealias ShareDialogDefaultAction = ShareDialogPrimaryCallback

/** Shares a meeting point as text (kind 13). */
typealias ShareDialogDefaultCallback = ShareDialogSecondaryCallback

/** The options offered for a location (kind 14); sharing shows it at [shareTarget]. */
open class LocationOptionsDialog(context: Context, val location: Location?, val shareTarget: ClockTime?) : AppCompatDialog(context)
