package app.core

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.canhub.cropper.CropImageActivity
import com.google.android.gms.maps.CameraUpdate
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.data.history.History
import de.talnolor.ticketing.Ticket
import de.talnolor.ui.view.HorizontalSwipeLayout
import de.talnolor.utils.AppUtils
import kotlinx.coroutines.CoroutineScope

// The roles CallbackAdapter plays and the targets it acts on that the app had under no other name.

/** Told of a row swiped far enough. */
object SwipeActions {
    fun interface Listener {
        fun onSwipe(layout: HorizontalSwipeLayout)
    }
}

/** Back handling: true when the press was consumed. */
typealias BackPressCallback = TalnolorDialogFragment.BackHandler

object ScreenBackStack {
    fun interface OnBackListener {
        fun run(): Boolean
    }
}

object LocationSearchFlow {
    fun interface BackHandler {
        fun run(): Boolean
    }
}

object MapBackHandling {
    fun interface Handler {
        fun run(): Boolean
    }
}

/** Told of each new position fix. */
fun interface LocationUpdateListener {
    fun onLocationChanged(location: android.location.Location)
}

typealias Command = Executable

/** An item known by a key; null when it has none. */
interface KeyedItem {
    fun getKey(): String?
}

/** A camera change ready to be made; null when there is none. */
class CameraMove(@JvmField val wrapped: CameraUpdate)

object MapController {
    fun interface CameraUpdateListener {
        fun onCameraReady(arg: CameraMove?)
    }
}

fun interface MapCameraCallback {
    fun onCameraReady(arg: CameraMove?)
}

/** Makes the view of one item of a list. */
interface ItemRenderer {
    fun createView(parent: ViewGroup?): View
}

fun interface ItemRendererFactory {
    fun create(arg: Any?): ItemRenderer
}

/** Renders a list's data ([ListItem]) as lines of text. */
class ListItemRenderer(private val context: Context, private val item: ListItem) : ItemRenderer {
    override fun createView(parent: ViewGroup?): View = TextView(context).apply { text = item.items.joinToString("\n") }
}

object DateTimeSelector {
    fun interface OnSelectedListener {
        fun onDateSelected(value: CalendarDate, userSelected: Boolean)
    }
}

object StopListView {
    fun interface OnStopClickListener {
        fun onStopClicked(view: View?, stop: Stop?)
    }
}


/** The map shown on a screen, with the view model that holds its state. */
class MapHost(val viewModel: ViewModel)

/** A panel laid over a screen; [content] is what it shows, null when empty. */
class OverlayPanel(private val container: ViewGroup) {
    val content: View? get() = if (container.childCount > 0) container.getChildAt(0) else null

    fun close() {
        container.removeAllViews()
        container.visibility = View.GONE
    }
}

/** Station search and location input are the location search screen. */
typealias StationSearchScreen = LocationSearchFragment
typealias LocationInputScreen = LocationSearchFragment

/** Applies a picked date as the screen's request time. */
class DateSelectedJob(private val viewModel: DateSelectionViewModel, private val date: CalendarDate, completion: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.requestTime.value = date
    }
}

/** The times of a push subscription being edited; [endTimeCorrection] is an end time the begin forces. */
class PushSettingsViewModel : ViewModel() {
    val subscription = MutableLiveData<IntentExtras?>()
    val beginTime = MutableLiveData<ClockTime?>()
    val endTime = MutableLiveData<ClockTime?>()
    val endTimeCorrection = MutableLiveData<ClockTime?>()
}

enum class LocationInfoMode { INFO }

class LocationInfoRequest(val location: Location?, val mode: LocationInfoMode)

/** The information on a location at a time (now when null). */
class LocationInfoScreen : ScopedFragment() {
    var location: Location? = null
    var time: ClockTime? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { text = ClickCallbackAdapter.locationText(location, time) }
}

object LocationInfoScreens {
    fun create(request: LocationInfoRequest, location: Location, time: ClockTime?): Fragment =
        LocationInfoScreen().also {
            it.location = request.location ?: location
            it.time = time
        }
}

