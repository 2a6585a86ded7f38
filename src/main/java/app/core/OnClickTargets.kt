package app.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.maps.floorchooser.FloorButtonAdapter
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketFetcher
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.getLocation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/*
 * The screens, views, holders and helpers OnClickDispatcher's kinds serve, each with the
 * members its kind calls.
 */

/** The activity [context] stands for, unwrapping context wrappers. */
internal fun activityOf(context: Context): Activity {
    var current: Context = context
    while (current !is Activity && current is ContextWrapper) current = current.baseContext
    return current as Activity
}

/** A coroutine's work, as a task object; [run] does it in [scope]. */
fun interface SuspendTask {
    suspend fun run(scope: CoroutineScope)
}

/** Shared helpers of the handlers: launching tasks and the ticket fetchers. */
object CommonExtensions {
    /** The ticket fetchers, first match wins (kind 17). */
    @JvmField
    val fetchers: MutableList<TicketFetcher> = ArrayList()

    /** Launches [task] in [scope], in [context] when given; [start] and [mask] are the default start. */
    @JvmStatic
    fun launchWithDefaults(scope: CoroutineScope, context: CoroutineContext?, start: Int, task: SuspendTask, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext) { task.run(this) }
}

/** Results handed back to a screen or view (date picker, floor sheet), by [kind]. */
class CallbackDispatcher(private val target: Any, private val kind: Int) : DateTimePickerDialog.OnDateTimeSetListener {
    fun onResult(value: Any?) {
        when (kind) {
            6 -> (target as DateSelectionScreen).viewModel.requestTime.value = value as ClockTime?
            14 -> {
                // A floor was chosen in the sheet: it closes.
                val view = target as FloorChooserView
                view.bottomSheet?.dismiss()
                view.bottomSheet = null
            }
        }
    }

    override fun onDateTimeSet(time: ClockTime, flag: Boolean) = onResult(time)
}

// Kind 0: the request log's entry.

/** One logged request; its view model holds the entry. */
open class RequestLogEntryScreen : ScopedFragment() {
    val viewModelLazy: Lazy<RequestLogViewModel> = lazy { ViewModelProvider(this)[RequestLogViewModel::class.java] }
}

// Kinds 1 and 2: emergency contacts.

class EmergencyContactViewModel : ViewModel() {
    /** The contact's picture; null for none. */
    val icon = MutableLiveData<Uri?>()

    /** The text sent to a contact by SMS. */
    val smsText = MutableLiveData<CharSequence?>()
}

/** Edits an emergency contact; its picture is chosen or removed from a bottom sheet menu. */
open class EmergencyContactEditScreen : ScopedFragment() {
    val viewModel: EmergencyContactViewModel by lazy { ViewModelProvider(this)[EmergencyContactViewModel::class.java] }
    private val imagePicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) viewModel.icon.value = uri }
    val contactIconHandler = ContactIconHandler()

    /** Runs the picture menu's items. */
    inner class ContactIconHandler {
        fun onIconAction(itemId: Int): Boolean = when (itemId) {
            de.talnolor.android.R.id.haf_contact_image_pick -> { imagePicker.launch("image/*"); true }
            de.talnolor.android.R.id.haf_contact_image_remove -> { viewModel.icon.value = null; true }
            else -> false
        }
    }
}

/** Menu clicks by [kind]: 6 the emergency contact picture menu. */
class MenuCallbackDispatcher(private val target: Any, private val kind: Int) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean = when (kind) {
        6 -> (target as EmergencyContactEditScreen.ContactIconHandler).onIconAction(item.itemId)
        else -> false
    }
}

/** Sends SMS to emergency contacts with the text of [screen]'s view model. */
class EmergencyContactSmsHandler(val screen: EmergencyContactEditScreen) {
    fun showError(textRes: Int) = Toast.makeText(screen.requireContext(), textRes, Toast.LENGTH_LONG).show()
}

typealias EmergencyContactClickHandler = EmergencyContactClickListener

// Kind 3: the date of a request.

