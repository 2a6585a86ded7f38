package app.core

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Date

/*
 * The callback roles DispatchingCallback takes and the targets of its modes, each with
 * the members they call.
 */

/** The app's screen navigation, as the screens hand it on. */
typealias ViewNavigation = TariffArgs

/** Clears the event log's dropped events and notes the last upload of its session. */
class LogEventCleaner(val sessionJournal: Date) {
    fun interface LogCleanupAction {
        fun apply(db: Any?): Any?
    }
}

/** A confirmation dialog. */
class ConfirmDialog {
    fun interface Listener {
        fun onClearHistoryRequested(isFavoriteHistory: Boolean)
    }
}

/** Asks to confirm [message]; a yes tells the listener to clear the history ([favoriteHistory] or all of it). */
class ConfirmDialogBuilder(private val context: Context, private val message: Int, private val favoriteHistory: Boolean = true) {
    fun show(listener: ConfirmDialog.Listener): AlertDialog = AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(de.talnolor.spf.R.string.haf_yes) { _, _ -> listener.onClearHistoryRequested(favoriteHistory) }
        .setNegativeButton(de.talnolor.spf.R.string.haf_no, null)
        .show()
}

/** Picks a day. */
class CalendarPicker {
    fun interface Listener {
        fun onItemSelected(item: CalendarDate?, isNewSelection: Boolean)
    }
}

/** The time a request is anchored at. */
class TimeAnchor {
    var date: CalendarDate? = null
        private set

    fun setDate(date: CalendarDate?, notify: Boolean) {
        this.date = date
    }
}

/** A screen that picks a date and time; [updateTimesView] shows the chosen ones. */
abstract class DateTimeSelectionScreen : ScopedFragment() {
    val timeAnchor = TimeAnchor()

    abstract fun updateTimesView()

    /** Hears the picked day for [screen]. */
    class DateSelectionListener(val screen: DateTimeSelectionScreen)
}

/** Takes a start and destination. */
fun interface LocationPairListener {
    fun setRouteLocations(start: Location?, destination: Location?)
}

/** The trip request the planner's form shows. */
object RequestParamsStore {
    private var params = ConnectionRequestParams(null, null, null)

    @JvmStatic
    fun getRequestParams(): ConnectionRequestParams = params

    @JvmStatic
    fun setRequestParams(params: ConnectionRequestParams) {
        this.params = params
    }
}

/** Offers the actions of a stop. */
fun interface StopActionListener {
    fun showStopMenu(view: View?, location: Stop?)
}

/** A screen whose stops offer their actions in a menu. */
open class HafScreen : ScopedFragment()

/** The chosen action of a stop's menu: the departures and arrivals open the station board at the stop. */
class StopMenuClickListener(private val screen: HafScreen, private val stop: Stop?) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val location = stop?.location ?: return false
        return when (item.itemId) {
            de.talnolor.spf.R.id.menu_take_location_as_start -> {
                RequestParamsStore.getRequestParams().start = location
                true
            }
            else -> false
        }
    }
}

/** Picks a location; the picked one goes to [listener]. */
open class LocationPicker {
    var listener: Listener? = null

    fun interface Listener {
        fun onLocationPicked(location: Location?)
    }
}

/** Work that answers whether it was done. */
typealias BooleanRunnable = TalnolorDialogFragment.BackHandler

interface ResultRunnable {
    fun run(): Boolean
}

interface CloseRunnable {
    fun run(): Boolean
}

/** A screen that closes itself when it may; [tryClose] answers whether it did. */
interface DismissibleScreen {
    fun tryClose(): Boolean
}

/** A screen that hands its arguments back as its result under [requestKey]. */
open class FragmentWithResults : ScopedFragment() {
    var requestKey: String = ""
}

/** Holds the navigation of its screens. */
interface CallbackOwner {
    val viewNavigation: ViewNavigation
}

/** The base of list adapters. */
abstract class ListAdapterBase : BaseAdapter()

/** Data whose items a list shows. */
interface ViewDataHolder {
    val items: List<Any?>
}

