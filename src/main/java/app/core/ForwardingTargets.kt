package app.core

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocationCandidateImpl
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicBoolean

/*
 * The callback roles ForwardingCallback takes and the targets of its kinds, each with
 * the members they call.
 */

/** Takes a chosen time and whether it is a departure ([german] in the first commit's naming). */
fun interface TimeListener {
    fun onTimeChosen(time: ClockTime, german: Boolean)
}

/** A picker of a time. */
class TimeChooser {
    /** Hears the time the picker's user chose. */
    fun interface Listener : TimeListener
}

/** Something whose state changes are reported. */
interface StateSource

/** Hears that the state of a [StateSource] changed. */
fun interface StateObserver {
    fun onStateChanged(source: StateSource?)
}

/** Passes each state change on to [observer]. */
class StateTracker(@JvmField val observer: Observer) {
    fun interface Observer {
        fun onChanged()
    }
}

/** The options screen's list of option groups. */
class OptionsView {
    fun interface GroupListener {
        fun onOptionGroupSelected(optionGroup: de.talnolor.data.request.options.ui.OptionUiGroup)
    }
}

/** The request options: [Description] lists the option groups a request offers. */
class RequestOptions {
    class Description(@JvmField val groups: List<de.talnolor.data.request.options.ui.OptionUiGroup>)
}

/** Gives the title of a tabbed screen. */
interface TitleProvider {
    fun getTitle2(): String
}

/** A screen with tabs; [getTabTitle] names the tab at a position. */
interface TabbedScreen {
    fun getTabTitle(position: Int): String
}

/** Takes the look the map should have. */
fun interface MapStyleListener {
    fun applyMapStyle(style: MapStyle)
}

/** Opens the navigation a push message leads to. */
class PushNavigator {
    fun interface Callback {
        fun openNavigation()
    }
}

/** The app's screen navigation, as a fragment finds it. */
typealias ScreenNavigator = TariffArgs

/**
 * Opens what a push message leads to once the activity is started: the details of [connection]
 * searched with [params] when there is one, else the search for alternatives, through [navigator].
 */
class PushNavigationTask(
    private val navigator: Navigator,
    private val activity: FragmentActivity,
    private val connection: Connection?,
    private val navigation: ScreenNavigator,
    private val params: ConnectionRequestParams?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (connection != null) {
            navigator.openExpand(activity, connection, null, params, -1, true, false)
        } else {
            navigator.openAlternatives(activity, navigation)
        }
    }
}

/** List adapters made for an entry: the list presenter's factory under the name its callers use. */
typealias PresenterFactory = ListPresenter.AdapterFactory
typealias ItemPresenter = ListAdapterBase
typealias ItemListScreen = ListScreen
typealias ListItem = ViewDataHolder
typealias DefaultItemPresenter = WrappingAdapter

/** Loads a value: the name the data screens use. */
typealias DataLoader = ValueLoader

/** Opens the location search; [Callback] hears the place chosen for a request id. */
class LocationSearchLauncher {
    fun interface Callback {
        fun onLocationChosen(address: Location?, id: Int)
    }
}

/** Forwards fragment results. */
class ResultForwarder {
    /** Takes a fragment result, as set with setFragmentResultListener. */
    fun interface Receiver : FragmentResultListener
}

/** A screen that takes a fragment result itself. */
fun interface FragmentResultScreen {
    fun handleResult(key: String, result: Bundle)
}

/** A place content (an image from the keyboard) is committed to. */
class ContentHost {
    /** Takes rich content the keyboard commits. */
    interface Receiver : InputConnectionCompat.OnCommitContentListener

    companion object {
        /**
         * Hands content the keyboard committed to [view] as a receive-content payload, as
         * androidx's own commit listener does; true when the view took it.
         */
        @JvmStatic
        fun commitContent(view: View, info: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
            var extras = opts
            if (Build.VERSION.SDK_INT >= 25 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                try {
                    info.requestPermission()
                } catch (e: Exception) {
                    return false
                }
                val inputContentInfo = info.unwrap() as android.os.Parcelable?
                extras = if (opts == null) Bundle() else Bundle(opts)
                extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
            }
            val clip = ClipData(info.description, ClipData.Item(info.contentUri))
            val payload = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
                .setLinkUri(info.linkUri)
                .setExtras(extras)
                .build()
            return ViewCompat.performReceiveContent(view, payload) !== payload
        }
    }
}

/** A screen with a panel that back hides first. */
interface PanelScreen {
    val panel: View
}