class DateSelectionViewModel : ViewModel() {
    /** The picked time; null for now. */
    val requestTime = MutableLiveData<ClockTime?>()
    // CallbackAdapter: the date picked on the screen, stored before DateSelectedJob applies it.
    val selectedDate = MutableLiveData<ClockTime?>()
}

open class DateSelectionScreen : ScopedFragment() {
    val viewModel: DateSelectionViewModel by lazy { ViewModelProvider(this)[DateSelectionViewModel::class.java] }
}

/** Picks a date and a time, from [time] (now when null); the result goes to [callback]. */
class DateTimePicker(private val context: Context, private val callback: CallbackDispatcher, private val time: ClockTime?) {
    fun show() = DateTimePickerDialog(activityOf(context), callback, time ?: ClockTime(), true).show()
    // CallbackAdapter: told of the picked date and time, and of a reset (then not user selected).
    fun interface OnDateTimeSetListener {
        fun onDateSelected(value: CalendarDate, userSelected: Boolean)
    }
    fun interface OnResetListener {
        fun onDateSelected(value: CalendarDate, userSelected: Boolean)
    }
}

// Kind 5: the current position as a request's place.

/** Resolves the device's position into [resultListener]'s place. */
class PositionResolver(private val context: Context) {
    fun interface ResultListener {
        fun onResolved(location: Location?)
    }

    var resultListener: ResultListener? = null

    /** Gives the last known fix as the [placeholder]'s place, within [timeoutSeconds]. */
    fun resolve(placeholder: Location, timeoutSeconds: Int) {
        LocationServiceFactory.getLocationService(context).getLastLocation { fix ->
            resultListener?.onResolved(placeholder.copy(geoPoint = GeoPoint(fix.latitude, fix.longitude)))
        }
    }
}

class LocationRequestViewModel : ViewModel() {
    val loading = MutableLiveData(false)
    val location = MutableLiveData<Location?>()
}

/** Asks for a place; its button takes the current position. */
open class LocationRequestScreen : ScopedFragment() {
    val viewModel: LocationRequestViewModel by lazy { ViewModelProvider(this)[LocationRequestViewModel::class.java] }
    val permissionChecker by lazy { de.talnolor.app.permission.LocationPermissionChecker(requireContext()) }
    val locationResolver by lazy { PositionResolver(requireContext()) }
    lateinit var currentPositionButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        currentPositionButton = Button(inflater.context).apply { setText(de.talnolor.android.R.string.haf_current_position) }
        currentPositionButton.setOnClickListener(OnClickDispatcher(this, 5))
        return FrameLayout(inflater.context).apply { addView(currentPositionButton) }
    }

    /** Puts the resolved place into the view model and frees the [button]. */
    class CurrentPositionListener(private val resolver: PositionResolver, private val button: View) : PositionResolver.ResultListener {
        override fun onResolved(location: Location?) {
            button.post { button.isEnabled = true }
            resolver.resultListener = null
            val screen = FragmentLookup.screenOf(button) ?: return
            screen.viewModel.loading.postValue(false)
            screen.viewModel.location.postValue(location)
        }
    }

    private object FragmentLookup {
        fun screenOf(view: View): LocationRequestScreen? = try {
            androidx.fragment.app.FragmentManager.findFragment<Fragment>(view) as? LocationRequestScreen
        } catch (e: IllegalStateException) {
            null
        }
    }

    companion object {
        /** Whether the location permission was asked for. */
        @JvmField
        var permissionRequested = false
    }
}

/** Snackbar actions by [kind]: 1 asks for the location permission of a [LocationRequestScreen]. */
class SnackbarActionDispatcher(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 1) {
            val screen = target as LocationRequestScreen
            LocationRequestScreen.permissionRequested = true
            screen.requestPermissions(screen.permissionChecker.permissions, 1)
        }
    }
}

// Kind 6: more station board entries.

enum class LoadState { IDLE, LOADING, LOADED, ERROR }

/** Loads more entries with [loadMore] in [scope]; [loadState] tells how far it is. */
class MoreLoader(val scope: CoroutineScope, val loadMore: suspend () -> Unit) {
    val loadState = MutableLiveData(LoadState.IDLE)
}