/** Shows each item of [holder] as a line of text. */
class WrappingAdapter(private val context: Context, private val holder: ViewDataHolder) : ListAdapterBase() {
    override fun getCount(): Int = holder.items.size

    override fun getItem(position: Int): Any? = holder.items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        ((convertView as? TextView) ?: TextView(context)).apply { text = getItem(position)?.toString() }
}

/** Presents a list. */
class ListPresenter {
    fun interface AdapterFactory {
        fun createAdapter(typeProvider: Any?): ListAdapterBase
    }
}

/** Hears the navigation of a connection being set up. */
fun interface NavigationCallback {
    fun bindConnectionDetails(connectionDetails: NavigationSectionManager?)
}

/** Whether a connection's journey is over. */
object NavigationNotificationHelper {
    @JvmStatic
    fun isFinished(connection: Connection): Boolean {
        val arrival = connection.getDate().withTime(connection.getSection(connection.sectionCount - 1).arrival().arrivalTime)
        return arrival.toMillis() < System.currentTimeMillis()
    }
}

/** A back action, confirmed or not. */
class BackAction(private val confirmed: Boolean) {
    fun isConfirmed(): Boolean = confirmed
}

/** Takes a back action. */
fun interface BackActionListener {
    fun applyBackAction(backAction: BackAction)
}

/** A screen left by back once the back is confirmed. */
interface BackActionTarget : BackConfirmingScreen {
    companion object {
        @JvmStatic
        fun onBackConfirmed(target: BackActionTarget) {
            target.backConfirmed = true
            target.handleBackAction()
        }
    }
}

/** Hosts actions that are stored under a key. */
class ActionHost {
    interface Action {
        fun getKey(): String?
    }
}

/** The history screen: its view model holds the history. */
open class HistoryScreen : ScopedFragment() {
    class HistoryViewModel(val historyRepository: History.Repository<*, SmartLocation>)

    open val viewModel = HistoryViewModel(History.Repository<String, SmartLocation> { it.location.name })
}

/** Picks which history items are kept by their kind ([kind] 6: the favourites). */
class HistoryFilterPredicate(private val kind: Int) : de.talnolor.data.history.FilteredHistoryRepository.Filter {
    override fun isAccepted(item: de.talnolor.data.history.HistoryItem<SmartLocation>): Boolean = kind != 6 || item.getData().isQuickAccess
}

/** A map screen that asked for the location permission; [permissionListener] hears that it was answered. */
interface AndroidMapRequester {
    val permissionListener: PermissionListener

    fun interface PermissionListener {
        fun onPermissionsChecked()
    }
}

/** A push screen: subscribes [pushId] once notifications may be shown. */
abstract class PushFragment : ScopedFragment() {
    var pushId: String? = null

    abstract suspend fun subscribe(pushId: String?)
}

/** Hints shown at the bottom of a screen. */
object NotificationHints {
    @JvmStatic
    fun showPermissionDenied(view: View?) {
        view?.let { com.google.android.material.snackbar.Snackbar.make(it, de.talnolor.spf.R.string.haf_permission_denied, com.google.android.material.snackbar.Snackbar.LENGTH_LONG).show() }
    }

    @JvmStatic
    fun showReminderSaved(view: View?, wasEdit: Boolean) {
        view?.let {
            val text = if (wasEdit) de.talnolor.spf.R.string.haf_reminder_changed else de.talnolor.spf.R.string.haf_reminder_saved
            com.google.android.material.snackbar.Snackbar.make(it, text, com.google.android.material.snackbar.Snackbar.LENGTH_LONG).show()
        }
    }

    // CallbackAdapter: the hint that notifications were not allowed.
    @JvmStatic
    fun showDenied(view: View?) = showPermissionDenied(view)
}

/** The screen that edits a push subscription; [editor] holds it. */
open class NotificationFragment : ScopedFragment() {
    var subscriptionHandler: PushSubscriptionHandler? = null
    val editor = SubscriptionEditor()

    class SubscriptionEditor {
        private var subscription: IntentExtras? = null
        var isExisting = false

        fun getSubscription(): IntentExtras? = subscription