typealias Navigation = ScreenNavigation

/** Owns a task that can be set off. */
interface TaskOwner {
    val task: Task

    fun interface Task {
        fun trigger()
    }
}

open class HistoryEntry(val location: Location?, val data: Any?, val flags: Int)

/** A location of the history, with its data and flags. */
class LocationHistoryEntry(location: Location?, data: Any?, flags: Int) : HistoryEntry(location, data, flags)

/** The favourite locations; [store] holds the row being swiped. */
open class FavoriteLocationsScreen : ScopedFragment() {
    class Store {
        var value: HistoryEntry? = null

        /** The entry, taken out of the location history. */
        fun takeRemoved(): HistoryEntry? {
            val entry = value
            entry?.location?.let { History.getLocationHistory().remove(it) }
            return entry
        }

        fun update(entry: HistoryEntry) {
            value = entry
        }

        /** Puts a removed entry back into the location history. */
        fun restore(entry: LocationHistoryEntry?) {
            entry ?: return
            entry.location?.let { History.getLocationHistory().put(it) }
            value = entry
        }
    }

    val store = Store()
}

/** The undo of a cleared connection request: the request comes back. */
class RestoreRequestListener(private val actions: ConnectionRequestActions, private val snapshot: ConnectionRequestParams) :
    View.OnClickListener {
    override fun onClick(v: View?) = actions.restoreRequest(snapshot)
}

/** A loaded journey leg. */
typealias JourneyResult = PublicSection

/** An overview of journeys; their details open through [journeyDetails]. */
open class JourneyOverviewScreen : ScopedFragment() {
    inner class JourneyDetails {
        val navigation: TariffArgs get() = ScreenNavigation.of(this@JourneyOverviewScreen)
    }

    val journeyDetails = JourneyDetails()
}

/** The file chooser of a web page that can also take a photo into [captureUri]. */
class WebViewFileChooser(fragment: Fragment) : FileChooserLauncher(fragment) {
    var webView: WebView? = null
    lateinit var captureUri: Uri
    val cameraLauncher = fragment.registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        filePathCallback?.onReceiveValue(if (taken == true) arrayOf(captureUri) else null)
    }
}

/** Opens the app's settings page, where permissions are granted. */
class SettingsActionListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) = AppUtils.openSystemPermissionSettingsForApp(v?.context)
}

/** Handles a scanned code in the life of [lifecycleOwner]. */
open class ScanResultHandler(val lifecycleOwner: LifecycleOwner, private val onCode: suspend (String) -> Unit) {
    suspend fun handle(code: String) = onCode(code)
}

class ScanResultJob(private val handler: ScanResultHandler, private val code: String, completion: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = handler.handle(code)
}

typealias NotificationPermissionHints = NotificationHints

/** The stored tickets; a row's menu can remove its ticket. */
open class TicketListScreen : ScopedFragment() {
    val tickets = MutableLiveData<List<Ticket>>(emptyList())
    val host: Context get() = requireContext()

    fun removeTicket(ticket: Ticket) {
        tickets.value = tickets.value.orEmpty() - ticket
    }

    class TicketHolder(val screen: TicketListScreen, val ticket: Ticket)
}

/** Asks to confirm [message]; yes runs the listener. */
class ConfirmationDialog(private val context: Context, private val message: Int, private val title: Int, private val requestCode: Int) {
    fun show(listener: DialogInterface.OnClickListener): AlertDialog = AlertDialog.Builder(context)
        .apply { if (title != 0) setTitle(title) }
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, listener)
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}

/** Removes the ticket of [holder] once confirmed. */
class TicketRemoveListener(private val kind: Int, private val screen: TicketListScreen, private val holder: TicketListScreen.TicketHolder) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = screen.removeTicket(holder.ticket)
}

/** The cropper screen; [onImagePicked] hands it the picked image. */
open class ImageCropActivity : CropImageActivity() {
    fun onImagePicked(uri: Uri?) = onPickImageResult(uri)
}