class LoadMoreTask(private val loader: MoreLoader, private val continuation: Any?) : SuspendTask {
    override suspend fun run(scope: CoroutineScope) {
        try {
            loader.loadMore()
            loader.loadState.postValue(LoadState.LOADED)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            loader.loadState.postValue(LoadState.ERROR)
        }
    }
}

/** The overview of station boards; "more" loads further entries with [moreLoader]. */
open class StationBoardOverviewScreen : ScopedFragment() {
    var moreLoader: MoreLoader? = null
    var moreRequested = false
}

// Kind 7: the floor button's listener of a floor chooser view.

class FloorChooserViewListener(val owner: Any) : FloorButtonAdapter.Listener

// Kind 8: the live map's train position mode.

/** Shows the chosen train position mode (a [LiveMapScreen]'s) from [settings]' modes, by [kind]. */
class DialogChoiceDispatcher(private val kind: Int, private val settings: TrainPositionSettings, private val screen: LiveMapScreen) :
    android.content.DialogInterface.OnClickListener {
    override fun onClick(dialog: android.content.DialogInterface, which: Int) {
        if (kind == 0) {
            settings.selectedMode = settings.getModes()[which]
            screen.viewModel.trainPositionSettings.value = settings
        }
        dialog.dismiss()
    }
}

/** The train position modes of the live map (setting LIVEMAP_TRAINPOS_MODES) and the chosen one. */
class TrainPositionSettings(private val modes: List<String>, var selectedMode: String?) {
    fun getModes(): List<String> = modes
}

class LiveMapSettingsModel {
    val trainPositionSettings = MutableLiveData(
        de.talnolor.app.MainConfig.instance.getStringList("LIVEMAP_TRAINPOS_MODES", "REALTIME,SCHEDULED").let { TrainPositionSettings(it, it.firstOrNull()) })
}

// Kind 9: the debug menu.

/** Sends a bug report: the device, the app and the requests logged, by mail. */
class BugReportHelper(private val screen: Fragment) {
    fun openBugreport() {
        val text = "Device: ${android.os.Build.MODEL} (Android ${android.os.Build.VERSION.RELEASE})\n" +
            "App: ${screen.requireContext().packageName}\n"
        val intent = Intent(Intent.ACTION_SEND).setType("message/rfc822")
            .putExtra(Intent.EXTRA_SUBJECT, "Bug report").putExtra(Intent.EXTRA_TEXT, text)
        try {
            screen.startActivity(Intent.createChooser(intent, null))
        } catch (e: android.content.ActivityNotFoundException) {
            Toast.makeText(screen.requireContext(), text, Toast.LENGTH_LONG).show()
        }
    }
}

open class DebugMenuScreen : ScopedFragment() {
    val reportHelper = BugReportHelper(this)
}

// Kinds 10, 22, 25, 28: screens whose buttons only leave or open something.

open class KidsOnboardingScreen : ScopedFragment()

open class PermissionHintScreen : ScopedFragment()

open class PermissionRationaleScreen : ScopedFragment()

/** Shows outside content: [content] is the address it opens. */
open class ExternalContentScreen : ScopedFragment() {
    var content: String? = null
}

object ContentLauncher {
    /** Opens [content] (an address) in the app that shows it. */
    @JvmStatic
    fun launch(context: Context, owner: androidx.lifecycle.LifecycleOwner, content: String?) {
        content ?: return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: android.content.ActivityNotFoundException) {
            Toast.makeText(context, content, Toast.LENGTH_LONG).show()
        }
    }
}

// Kinds 11 and 12: overlays.

/** Covers [view] until the user acts; then [onAct] runs. */
class TimeProtectionOverlay(private val view: View, private val onAct: Runnable?) {
    fun act() {
        view.visibility = View.GONE
        onAct?.run()
    }
}

open class TimeProtectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var timeProtectionOverlay: TimeProtectionOverlay? = null
}

open class CancelableContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun interface CancelListener {
        fun onCancel()
    }

    var cancelListener: CancelListener? = null
}

// Kind 13: the fare search's start (the fare search itself is not in this build).

/** What location search a fare search opens. */
class LocationSearchParams {
    var showHistory = false
    var showCurrentPosition = true
    var showMapPick = true
    var showContacts = true
    var showTakeMeThere = true
    var typeFilter: String? = null
    var initialText: String? = null
    var hint: String? = null
    var filter: String? = null
}


