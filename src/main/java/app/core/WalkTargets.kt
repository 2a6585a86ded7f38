package app.core

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.maps.utils.FollowCurrentPositionHandler
import kotlinx.coroutines.CoroutineScope
import java.util.Calendar

/*
 * The screens, views and holders WalkClickListener acts on, each with the members its
 * kinds call.
 */

/** Takes what the user chose for a contact's picture (take, choose or remove a photo) as [chosenAction]. */
class ContactImageController {
    val chosenAction = MutableLiveData<Int?>()

    /** Keeps the menu item the user chose; true as the choice is taken. */
    fun onImageMenuItem(itemId: Int): Boolean {
        chosenAction.value = itemId
        return true
    }
}

/** The emergency contacts screen; its contact picture menu goes to [controller]. */
abstract class EmergencyContactsFragment : ScopedFragment() {
    abstract val controller: ContactImageController
}

/** A contact editor shown inside [fragment]; its picture menu goes to [controller]. */
interface ContactsEditorHost {
    val controller: ContactImageController
    val fragment: Fragment
}

/** The contacts screen; [state] is the contact being shown or edited, null for none. */
open class ContactsFragment : ScopedFragment() {
    val state = MutableLiveData<Any?>()

    fun updateState(newState: Any?) {
        state.value = newState
    }
}

/** Opens the home screen's module editor. */
class HomeScreenNavigation : NavigationAction(HomeModuleEditor::class.java)

/** A search form; [searchController] runs its search, when it has one. */
interface SearchFormFragment {
    val searchController: SearchController?

    fun interface SearchController {
        fun startSearch(mode: TalnolorDataTypes.SearchMode)
    }
}

/** A quick walk's map: following the position, the route on the map and the route of the screen. */
interface MapQuickwalkFragment {
    val followCurrentPositionHandler: FollowCurrentPositionHandler
    val mapController: RouteMapController

    fun resetRoute()

    fun interface RouteMapController {
        fun setRoute(route: Any?)
    }
}

/** A dialog that asks to confirm; a click on its cancel view dismisses it. */
open class ConfirmDialogFragment : DialogFragment()

/** A route's state: [controller] reloads it, [listener] hears it is updated. */
class RouteState(@JvmField val controller: Controller, @JvmField val listener: Listener) {
    fun interface Controller {
        fun refresh()
    }

    fun interface Listener {
        fun notifyUpdated()
    }
}

/** A screen whose clicks its [presenter] handles. */
interface ViewClickOwnerFragment {
    val presenter: ClickPresenter

    fun interface ClickPresenter {
        fun handleClick(view: View)
    }
}

/** A screen that sends its tracking through its presenter's [TrackingPresenter.trackers]. */
interface TrackingFragment {
    fun getPresenter(): TrackingPresenter

    class TrackingPresenter(@JvmField val trackers: Trackers)

    fun interface Trackers {
        fun track()
    }
}

/** How a screen's date and time pickers behave: which parts they show and the bounds of the choice. */
class PickerConfig(
    @JvmField val dateEnabled: Boolean,
    @JvmField val timeEnabled: Boolean,
    @JvmField val upperBound: CalendarDate?,
    @JvmField val lowerBound: CalendarDate?,
)

/** A screen that picks a date and time into its view model, as [pickerConfig] allows. */
open class TimeSelectionFragment : ScopedFragment(), TimeSelectionScreen {
    override val viewModel: TimeSelectionModel by lazy { ViewModelProvider(this)[TimeSelectionModel::class.java] }

    var pickerConfig = PickerConfig(true, true, null, null)
}