/**
 * Edits a smart location (home, work...): its place and its preferred stations, kept in
 * [viewModel]; a place at the current position is resolved by [positionResolver].
 */
class SmartLocationEditor(
    @JvmField val context: Context,
    @JvmField val viewModel: Model,
    @JvmField val permissionRequester: ActivityResultLauncher<Array<String>>?,
) {
    /** The resolver of the current position that is running, if any. */
    var positionResolver: CurrentPositionResolver? = null

    /** Told after each change of the place or the stations. */
    var onChange: (() -> Unit)? = null

    /** With a location permission granted, a waiting position lookup starts again. */
    fun onPermissionsResult(grantResults: Map<String, Boolean>) {
        if (grantResults.values.any { it }) {
            positionResolver?.startOnNewThread()
        }
    }

    /** The smart location being edited. */
    class Model : ViewModel() {
        val candidate = MutableLiveData<SmartLocationCandidateImpl>(SmartLocationCandidateImpl(null, null, emptyList()))
        var maxPreferredStations = 3

        fun setLocation(location: Location) {
            val prev = candidate.value ?: SmartLocationCandidateImpl(null, null, emptyList())
            candidate.value = prev.copy(location = location)
        }
    }
}

/** Takes the current position an editor asked for as its place ([kind] tells the callers apart). */
class EditorPositionCallback(private val editor: SmartLocationEditor, @JvmField val kind: Int) : CurrentPositionResolver.ResultHandler {
    override fun onPositionResolved(place: Location, tag: Any?) {
        editor.viewModel.setLocation(place)
        editor.positionResolver = null
        editor.onChange?.invoke()
    }

    override fun onResultError(error: String, exception: Throwable?) {
        editor.positionResolver = null
        UiUtils.showToast(editor.context, error)
    }

    override fun onCanceled() {
        editor.positionResolver = null
    }

    override fun onPermissionRequest() {
        editor.permissionRequester?.launch(arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION))
    }
}

/** A screen that picks a time into its [viewModel]. */
interface TimeSelectionScreen {
    val viewModel: TimeSelectionModel
}

/** The time picked on a time selection screen. */
open class TimeSelectionModel : ViewModel() {
    val time = MutableLiveData<ClockTime?>()

    /** The date the pickers start from (WalkClickListener kind 14). */
    val selectedDate = MutableLiveData<CalendarDate?>()
}

/** Picks a time and whether it is a departure; [selection] shows the result after [refresh]. */
class TimePickerOwner {
    val mode = AtomicBoolean(true)
    var time: ClockTime? = null
        private set
    val selection = MutableLiveData<TimeSelection?>()
    var listener: Listener? = null

    fun setTime(time: ClockTime) {
        this.time = time
    }

    fun refresh() {
        selection.value = TimeSelection(time, mode.get())
    }

    fun interface Listener {
        fun onTimeChanged()
    }
}

/** The push options screen of an interval subscription. */
interface PushOptionsScreen {
    val viewModel: PushOptionsViewModel
}

/** The interval subscription's start and end as the push options screen edits them. */
open class PushOptionsViewModel : ViewModel() {
    val abo = MutableLiveData<PushAbo?>()
    val startInput = MutableLiveData<ClockTime?>()
    val start: LiveData<ClockTime?> get() = startInput
    val end = MutableLiveData<ClockTime?>()
}

/** Follows a subscription saved from the push edit screen, with [dialog] shown while it runs. */
class EditSubscribeCallback(private val screen: PushEditScreen, private val dialog: ProgressDialog) : PushRequestCallback {
    override fun onStart() = AppUtils.runOnUiThread { dialog.show() }

    override fun onComplete() = AppUtils.runOnUiThread {
        dialog.dismiss()
        if (screen.isAdded) AppHelpers.getNavigator(screen).goBack()
    }

    override fun onError(message: CharSequence) = AppUtils.runOnUiThread {
        dialog.dismiss()
        UiUtils.showToast(screen.context, message)
    }
}

/** The screen that edits a push subscription. */
typealias PushEditScreen = haf.PushSubscribeFragment

/** A region the app covers. */
class Region(@JvmField val id: String, @JvmField val name: String)

/** A list of regions to choose from; the chosen one goes to [listener]. */
interface RegionSelection {
    val regionAdapter: Adapter
    val listener: Listener

    class Adapter(@JvmField val regions: List<Region>)

    fun interface Listener {
        fun onRegionSelected(region: Region)
    }
}