// Kind 14: a booking's activation.

typealias UsageStatus = UsageState

class ActivationUiState(val status: UsageStatus)

class ActivationViewModel : ViewModel() {
    val uiState = MutableLiveData<ActivationUiState?>()

    /** The booking goes into use. */
    fun startActivation() {
        uiState.value = ActivationUiState(UsageStatus.IN_USE)
    }
}

open class ActivationScreen : ScopedFragment() {
    val viewModel: ActivationViewModel by lazy { ViewModelProvider(this)[ActivationViewModel::class.java] }
}

open class ActivationDetailsScreen : ScopedFragment()

// Kind 15: registration.

class RegistrationViewModel : ViewModel() {
    val isRegistered = MutableLiveData<Boolean?>(false)

    /** Does the registration; true when it went through. Nothing registers until the screen sets how. */
    var register: suspend () -> Boolean = { false }
}

class RegistrationTask(private val viewModel: RegistrationViewModel, private val continuation: Any?) : SuspendTask {
    override suspend fun run(scope: CoroutineScope) {
        viewModel.isRegistered.postValue(viewModel.register())
    }
}

open class RegistrationScreen : ScopedFragment() {
    val viewModel: RegistrationViewModel by lazy { ViewModelProvider(this)[RegistrationViewModel::class.java] }
}

open class RegistrationDoneScreen : ScopedFragment()

// Kind 16: a contact's call.

open class ContactOptionScreen : ScopedFragment() {
    /** The phone number of the contact; null for none. */
    var contact: String? = null
    val viewModel = Model()

    inner class Model {
        fun startCall() {
            contact?.let { AppUtils.dialPhoneNumber(requireContext(), it) }
        }
    }
}

// Kind 17: the ticket list.

/** The tickets as rows; a tap shows the ticket or its error page (OnClickDispatcher kind 17). */
class TicketListAdapter(val activity: Activity, val navigator: TariffArgs, private val tickets: List<Ticket>) :
    RecyclerView.Adapter<TicketListAdapter.TicketViewHolder>() {

    fun getTicket(position: Int): Ticket? = tickets.getOrNull(position)

    override fun getItemCount() = tickets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TicketViewHolder(this, TextView(parent.context))

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        (holder.itemView as TextView).text = tickets[position].title
        holder.itemView.setOnClickListener(OnClickDispatcher(holder, 17))
    }

    class TicketViewHolder(val adapter: TicketListAdapter, view: View) : RecyclerView.ViewHolder(view) {
        /** The ticket states as the click's cases: 1 pending (nothing to show), 2 failed (error page). */
        object StateMappings {
            @JvmField
            val `$SwitchMap$de$talnolor$ticketing$Ticket$State` = IntArray(Ticket.State.values().size).also {
                it[Ticket.State.PENDING.ordinal] = 1
                it[Ticket.State.ERROR.ordinal] = 2
            }
        }
    }
}

// Kinds 18 and 19: times of a request.

/** A request's time: a time of day, or (mode 1) now. */
class RequestTime {
    var time: ClockTime = ClockTime()
    private var mode = 0

    fun setMode(mode: Int) {
        this.mode = mode
        if (mode == 1) time = ClockTime()
    }

    fun getMode(): Int = mode
}

class TimeRequest {
    var requestTime = RequestTime()
        private set
    var departureMode = true
    var arrivalMode = false

    fun setRequestTime(time: RequestTime, notify: Boolean) {
        requestTime = time
    }
}

/** Picks the time of a request; the choice goes back as the fragment result "timePicker". */
open class TimePickerScreen : ScopedFragment() {
    val request = TimeRequest()
    var resetsDepartureMode = false
    var resetsArrivalMode = false

    fun applySelection() {
        setFragmentResult("timePicker", Bundle().apply {
            putLong("time", request.requestTime.time.timeMillis)
            putInt("mode", request.requestTime.getMode())
            putBoolean("departure", request.departureMode)
            putBoolean("arrival", request.arrivalMode)
        })
        AppHelpers.getNavigator(this).goBack()
    }
}