        fun edit(subscription: IntentExtras?, existing: Boolean) {
            this.subscription = subscription
            isExisting = existing
        }
    }
}

/** Stores push subscriptions and tells [callback]. */
class PushSubscriptionHandler(private val context: Context, private val fragment: Fragment) {
    fun subscribe(subscription: IntentExtras, callback: SubscribeCallback) {
        PushAboStore.getInstance().saveAbo(subscription, false)
        callback.onSubscribed()
    }
}

/** Closes the progress [dialog] once the subscription is stored. */
class SubscribeCallback(private val fragment: NotificationFragment, private val dialog: android.app.ProgressDialog) {
    fun onSubscribed() = dialog.dismiss()
}

/** Cancelling the dialog drops the handler's pending subscription. */
class RequestCancelListener(private val fragment: NotificationFragment, private val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        fragment.subscriptionHandler = null
    }
}

/** A reminder of a journey. */
class Reminder(var type: Type, val connection: Connection?) {
    enum class Type { CONNECTION_REMINDER, ACTIVE_CONNECTION_ALERT }
}

/** The screen that edits a reminder. */
open class ReminderFragment : ScopedFragment() {
    class ReminderViewModel(application: Application) : AndroidViewModel(application) {
        val isReady = MutableLiveData(false)
        val reminder = MutableLiveData<Reminder?>()
        val isEdit = MutableLiveData(false)
    }

    open val viewModel: ReminderViewModel by lazy { ReminderViewModel(requireActivity().application) }
}

/** The stored reminders. */
class ReminderStore private constructor() {
    val reminders = ArrayList<Reminder>()

    /** Keeps [reminder]; [schedule] plans it, [pushable] tells whether it may come as a push. */
    fun save(reminder: Reminder, schedule: Boolean, pushable: Boolean) {
        reminders.remove(reminder)
        reminders.add(reminder)
    }

    companion object {
        private val instance = ReminderStore()

        @JvmStatic
        fun getInstance(context: Context): ReminderStore = instance
    }
}

/** The history of push messages. */
class PushHistoryRepository private constructor() {
    val store = Store()

    class Store {
        private val items = MutableStateFlow<List<Any>>(emptyList())

        fun refresh() {
            items.value = ArrayList(items.value)
        }

        fun observeItems(): Flow<List<Any>> = items
    }

    companion object {
        @JvmField
        val instance = PushHistoryRepository()
    }
}

/** A registration at the push server as the user id holds it: the id and when it expires. */
class ParsedRegistration(val userId: String, private val expires: Long) {
    fun isExpired(): Boolean = expires in 1..System.currentTimeMillis()
}

object PushRegistrationParser {
    /** The registration of a user id "id" or "id|expiry millis"; null without one. */
    @JvmStatic
    fun parse(userId: String?): ParsedRegistration? {
        if (userId.isNullOrEmpty()) return null
        val parts = userId.split('|')
        return ParsedRegistration(parts[0], parts.getOrNull(1)?.toLongOrNull() ?: 0)
    }
}

/** Picks contacts; without the contacts permission it shows the shortcuts instead. */
open class ContactsDialog : DialogFragment() {
    var mPermissionView: View? = null
    var mShortCutsDummy: View? = null
}

/** A screen that asked for permissions; [permissionCallback] hears the answers. */
interface PermissionHost {
    val permissionCallback: Callback?

    fun interface Callback {
        fun onPermissionsResult(results: Map<String, Boolean>)
    }
}

/** The navigation part of a connection's details: the navigate button and the notifications switch. */
class DetailsContent {
    var navigateListener: View.OnClickListener? = null
        private set
    var notificationsState: NotificationsState? = null
        private set
    var navigateButtonVisible = false
        private set

    fun setNavigateListener(listener: View.OnClickListener?) {
        navigateListener = listener
    }

    fun setNotificationsState(state: NotificationsState) {
        notificationsState = state
    }

    fun setNavigateButtonState(visible: Boolean) {
        navigateButtonVisible = visible
    }

    /** Whether the navigation's notifications can be switched on. */
    class NotificationsState {
        var enabled = false
    }
}