/** Picks a day (and, [withTime], then a time of day) starting at [calendar]; the choice goes to [listener]. */
class CalendarDialogBuilder(
    private val context: Context,
    private val listener: TimeListener,
    calendar: CalendarDate?,
    private val withTime: Boolean,
) {
    var calendar: CalendarDate = calendar ?: CalendarDate()
    private var dialog: DatePickerDialog? = null

    fun show() {
        val start = calendar.toCalendar()
        val picker = DatePickerDialog(context, { _, year, month, day ->
            val chosen = Calendar.getInstance().apply { timeInMillis = calendar.toMillis(); set(year, month, day) }
            val date = CalendarDate(chosen.timeInMillis)
            if (withTime) {
                TimePickerBuilder(context, listener, date).show()
            } else {
                listener.onTimeChosen(date, true)
            }
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
        dialog = picker
        picker.show()
    }

    /** Shows [calendar] in the open dialog. */
    fun update() {
        val start = calendar.toCalendar()
        dialog?.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
    }
}

private fun CalendarDate.toCalendar(): Calendar = Calendar.getInstance().apply { timeInMillis = toMillis() }

/** Picks a day between [minValue] and [maxValue]; the chosen day goes to [listener]. */
class DatePickerBuilder(
    private val context: Context,
    private val listener: TimeListener,
    private val value: CalendarDate,
    private val departure: Boolean,
) {
    var showTime = true
    var showDate = true
    var maxValue: CalendarDate? = null
        set(v) { field = v; dialog?.datePicker?.maxDate = v?.toMillis() ?: Long.MAX_VALUE }
    var minValue: CalendarDate? = null
        set(v) { field = v; dialog?.datePicker?.minDate = v?.toMillis() ?: 0L }
    private var dialog: DatePickerDialog? = null

    /** Builds the dialog as [showDate] and [showTime] say: a time is kept from [value] when it is not shown. */
    fun applySettings() {
        val start = value.toCalendar()
        val picker = DatePickerDialog(context, { _, year, month, day ->
            val chosen = value.toCalendar().apply { set(year, month, day) }
            if (!showTime) {
                chosen.set(Calendar.HOUR_OF_DAY, start.get(Calendar.HOUR_OF_DAY))
                chosen.set(Calendar.MINUTE, start.get(Calendar.MINUTE))
            }
            listener.onTimeChosen(CalendarDate(chosen.timeInMillis), departure)
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
        picker.datePicker.visibility = if (showDate) View.VISIBLE else View.GONE
        minValue?.let { picker.datePicker.minDate = it.toMillis() }
        maxValue?.let { picker.datePicker.maxDate = it.toMillis() }
        dialog = picker
    }

    fun show() {
        if (dialog == null) applySettings()
        dialog!!.show()
    }
}

/**
 * Picks a time of day on the day of [value], kept between [minValue] and [maxValue]; the switch says
 * whether it is a departure. The choice goes to [listener].
 */
class TimePickerBuilder(private val context: Context, private val listener: TimeListener, private val value: CalendarDate) {
    var maxValue: CalendarDate? = null
    var minValue: CalendarDate? = null
    var switchChecked = true
    val switchButton: CompoundButton = SwitchCompat(context)
    val switchLabel: TextView = TextView(context)

    fun show() {
        val start = value.toCalendar()
        val picker = TimePicker(context).apply {
            setIs24HourView(true)
            hour = start.get(Calendar.HOUR_OF_DAY)
            minute = start.get(Calendar.MINUTE)
        }
        switchButton.isChecked = switchChecked
        switchLabel.setText(de.talnolor.spf.R.string.fwd_time_is_departure)
        val clicks = WalkClickListener(this, 17)
        switchButton.setOnClickListener(clicks)
        switchLabel.setOnClickListener(clicks)
        val row = LinearLayout(context).apply {
            addView(switchLabel)
            addView(switchButton)
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(picker)
            addView(row)
        }
        AlertDialog.Builder(context)
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val chosen = value.toCalendar().apply {
                    set(Calendar.HOUR_OF_DAY, picker.hour)
                    set(Calendar.MINUTE, picker.minute)
                }
                var millis = chosen.timeInMillis
                maxValue?.let { if (millis > it.toMillis()) millis = it.toMillis() }
                minValue?.let { if (millis < it.toMillis()) millis = it.toMillis() }
                listener.onTimeChosen(CalendarDate(millis), switchChecked)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

/** A filter that is on or off. */
class ToggleFilter {
    var enabled = false
}

/** A screen with one filter, shown by [checkBox] and applied by [applyFilter]. */
interface FilterFragment {
    val filter: ToggleFilter
    val checkBox: CheckBox

    fun applyFilter()
}

/** A list whose swiped-away entries can be brought back by [swipeController]. */
interface SwipeDeleteHolder {
    val swipeController: SwipeController

    fun interface SwipeController {
        fun restoreDeletedItem()
    }
}

/** An entry of a filter list whose chosen [selectedValue] goes to [selectionListener]. */
class FilterableItem(@JvmField val selectedValue: Any?, @JvmField var selectionListener: SelectionListener?) {
    fun interface SelectionListener {
        fun onSelected(value: Any?)
    }
}

/** A list of filter entries. */
class FilterItemAdapter {
    /** The row of one entry. */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var boundItem: Any? = null

        fun bind(item: Any?) {
            boundItem = item
        }

        fun getItem(): Any? = boundItem
    }
}

/** The push subscription's start stop is picked on its setup view. */
typealias PushStartDialogFragment = PushSetupView

/** The date choice of a screen; [calendar] is the chosen date. */
class DateOptions(@JvmField val calendar: MutableLiveData<CalendarDate?>)

/** Picks the end of an interval push subscription; a chosen time goes through ForwardingCallback's push options branch. */
open class DateSelectionFragment : ScopedFragment(), PushOptionsScreen {
    override val viewModel: PushOptionsViewModel by lazy { ViewModelProvider(this)[PushOptionsViewModel::class.java] }

    val options: DateOptions by lazy { DateOptions(viewModel.end) }
}

/** Tells which of some permissions are not granted yet. */
class PermissionChecker(private val context: Context) {
    fun missing(permissions: Array<String>): List<String> =
        permissions.filter { ContextCompat.checkSelfPermission(context, it) != android.content.pm.PackageManager.PERMISSION_GRANTED }
}

/**
 * Asks through [launcher] for the [permissions] (the notification permission without them) that
 * [checker] finds missing; with none missing, [onGranted] runs.
 */
class PermissionRequester(
    private val launcher: ActivityResultLauncher<Array<String>>,
    private val checker: PermissionChecker,
    private val permissions: Array<String>?,
    private val onGranted: Runnable?,
) {
    // CallbackAdapter: told the answer to a permission request.
    fun interface Callback {
        fun onActivityResult(arg: Any?)
    }

    fun request(fragment: Fragment) {
        val asked = permissions ?: arrayOf("android.permission.POST_NOTIFICATIONS")
        val missing = checker.missing(asked)
        if (missing.isEmpty()) {
            onGranted?.run()
        } else if (fragment.isAdded) {
            launcher.launch(missing.toTypedArray())
        }
    }
}

/** A screen that asks for a permission through its [launcher]. */
abstract class PermissionRequestFragment : Fragment() {
    abstract val launcher: ActivityResultLauncher<Array<String>>
}

/** The request a connection list searches. */
typealias SearchParams = ConnectionRequestParams

/** A list of connections for [requestParams]; [applyParams] searches a request again. */
interface ConnectionListFragment {
    val requestParams: LiveData<*>

    fun applyParams(params: SearchParams, userTriggered: Boolean)
}

/** The snackbar action that opens the app's settings, where the location permission is given. */
class RequestLocationAction(private val presenter: ConnectionRequestPresenter) : View.OnClickListener {
    override fun onClick(v: View) {
        val context = presenter.context
        val intent = android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            android.net.Uri.fromParts("package", context.packageName, null))
        context.startActivity(intent)
    }
}

/** A screen that shows what a flow gives; [collect] collects it while the screen lives. */
abstract class ShowFragment : Fragment() {
    abstract suspend fun collect()

    /** Runs the screen's [collect] in a coroutine. */
    class Collector(private val fragment: ShowFragment, completion: Any?) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) = fragment.collect()
    }
}

/** A details screen; its [presenter] lets go of the screen on a click. */
interface ShowDetailsFragment {
    val presenter: DetailsPresenter?

    fun interface DetailsPresenter {
        fun onDetach()
    }
}

/** The search launcher of a one-field search: its [launcher] runs the search of [view]. */
class OneFieldSearchLauncher(private val view: de.talnolor.home.view.HomeModuleOneFieldSearchView) {
    val launcher: ActivityResultLauncher<Unit> = object : ActivityResultLauncher<Unit>() {
        override fun launch(input: Unit, options: ActivityOptionsCompat?) = view.search()

        override fun unregister() = Unit

        override fun getContract(): ActivityResultContract<Unit, *> = throw UnsupportedOperationException("runs in place")
    }
}