/** Shows a selected time: "now" in mode 1, else the time. */
open class TimeSelectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : androidx.appcompat.widget.AppCompatTextView(context, attrs) {
    var selectedTime: RequestTime? = null

    fun update() {
        val time = selectedTime
        text = if (time == null || time.getMode() == 1) context.getString(de.talnolor.android.R.string.haf_date_now)
            else android.text.format.DateFormat.getTimeFormat(context).format(java.util.Date(time.time.timeMillis))
    }
}

// Kinds 20 and 26: the connection groups' cluster.

fun interface ClusterExpandHandler {
    fun onExpandChanged(expanded: Boolean)
}

// Kinds 23 and 24: menu lists.

class NavigationMenuItem(val action: NavigationEntry)

/** The menu entries as rows; a tap hands its entry to [clickListener] (OnClickDispatcher kind 23). */
class NavigationMenuAdapter(private val items: List<Any>, val clickListener: EntryClickListener) :
    RecyclerView.Adapter<NavigationMenuAdapter.ViewHolder>() {
    fun interface EntryClickListener {
        fun onEntryClicked(action: NavigationEntry)
    }

    fun getItem(position: Int): Any? = items.getOrNull(position)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(this, TextView(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (items[position] as? NavigationMenuItem)?.let { (holder.itemView as TextView).setText(it.action.titleResId) }
        holder.itemView.setOnClickListener(OnClickDispatcher(holder, 23))
    }

    class ViewHolder(val adapter: NavigationMenuAdapter, view: View) : RecyclerView.ViewHolder(view)
}

/** A drawer entry that runs [action] through [actionListener]. */
class ActionDrawerEntry(val action: NavigationEntry, val actionListener: ActionListener?) {
    fun interface ActionListener {
        fun onAction(action: NavigationEntry)
    }
}

/** The drawer's entries; a tap on an action entry runs it (OnClickDispatcher kind 24). */
class DrawerAdapter(private val entries: List<Any>) : RecyclerView.Adapter<DrawerAdapter.EntryViewHolder>() {
    override fun getItemCount() = entries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EntryViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: EntryViewHolder, position: Int) {
        val entry = entries[position]
        holder.boundEntry = entry
        (holder.itemView as TextView).text = (entry as? ActionDrawerEntry)?.let { holder.itemView.context.getString(it.action.titleResId) } ?: entry.toString()
        holder.itemView.setOnClickListener(OnClickDispatcher(holder, 24))
    }

    class EntryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var boundEntry: Any? = null
    }
}

// Kind 27: the planner form's swap of start and target.

enum class ConnectionRequestEvent { SWAP_DIRECTIONS }

/** The planner form's actions on [presenter]'s request, shown by [headerView]. */
class ConnectionRequestActions(private val presenter: ConnectionRequestPresenter, val headerView: ConnectionRequestHeaderView) {
    val context: Context get() = headerView.context

    /** The last event of the form, for who listens. */
    class Events {
        val last = MutableLiveData<ConnectionRequestEvent?>()
        fun post(event: ConnectionRequestEvent) = last.setValue(event)
    }

    inner class RequestEditor {
        val events = Events()

        fun swapStartAndTarget() = presenter.requestParams.update { val start = it.start; it.start = it.target; it.target = start }

        /** The form's request has no via places; nothing to swap. */
        fun swapViaLocations() {}

        fun notifyRequestChanged() = presenter.getListener().onRequestChanged()
    }

    inner class TimeController {
        val request: ConnectionRequestParams get() = presenter.requestParams.current()

        fun setTime(time: ClockTime?) {
            presenter.timeSelector.setTime(time)
            presenter.timeSelector.notifyTimeChanged()
            presenter.timeSelector.updateDisplay()
        }
    }

