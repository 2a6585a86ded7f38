package app.core

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.navigation.NavigationManagerProvider
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.StringUtils
import de.talnolor.utils.getLocation

/**
 * Drives a trip planner form: start and target come from the location search, a complete request
 * is searched (by [callback] when set, else in the connection overview), drops and swaps of
 * locations change the request.
 */
class ConnectionRequestPresenter(
    private val viewModel: ConnectionRequestViewModel,
    private val fragment: Fragment,
    private val searchTrigger: MainConfig.SearchTrigger,
    private val activity: FragmentActivity,
    private val navigator: TariffArgs,
    holder: RequestParamsHolder? = null,
    private val inputMode: MainConfig.InputMode = MainConfig.InputMode.ANY_INPUT,
) {
    constructor(
        viewModel: ConnectionRequestViewModel,
        fragment: Fragment,
        inputMode: MainConfig.InputMode,
        activity: FragmentActivity,
        navigator: TariffArgs,
        holder: RequestParamsHolder,
    ) : this(viewModel, fragment, MainConfig.SearchTrigger.ON_CHANGE, activity, navigator, holder, inputMode)

    /** Does the search for a complete request instead of the overview. */
    fun interface Callback {
        fun onSearch(params: ConnectionRequestParams)
    }

    /** Which field is selected: 0 start, 1 target, -1 none. */
    class Selection {
        var index: Int = -1
    }

    /** Puts the request's start and target into the tracking parameters. */
    inner class Tracker {
        fun update() {
            val params = requestParams.value
            TrmParams.instance.setTempParam("haf_start", params?.start?.name)
            TrmParams.instance.setTempParam("haf_target", params?.target?.name)
            TrmParams.changed = true
        }
    }

    var callback: Callback? = null
    val requestParams: RequestParamsHolder = holder ?: viewModel.requestParams
    val requestStore: RequestParamsHolder get() = requestParams
    val selection = Selection()
    /** The tab of the history tabs shown. */
    val tabState = MutableLiveData(0)
    val tracker = Tracker()
    private val resultKey = "ConnectionRequestPresenter.location." + System.identityHashCode(this)

    /** Starts listening for locations chosen in the location search. */
    fun start() {
        FragmentResultManager.registerListener(resultKey, fragment) { _, bundle -> onLocationResult(bundle) }
    }

    private fun onLocationResult(bundle: Bundle) {
        if (bundle.getBoolean(LocationSearchFragment.ARGUMENT_CANCELED)) return
        val location = bundle.getLocation(LocationSearchFragment.ARGUMENT_RESULT) ?: return
        val field = bundle.getSerializable(LocationSearchFragment.ARGUMENT_ID) as? Int ?: return
        setLocation(field, location)
    }

    /** Opens the location search for the field [field] (0 start, 1 target). */
    fun openLocationInput(field: Int) {
        selection.index = field
        val current = requestParams.value?.let { if (field == 0) it.start else it.target }
        LocationNavigator.openLocationSearch(navigator, current, LocationResultCallback(resultKey, field),
            if (inputMode == MainConfig.InputMode.STATIONS_ONLY) LocationNavigator.STATIONS_ONLY else 0,
            activity.getString(if (field == 0) R.string.haf_hint_start else R.string.haf_hint_target))
    }

    /** Opens the input of the selected field, if one is selected. */
    fun applySelection() {
        if (selection.index in 0..1) openLocationInput(selection.index)
    }

    /** Restores a request kept by the screen. */
    fun applyState(state: Any?) {
        (state as? ConnectionRequestParams)?.let { requestParams.set(it) }
    }

    fun handlePermissionsResult(result: Map<String, Boolean>) {
        // A granted location permission lets a pending current-position start be resolved.
        if (result.values.any { it } && selection.index in 0..1) applySelection()
    }

    fun reset() {
        selection.index = -1
        requestParams.set(ConnectionRequestParams(null, null, null))
    }

    /** Opens the drop-down with the request's further settings. */
    fun startConfigureConnections() {
        viewModel.dropDownVisible.value = true
        navigator.push(OptionsFragment.create(requestParams), 7)
    }

    /** Takes the end of the navigated trip, the train the user is on, as the start. */
    fun preselectTrainAsDeparture() {
        val connection = NavigationManagerProvider.getNavigationState(activity).connection ?: return
        setLocation(0, connection.arrival().location)
    }

    /** Replaces the request with [params]. */
    fun setParams(params: ConnectionRequestParams) = requestParams.set(params)

    /** A location dropped on the form: a swap exchanges start and target, else each given location replaces its field. */
    fun handleDropEvent(first: Location?, second: Location?, isSwap: Boolean) {
        val params = requestParams.value ?: ConnectionRequestParams(null, null, null)
        if (isSwap) {
            update(params) { val start = it.start; it.start = it.target; it.target = start }
        } else {
            update(params) { p -> first?.let { p.start = it }; second?.let { p.target = it } }
        }
    }

    fun setLocation(field: Int, location: Location) {
        val params = requestParams.value ?: ConnectionRequestParams(null, null, null)
        update(params) { if (field == 0) it.start = location else it.target = location }
    }

    private fun update(params: ConnectionRequestParams, change: (ConnectionRequestParams) -> Unit) {
        if (requestParams.value == null) {
            change(params)
            requestParams.set(params)
        } else {
            requestParams.update(change)
        }
        if (searchTrigger == MainConfig.SearchTrigger.ON_CHANGE && isComplete()) update(false)
    }

    /** A search on change waits for both start and target; only a search asked for reports what is missing. */
    private fun isComplete() = requestParams.value?.let { it.start != null && it.target != null } == true

    /** Searches the request when it is complete. */
    fun update() = update(false)

    /** Searches the request when it is complete; [forced] also searches an unchanged one again. */
    fun update(forced: Boolean) {
        val params = requestParams.value ?: ConnectionRequestParams(null, null, null)
        // Incomplete input is reported on the screen (InputCheck for the start, then the target).
        val errors = RequestErrorNotifier.ErrorCallback(fragment)
        if (!InputCheck { errors.onError(if (params.target == null) RequestError.INPUT_INCOMPLETE_START_TARGET else it) }.check(params)) return
        if (params.target == null) {
            errors.onError(RequestError.INPUT_INCOMPLETE_TARGET)
            return
        }
        // A current position not yet found is found first, as the location search does: the nearest stop.
        val unresolved = listOf(params.start, params.target).indexOfFirst { it?.type == CurrentPositionResolver.TYPE_CURRENT_POSITION && it.geoPoint == null }
        if (unresolved >= 0) {
            CurrentPositionResolver(activity, null, null, object : CurrentPositionResolver.ResultHandler {
                override fun onPositionResolved(place: Location, tag: Any?) {
                    requestParams.update { if (unresolved == 0) it.start = place else it.target = place }
                    update(forced)
                }

                override fun onResultError(error: String, exception: Throwable?) =
                    Toast.makeText(activity, error, Toast.LENGTH_LONG).show()

                override fun onCanceled() {}

                override fun onPermissionRequest() {}
            }, 0).startOnNewThread()
            return
        }
        val target = callback
        if (target != null) {
            target.onSearch(params)
        } else {
            val overview = ConnectionOverviewFragment()
            overview.arguments = ConnectionOverviewFragment.createArguments(params, false, false, null, false, true)
            navigator.push(overview, 0)
        }
    }

    /**
     * The form's time choice: [setTime] picks a time (null for now), [notifyTimeChanged] puts it
     * into the request and [updateDisplay] writes it on [timeView]. The screen hands in its views.
     */
    inner class TimeSelector {
        /** The time picked last; null means now. */
        var selectedTime: CalendarDate? = null
            private set

        /** The button that picks now, when the form shows one. */
        var nowButton: View? = null

        /** The view that shows the picked time, when the form shows one. */
        var timeView: TextView? = null

        fun setTime(time: CalendarDate?) {
            selectedTime = time
        }

        fun updateDisplay() {
            val view = timeView ?: return
            val time = selectedTime
            view.text = if (time == null) view.context.getString(R.string.haf_date_now) else StringUtils.getNiceTime(view.context, time)
        }

        /** Puts the picked time into the request; a request not yet made is made with it. */
        fun notifyTimeChanged() {
            val time = selectedTime
            if (requestParams.value == null) {
                requestParams.set(ConnectionRequestParams(null, null, time))
            } else {
                requestParams.update { it.date = time }
            }
        }
    }

    /** Gives the request the form edits. */
    inner class RequestModel {
        /** A copy of the request; empty params when there is none. */
        fun getRequest(): ConnectionRequestParams = requestParams.current()
    }

    /** Told when the form changed the request other than by a location, e.g. its time. */
    fun interface Listener {
        fun onRequestChanged()
    }

    val timeSelector = TimeSelector()
    val requestModel = RequestModel()

    /** A changed request is searched right away when the search runs on each change. */
    private val changeListener = Listener {
        if (searchTrigger == MainConfig.SearchTrigger.ON_CHANGE && isComplete()) update(false)
    }

    fun getListener(): Listener = changeListener

    /** Lets the form show its request again, e.g. after the location history changed. */
    fun refresh() = requestParams.notifyChanged()

    // WalkClickListener: the trip planner's current-position button (kind 27): the location
    // permissions, the context, a snackbar on the form and the current position as start.
    val permissionChecker: androidx.lifecycle.LiveData<de.talnolor.app.permission.LocationPermissionChecker> by lazy { MutableLiveData(de.talnolor.app.permission.LocationPermissionChecker(activity)) }

    val context: android.content.Context get() = activity

    fun showSnackbar(message: String, actionTitle: String, action: View.OnClickListener) {
        val view = fragment.view ?: return
        com.google.android.material.snackbar.Snackbar.make(view, message, com.google.android.material.snackbar.Snackbar.LENGTH_LONG)
            .setAction(actionTitle, action)
            .show()
    }

    /** Takes the current position as the start; [requestCode] names the caller's request. */
    fun requestLocation(requestCode: Int) = setLocation(0, de.talnolor.utils.LocationUtils.createCurrentPosition(activity))
}
