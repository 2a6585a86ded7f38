package app.core

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import de.talnolor.data.Location
import kotlinx.serialization.Serializable

/*
 * The screens, views and callbacks CallbackAdapter2 serves, each with the members its
 * kinds call.
 */

/** A network map (a plan of the lines) by its name and the address of its picture. */
@Serializable
class NetworkMap(val name: String, val url: String? = null) {
    // ClickDispatcher: kind 2 finds a map in the download queue by its id, its name.
    val id: String get() = name
}

/** A list of network maps; a chosen one goes to [networkMapSelectedListener]. */
open class NetworkMapListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ListView(context, attrs) {
    var networkMapSelectedListener: OnNetworkMapSelectedListener? = null

    fun interface OnNetworkMapSelectedListener {
        fun onNetworkMapSelected(map: NetworkMap?)
    }

    /** Taps on a map of the list. */
    interface MapClickListener
}

/** The overview of the network maps; a chosen map opens in a [NetworkMapScreen]. */
open class NetworkMapOverviewScreen : ScopedFragment()

/** Shows one network map, handed over as the JSON parcel "EXTRA_NETWORK_MAP". */
open class NetworkMapScreen : ScopedFragment()

/** Hands a screen to the navigation. */
class FragmentProvider(val fragment: Fragment)

/** Turns a result entry into what its screen shows. */
fun interface ResultConverter {
    fun convert(entry: ResultEntry): Any?
}

/** One entry of a result list. */
interface ResultEntry

/** The screen that sets up a connection's push subscription. */
open class ConnectionSubscriptionScreen : ScopedFragment()

/** A part of a push subscription, with the words that describe it. */
class SubscriptionPart(val partDescription: String)

/** A screen with a date and time choice kept in its [getTimeViewModel]. */
interface DateTimeScreen {
    fun getTimeViewModel(): TimeViewModel
}

/** The date and time chosen for a request, and whether it is the departure time. */
open class TimeViewModel : ViewModel() {
    val timeSelection = androidx.lifecycle.MutableLiveData<TimeSelection?>()
}

/** A screen that asks before it is left by back; [handleBackAction] leaves it once [backConfirmed]. */
interface BackConfirmingScreen {
    var backConfirmed: Boolean

    fun handleBackAction()
}

/** Gives the key something is stored under. */
interface KeyProvider {
    fun getKey(): String
}

/** A screen that picks a document (a PDF); without a picked one it takes [defaultUri]. */
interface DocumentPicker {
    val defaultUri: Uri?
    val callback: Callback

    interface Callback {
        fun onDocumentPicked(uri: Uri?)

        fun onCancelled()
    }
}

/** A screen whose text field takes a text returned from another screen (e.g. a scanned code). */
interface TextEntryScreen {
    val textField: EditText
}

/** The map's own position marker, turned by the compass bearing. */
interface MapPositionComponent {
    var bearing: Float
}

/** A floor of a building shown on a map. */
class Floor(val level: Int, val name: String?)

/** Work that gives a value. */
interface Executable {
    fun execute(): Any?
}

/** Loads a value. */
fun interface ValueLoader {
    fun load(): Any?
}

/** Actions that screens offer. */
interface ScreenActions {
    /** Takes the answer of a confirmation dialog. */
    interface Action {
        fun onDialogResult(confirmed: Boolean)
    }
}

/** A view of the locations nearby. */
interface NearbyLocationsView {
    fun interface OnLocationClickListener {
        fun onLocationClick(location: Location?)
    }
}

/** The options chosen for a station board, one description each. */
class StationTableOptions(val descriptions: List<CharSequence>)

/** Filters the entries of a station board by its options. */
open class StationTableFilterHelper(val context: Context)