    /** Moves the accessibility focus to the start field after [delayMillis]. */
    inner class FocusRequest {
        var delayMillis = 0L
            set(value) {
                field = value
                headerView.postDelayed({ headerView.getChildAt(0)?.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_FOCUSED) }, value)
            }
    }

    val requestEditor = RequestEditor()
    val timeController = TimeController()
    val focusRequest = FocusRequest()

    fun announceSwap() = headerView.announceForAccessibility(context.getString(de.talnolor.android.R.string.haf_swap_done))

    // CallbackAdapter: swiping the request away clears it with an undo snackbar; the online/offline switch.
    var searchOnline = true
        private set
    fun setOnline(online: Boolean) { searchOnline = online }
    inner class RequestState {
        /** The request as it stands, kept for the undo before it is cleared. */
        fun takeRemoved(): ConnectionRequestParams = presenter.requestParams.current()
    }
    val requestState = RequestState()
    fun clearRequest() = presenter.requestParams.set(ConnectionRequestParams(null, null, null))
    fun restoreRequest(params: ConnectionRequestParams) = presenter.requestParams.set(params)
    var inputMode: de.talnolor.app.MainConfig.InputMode = de.talnolor.app.MainConfig.InputMode.ANY_INPUT
    inner class InputHandler {
        /** The fields show the cleared request again. */
        fun reset() = requestEditor.notifyRequestChanged()
    }
    val inputHandler = InputHandler()
    var undoSnackbar: com.google.android.material.snackbar.Snackbar? = null
    fun showUndo(message: String, action: String, listener: View.OnClickListener): com.google.android.material.snackbar.Snackbar =
        com.google.android.material.snackbar.Snackbar.make(headerView, message, com.google.android.material.snackbar.Snackbar.LENGTH_LONG)
            .setAction(action, listener).also { it.show() }
}

/** The request's time as the time controller reads it. */
val ConnectionRequestParams.time: ClockTime? get() = date

// The else kind: a take-me-there place from the contacts.

/** Picks a contact; [pickHelper] holds the launcher and where and when it was launched. */
class ContactPicker(fragment: Fragment, onPicked: (Uri?) -> Unit) {
    class PickHelper(val launcher: ActivityResultLauncher<Void?>) {
        var anchorView: View? = null
        var launchTime = 0L
    }

    val pickHelper = PickHelper(fragment.registerForActivityResult(ActivityResultContracts.PickContact()) { onPicked(it) })
}

/** The take-me-there dialog's contact button picks a contact's address. */
open class TakeMeThereContactDialog : DialogFragment() {
    val pickedContact = MutableLiveData<Uri?>()
    var contactPicker: ContactPicker? = ContactPicker(this) { pickedContact.value = it }
}

// Kind 4: the take-me-there editor.

object TakeMeThereEditor {
    // PhotoTakenCallback: the photo taken for the edited destination
    val viewModel = TakeMePhotoModel()

    /**
     * Lists [items] for editing; a chosen place is offered for deletion by [listener] (the bar's adapter), and "Add
     * destination" keeps the place picked in the location search.
     */
    @JvmStatic
    fun open(context: Context, items: List<de.talnolor.data.history.SmartLocationCandidate>, listener: de.talnolor.ui.takemethere.view.TakeMeThereItemView.ItemListener?) {
        val names = items.map { it.location?.name ?: "" }.toTypedArray<CharSequence>()
        androidx.appcompat.app.AlertDialog.Builder(context)
            .setItems(names) { _, which -> (listener as? TakeMeThereAdapter)?.askAndDelete(items[which]) {} }
            .setPositiveButton(de.talnolor.android.R.string.haf_takemethere_add) { _, _ -> addPlace(context) }
            .show()
    }

    private fun addPlace(context: Context) {
        val activity = context as? androidx.fragment.app.FragmentActivity ?: return
        de.talnolor.app.dataflow.FragmentResultManager.registerListener(ADD_KEY, activity) { _, bundle ->
            bundle.getLocation(LocationSearchFragment.ARGUMENT_RESULT)?.let {
                de.talnolor.data.history.History.getQuickAccessLocationHistory().put(de.talnolor.data.history.SmartLocation(it, it.name))
            }
        }
        LocationNavigator.openLocationSearch((activity as NavigationActivity).navigation, null, LocationResultCallback(ADD_KEY, 0), 0,
            context.getString(de.talnolor.android.R.string.haf_takemethere_add))
    }

    private const val ADD_KEY = "TakeMeThereEditor.add"
}
