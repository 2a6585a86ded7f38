package app.core

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import de.talnolor.app.OnlineState
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location
import de.talnolor.data.request.CancelableTask
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ContactPermissionUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.async
import de.talnolor.utils.getLocation
import de.talnolor.utils.material.SnackbarUtils
import de.talnolor.utils.putLocation
import haf.LoggerFactory
import java.util.concurrent.Callable

/**
 * This Fragment is used to
 *  - search a location
 *  - retrieve current position
 *  - inflate views for (pre-)selection
 * and return the selected location to the component which requested a Location.
 */
class LocationSearchFragment : ScopedFragment(), SearchTextScreen {
    /**
     * Provided by the Fragment arguments.
     */
    lateinit var resultCallback: LocationResultCallback

    /**
     * The adapter used to show the search results.
     */
    lateinit var adapter: LocationSearchAdapter

    /**
     * Providing query of search and produce result streams.
     */
    lateinit var viewModel: LocationSearchViewModel

    /**
     * The inflated View.
     */
    var rootView: ViewGroup? = null

    /**
     * The EditText in which the user can type the location search.
     */
    var inputField: EditText? = null

    /**
     * Optional Button next to EditText to clear text.
     */
    var clearButton: ImageButton? = null

    /**
     * Optional Button next to EditText to start voice input.
     */
    var voiceButton: ImageButton? = null

    /**
     * The View which is shown when loading in background.
     */
    var progressView: View? = null

    /**
     * Determines whether there is a search input in the actionbar.
     */
    var inputInActionBar = false

    /**
     * View which is added to the actionbar when the search input
     * is moved there.
     */
    var actionBarInputView: ViewGroup? = null

    /**
     * The id under which we bind to the location service to
     * detect when the device changes the direction it is pointed to.
     *
     * @see onStart
     * @see onStop
     */
    var bindingId = 0

    /**
     * The request sent to the location service to determine when
     * the device changes the direction it is pointed to.
     *
     * @see bindingId
     * @see onStart
     * @see onStop
     */
    var directionRequest: LocationServiceRequest? = null

    /**
     * Task requesting the last known location.
     *
     * @see onStart
     */
    var lastLocationTask: CancelableTask? = null

    var isRequestPending = false
    lateinit var permissionChecker: LocationPermissionChecker
    var positionResolver: CurrentPositionResolver? = null

    /**
     * Async task for resolving the selected location for a station finder result location.
     */
    var locationTask: AsyncTask<Unit, Unit, Location>? = null

    lateinit var resultLauncher: ActivityResultLauncher<Void?>

    override fun onPermissionsResult(perms: Map<String, Boolean>) {
        // all() on an empty map is true, so an empty permission result also counts as granted and
        // triggers a location request.
        val granted = perms.values.all { it }
        if (granted) {
            requestCurrentLocation()
        }
        // The resolver is told about every permission change, whether or not it was granted.
        val resolver = positionResolver
        resolver?.onPermissionStateChange(perms)
    }

    lateinit var configuration: LocationSearchConfiguration


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The launcher is registered in onAttach because it has to be registered before the
        // fragment is created. A null location, meaning nothing was picked, is ignored.
        resultLauncher = registerForActivityResult(LocationContract()) { location: Location? ->
            if (null != location) {
                this.onLocationSelected(location)
            }
        }
        val arguments = arguments
        if (arguments != null) {
            (arguments.getSerializable(ARGUMENT_CONFIGURATION) as? LocationSearchConfiguration)
                ?.let { configuration = it }
            // If the argument is missing or is not a LocationSearchConfiguration, the default
            // configuration is used.
            if (!::configuration.isInitialized) {
                configuration = LocationSearchConfiguration()
            }
            // The callback is required; a missing or wrongly typed callback throws here.
            resultCallback = arguments.getSerializable(ARGUMENT_CALLBACK) as? LocationResultCallback
                ?: throw IllegalArgumentException("locationsearch did not receive a callback")
        }
        // The adapter is built only once and survives re-attaching. It reads the configuration, so
        // the configuration has to be set before this point.
        if (!::adapter.isInitialized) {
            adapter = LocationSearchAdapter(context, configuration)
            adapter.callback = CurrentPositionCallback()
        }
        inputInActionBar =
            FeatureFlags.instance.isEnabled("ENABLE_INPUT_IN_ACTIONBAR", true)

        attachBackHandler(object : OnBackListener {
            override fun onBack() {
                val navigator = LiveDataUtils.getNavigator(this@LocationSearchFragment)
                navigator.pop()
                // Back pops the screen and reports a canceled result that has no location.
                returnResult(null, true)
            }
        })

        val fragmentResultManager = FragmentResultManager.instance
        // Receives the refined location from the nested search that onLocationSelected opens for
        // results still to be refined.
        fragmentResultManager.registerListener("locSearchInternal", this) { _: String, data: Bundle ->
            data.getLocation(ARGUMENT_RESULT)?.let { onLocationSelected(it) }
        }
        fragmentResultManager.registerListener(ARGUMENT_CAMERA_INPUT, this) { _: String, bundle: Bundle ->
            bundle.getLocation(ARGUMENT_RESULT)?.let { onLocationSelected(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        permissionChecker = LocationPermissionChecker(requireContext())
        val viewContext = context
        val isOnline = !OnlineState.getInstance().isOffline()
        FeatureFlags.instance.isRefineDisabled()
        // External data is requested only when none of contacts, history or favorites were
        // requested. For example, historyRequested = true gives false.
        val requestExternalData = !(configuration.contactsRequested
                || configuration.historyRequested
                || configuration.favoritesRequested)
        viewModel = LocationSearchViewModel(
            viewContext,
            isOnline,
            requestExternalData,
            configuration.fromName,
            configuration.toName,
            configuration.sortByDistance
        )
        viewModel.resultsData.observe(viewLifecycleOwner,
            Observer<List<ListEntry>> { adapter.setItems(it) })
        viewModel.queryData.observe(viewLifecycleOwner,
            Observer<String> { adapter.query = it })
        viewModel.messageData.observe(viewLifecycleOwner,
            Observer<String> { message: String? ->
                if (message != null) {
                    val toast = Toast.makeText(requireContext(), message, Toast.LENGTH_LONG)
                    toast.show()
                }
            })
        // When the field still shows the configured initial text, the query is empty, so the
        // prefilled text starts no search. Before the first inflation inputField is null and the
        // query is "".
        val queryTextForModel = inputField?.text?.toString() ?: ""
        viewModel.setQuery(if (queryTextForModel == configuration.initialText) "" else queryTextForModel)
        // The inflated view is kept across view recreation. A reused view is first removed from
        // its old parent, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_location_search, container, false) as ViewGroup
            val recyclerView =
                rootView!!.findViewById<RecyclerView>(R.id.list_location_results)
            recyclerView!!.setHasFixedSize(true)
            recyclerView.adapter = adapter
            recyclerView.setOnTouchListener(TouchHideKeyboardListener())
            progressView = rootView!!.findViewById<View>(R.id.progress_location_loading)
                ?: actionBarInputView!!.findViewById<View>(R.id.progress_location_loading)
            val inputAndIntegrations: ViewGroup
            if (!inputInActionBar) {
                // Inflate the input structure into the ViewStub of the screen
                val toBeStub = rootView!!.findViewById<View>(R.id.stub_location_input)
                // A ViewStub can be inflated only once. The stub is inflated only while it is
                // still in the hierarchy as a ViewStub.
                if (toBeStub is ViewStub) {
                    toBeStub.layoutResource = de.talnolor.android.R.layout.haf_screen_location_search_input
                    toBeStub.inflate()
                }
                inputAndIntegrations = rootView!!
            } else {
                // Inflate the input structure for the ActionBar
                inputAndIntegrations = inflater.inflate(
                    de.talnolor.android.R.layout.haf_screen_location_search_input,
                    null) as ViewGroup
                // Kept so that onStart and onStop can attach this input to the action bar and
                // detach it again.
                actionBarInputView = inputAndIntegrations
            }

            // Inflate substructure of Input (The EditText itself)
            val substructureStub = inputAndIntegrations.findViewById<ViewStub>(R.id.stub_location_edittext)
            substructureStub.layoutResource = if (inputInActionBar) de.talnolor.android.R.layout.haf_screen_location_search_edittext_appbar else de.talnolor.android.R.layout.haf_screen_location_search_edittext_onscreen
            substructureStub.inflate()
            inputField = inputAndIntegrations.findViewById<EditText>(R.id.input_location_name)
            val initialText = configuration.initialText
            if (initialText != null) {
                inputField!!.setText(initialText)
                // The whole initial text is selected, so typing replaces it.
                inputField!!.setSelection(0, configuration.initialText.length)
            }
            configuration.hint?.let { inputField!!.hint = it }
            // Listeners run in the order they were added. The query is set first, then the list is
            // cleared so the progress shows until new results arrive.
            inputField!!.addTextChangedListener(InputTextWatcher())
            inputField!!.addTextChangedListener(ListRefreshTextWatcher())
            inputField!!.setOnEditorActionListener(EditorActionListener())
            // With doneAction the IME offers GO, and EditorActionListener returns the typed text
            // as the result.
            inputField?.imeOptions = if (configuration.doneAction) EditorInfo.IME_ACTION_GO else EditorInfo.IME_ACTION_SEARCH

            // Clear Button
            clearButton = inputAndIntegrations.findViewById<ImageButton>(R.id.button_location_clear)
            clearButton?.setOnClickListener(ClearTextClickListener())

            // Voice Button
            voiceButton = inputAndIntegrations.findViewById<ImageButton>(R.id.button_location_voice)
            voiceButton?.setOnClickListener {
                LocationNavigator
                    .startVoiceRequest(LiveDataUtils.getNavigator(this))
            }
        } else if (rootView!!.parent != null) {
            (rootView!!.parent as ViewGroup).removeView(rootView)
        }
        // onCreateView runs each time the view is recreated. The preselection entry is added only
        // if it is not already in the items.
        if (configuration.hasPreselection) {
            val preSelectionListEntry = if (configuration.isTarget) {
                ListEntries.create(ListEntryType.LOCATION_TARGET_SET).apply {
                    clickHandler = PreSelectionClickHandler()
                }
            } else {
                ListEntries.create(ListEntryType.LOCATION_START_SET)
            }
            with(adapter) {
                if (!items.contains(preSelectionListEntry)) {
                    items.add(preSelectionListEntry)
                }
                updateItems()
                notifyDataSetChanged()
            }
        }

        return rootView
    }

    override fun onDetach() {
        super.onDetach()
        locationTask?.cancel(true)
    }

    override fun onPause() {
        super.onPause()
        AppUtils.hideKeyboard(requireContext(), rootView)
        positionResolver?.cancel()
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "locationsearch-main")
        // Input that is only whitespace, for example "  " (trimmed length 0), resets the query and
        // the adapter query to "".
        val trimmedText = inputField!!.text.toString().trim().length
        if (trimmedText == 0) {
            viewModel.setQuery("")
            adapter.query = ""
        }
        requestCurrentLocation()
        val prefs = LoggerFactory.getStoragePrefs(KEY_PREFS)
        // The flag is stored before the request is made. The permission dialog is therefore
        // offered at most once for this storage, even if it is dismissed.
        if (!prefs.has("shownpermissiondialog") && FeatureFlags.instance.isEnabled(
                "LOCATION_SEARCH_WITH_POSITION", true)) {
            prefs.put("shownpermissiondialog", "1")
            if (!permissionChecker.areAllPermissionsGranted()) {
                PermissionCheckRequest(
                    permissionsRequest,
                    permissionChecker,
                    PermissionRationaleDialog(context),
                    object : PermissionCheckRequest.IResultHandler {
                        override fun onResult(result: PermissionCheckRequest.Result) {
                            // Do nothing
                        }
                    }
                ).start(viewLifecycleOwner)
            }
        }

        // Show the contact permission as adapter item if it is needed
        val adapterEntryType = ListEntryType.CONTACT_PERMISSION
        if (ContactPermissionUtils.needsContactPermission(requireContext()) && configuration.contactsRequested) {
            // The contact entry can be shown if the view model is PermissionAware or tracks a
            // permission state for CONTACTS.
            val viewModelHasContactPermission =
                (viewModel as Any) is PermissionAware ||
                        viewModel.permissionStates.containsKey(SearchSource.Type.CONTACTS)
            if (viewModelHasContactPermission && ContactPermissionUtils.shouldShowContactPermissionView()) {
                val contactPermissionEntry = ListEntries.create(adapterEntryType).apply {
                    clickHandler = StopsButtonClickListener()
                    contactHandler = ContactPermissionHandler()
                }
                with(adapter) {
                    if (!items.contains(contactPermissionEntry)) {
                        items.add(contactPermissionEntry)
                    }
                    updateItems()
                    notifyDataSetChanged()
                }
                // Returning here keeps the contact permission entry. Every other path falls
                // through and removes all such entries.
                return
            }
        }
        with(adapter) {
            var i = items.size
            // Iterates backwards so that removeAt does not shift entries that have not been
            // checked yet.
            while (--i >= 0) {
                if (items[i].type == adapterEntryType) {
                    items.removeAt(i)
                }
            }
            updateItems()
            notifyDataSetChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        if (inputInActionBar) {
            showActionBarInput(true)
        }
        // The list is emptied on start so the progress shows until results arrive.
        AppUtils.runOnUiThread {
            adapter.setItems(emptyList())
        }
        if (inputField!!.isEnabled) {
            AppUtils.showKeyboard(inputField!!)
        }
        // Direction updates require both the feature flag and all location permissions.
        if (FeatureFlags.instance.isEnabled(
                "LOCATION_DIRECTION_SHOW",
                false) && permissionChecker.areAllPermissionsGranted()) {
            // A request left over from an earlier start is canceled and its binding released
            // before binding again, so only one binding is active.
            if (directionRequest != null) {
                val service =
                    LocationServiceFactory.getLocationService(requireContext())
                service.cancelRequest(directionRequest)
                service.release(bindingId)
            }
            val service =
                LocationServiceFactory.getLocationService(requireContext())
            bindingId = service.bind()
            directionRequest = LocationServiceRequest(CurrentLocationListener())
                .setInterval(30000)
            // The last known location is applied first. Only then is the repeating direction
            // request started.
            lastLocationTask = service.getLastLocation {
                viewModel.applyPositioning(it)
                adapter.updatePosition(it.point)
                service.requestLocation(directionRequest)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (inputInActionBar) {
            showActionBarInput(false)
        }
        // Mirrors onStart: the direction request is canceled and the binding released.
        lastLocationTask?.cancel()
        if (directionRequest != null) {
            val service =
                LocationServiceFactory.getLocationService(requireContext())
            service.cancelRequest(directionRequest)
            service.release(bindingId)
        }
    }

    fun showActionBarInput(shouldShow: Boolean) {
        val host = requireActivity() as AppCompatActivity
        val actionBar = host.supportActionBar ?: return
        val existingCustomView = actionBar.customView
        // The custom view is set only when it is not already the action bar's view. It is first
        // detached from any earlier parent, because a view can have only one parent.
        if (existingCustomView != actionBarInputView) {
            if (actionBarInputView!!.parent != null) {
                (actionBarInputView!!.parent as ViewGroup).removeView(actionBarInputView)
            }
            val lp = ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            actionBar.setCustomView(actionBarInputView, lp)
        }
        // The custom input and the title are always shown in opposite states.
        actionBar.setDisplayShowCustomEnabled(shouldShow)
        actionBar.setDisplayShowTitleEnabled(!shouldShow)
    }

    /**
     * Request a single current location which is passed to the view model.
     */
    fun requestCurrentLocation() {
        // Makes a single request with a timeout of 10000. The result goes to PositioningListener,
        // and timeouts and errors are ignored.
        if (!FeatureFlags.instance.isEnabled("LOCATION_SEARCH_WITH_POSITION", true)) {
            return
        }
        val activity: Context = requireContext()
        LocationServiceFactory.getLocationService(activity)
            .requestLocation(LocationServiceRequest(PositioningListener()).setTimeout(10000L))
    }

    fun onLocationSelected(result: Location) {
        // Order of checks: a plain station finder result is resolved in the background, a result
        // still to be refined opens a nested search, type 98 without permission shows a snackbar,
        // and everything else is returned directly.
        if (!result.isToRefine && result.type != CurrentPositionResolver.TYPE_CURRENT_POSITION) {
            if ("stationFinderLocation" == resultCallback.requestKey && FeatureFlags.instance.isEnabled("HISTORY_EOS_UPDATE_LOCATION", true)) {
                // The station finder location is resolved in the background before it is returned.
                locationTask = async(StationFinderTask(this, result), AsyncResultHandler(this))
                return
            }
        } else if (result.isToRefine) {
            LocationNavigator
                .openLocationSearch(LiveDataUtils.getNavigator(this),
                    result,
                    LocationResultCallback("locSearchInternal", null),
                    0)

            // The refined result arrives via the "locSearchInternal" fragment result
            return
        }
        // Locations of type 98 need the location permission
        if (!permissionChecker.areAllPermissionsGranted() && result.type == CurrentPositionResolver.TYPE_CURRENT_POSITION) {
            // Only a Snackbar appears, and the search stays open. Its action opens the system
            // settings for fine location.
            val snackbar = SnackbarUtils.createSnackbar(
                rootView,
                R.string.haf_permission_location_snackbar,
                Snackbar.LENGTH_LONG)
            snackbar.setAction(R.string.haf_permission_location_snackbar_action) {
                AppSettingsUtils.openSystemPermission(
                    requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            }
            snackbar.show()
            return
        }
        val navigator = LiveDataUtils.getNavigator(this)
        navigator.pop()
        returnResult(result, false)
    }

    /**
     * Fill the returning Bundle.
     *
     * The result is set empty if the user cancelled instead of selected a location.
     */
    fun returnResult(result: Location?, canceled: Boolean) {
        // The id and the canceled flag are always put in the bundle. The location is added only
        // when it is not null.
        val resultBundle = Bundle()
        resultBundle.putSerializable(
            ARGUMENT_ID,
            resultCallback.resultId)
        resultBundle.putBoolean(ARGUMENT_CANCELED, canceled)
        if (result != null) {
            resultBundle.putLocation(ARGUMENT_RESULT, result)
        }
        val fragmentResultManager = FragmentResultManager.instance
        fragmentResultManager.setResult(resultCallback.requestKey, resultBundle)
    }

    /** Searches for [query], the input text. */
    override fun onQueryChanged(query: String) {
        viewModel.setQuery(query)
        adapter.query = query
    }

    /**
     * The [TextWatcher] that passes the input text as query to the search.
     */
    inner class InputTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        private val queryReceiver = ForwardingStringLambda(this@LocationSearchFragment)

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            queryReceiver(s.toString())
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Set Empty Content to make ProgressIndicator showing.
     * If we have finished searching, a new list (one with results or an empty one) replace it.
     */
    inner class ListRefreshTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            AppUtils.runOnUiThread {
                adapter.setItems(emptyList())
            }
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Let the keyboard disappear if the user touches the result list.
     */
    inner class TouchHideKeyboardListener : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            AppUtils.hideKeyboard(requireContext(), rootView)
            // Returns false so the touch still reaches the list for scrolling and clicks.
            return false
        }
    }

    /**
     * Clear the input text.
     */
    inner class ClearTextClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            inputField!!.setText("")
        }
    }

    /**
     * If the input is configured to return the written text and the ime action or enter was
     * triggered, we return the written text as result or an empty one if the text is empty.
     */
    inner class EditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            AppUtils.hideKeyboard(requireContext(), rootView)
            // A null event means the IME action was triggered. A key event only counts when it is
            // ENTER.
            if (configuration.doneAction && (event == null || event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                val text = inputField!!.text.toString()
                // Empty text returns null with canceled = false. Non-empty text is returned as a
                // location still to be refined.
                val result = if (text.isEmpty()) null else Location(text).copy(isToRefine = true)
                returnResult(result, false)
                LiveDataUtils.getNavigator(this@LocationSearchFragment).pop()
            }
            // The action is always consumed, including when doneAction is off.
            return true
        }
    }

    /**
     * Passes a single position update to the view model.
     *
     * @see requestCurrentLocation
     */
    inner class PositioningListener : ILocationServiceListener {
        override fun onLocationFound(positioning: GeoPositioning) {
            viewModel.applyPositioning(positioning)
        }

        override fun onTimeout() {}

        override fun onError(errorType: ILocationServiceListener.ErrorType) {}
    }

    /**
     * Listener that can be bound to a [LocationService] to listen for
     * location updates while that fragment is active.
     *
     * @see onStart
     *
     * @see onStop
     */
    inner class CurrentLocationListener : ILocationServiceListener {
        override fun onLocationFound(positioning: GeoPositioning) {
            // Each position update cancels the task held in lastLocationTask.
            lastLocationTask?.cancel()
            val point = positioning.point
            // Adapter updates are posted to the UI thread.
            AppUtils.runOnUiThread { adapter.updatePosition(point) }
        }

        override fun onError(errorType: ILocationServiceListener.ErrorType) {
            // ignore
        }

        override fun onTimeout() {
            // ignore
        }
    }

    /**
     * Callback when one of the adapter item requests current position by being clicked.
     */
    inner class CurrentPositionCallback : LocationSearchAdapter.Callback {
        /**
         * A snackbar appears without all location permissions. Otherwise a running resolver is
         * canceled first, so only one resolves at a time.
         */
        override fun onRequestCurrentPosition(maxResults: Int) {
            if (!permissionChecker.areAllPermissionsGranted()) {
                val snackbar = SnackbarUtils.createSnackbar(
                    rootView,
                    R.string.haf_permission_location_snackbar,
                    Snackbar.LENGTH_LONG)
                snackbar.setAction(R.string.haf_permission_location_snackbar_action) {
                    AppSettingsUtils.openSystemPermission(
                        requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                }
                snackbar.show()
            } else {
                val addressResolverTask = positionResolver
                if (addressResolverTask != null) {
                    addressResolverTask.cancel()
                }
                positionResolver = CurrentPositionResolver(
                    requireActivity(),
                    permissionsRequest,
                    null,
                    PositionResultHandler(this, maxResults),
                    0
                )
                    .setShowErrorDialog(true)
                    .setShowWaitDialog(false)
                // The resolved place goes through onLocationSelected, like a place picked from the
                // list.
                positionResolver!!.startOnNewThread()
            }
        }
    }

    inner class StopsButtonClickListener : EntryClickHandler {
        override fun onClick(context: Context, listScreen: IScreen) {
            AppSettingsUtils.openSystemPermission(context, Manifest.permission.READ_CONTACTS)
        }
    }

    inner class ContactPermissionHandler : ContactPermissionView.Handler {
        override fun onShow() {
            Webbug.trackScreen(requireActivity(), "permission-explain")
        }
    }

    /**
     * Callback when position should be used.
     */
    inner class PositionResultHandler internal constructor(
        private val address: LocationSearchAdapter.Callback,
        private val maxResults: Int,
    ) : CurrentPositionResolver.ResultHandler {
        override fun onPositionResolved(place: Location, tag: Any?) {
            onLocationSelected(place)
        }

        override fun onResultError(error: String, exception: Throwable?) {
            // Resolver errors are shown as a long Toast. Cancel and permission callbacks do
            // nothing.
            Toast.makeText(this@LocationSearchFragment.requireContext(), error, Toast.LENGTH_LONG).show()
        }

        override fun onCanceled() {}

        override fun onPermissionRequest() {}
    }

    /**
     * Click handler of the location preselection entry.
     */
    inner class PreSelectionClickHandler : EntryClickHandler {
        override fun onClick(context: Context, listScreen: IScreen) {
            // Opens LocationContract. Its result comes back through resultLauncher in onAttach.
            resultLauncher.launch(null)
        }
    }

    /**
     * Returns the resolved station finder location to the requesting component.
     */
    inner class AsyncResultHandler internal constructor(
        private val componentReceiver: LocationSearchFragment,
    ) : IResultHandler<Location> {
        override fun onResult(result: Location?) {
            // A null result, which StationFinderTask returns once the fragment is no longer added,
            // returns nothing and keeps the screen.
            if (null != result) {
                LiveDataUtils.getNavigator(componentReceiver).pop()
                componentReceiver.returnResult(result, false)
            }
        }

        override fun onError(error: String) {
            val snackbar = SnackbarUtils.createSnackbar(
                rootView, R.string.haf_alert_service_return_nodata, Snackbar.LENGTH_LONG)
            snackbar.show()
        }
    }

    /**
     * Task to resolve the location selected from the station finder in the background.
     */
    class StationFinderTask internal constructor(
        @SuppressLint("StaticFieldLeak") private val componentReceiver: LocationSearchFragment,
        private val result: Location,
    ) : Callable<Location?> {
        override fun call(): Location? {
            // Returns null when the fragment is no longer added, so no result is reported after it
            // is gone.
            return if (componentReceiver.isAdded) result else null
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Key of the configuration in the fragment arguments.
         */
        val ARGUMENT_CONFIGURATION = "LocationSearchScreen.LocationSearchConfiguration"

        /**
         * Key of the [LocationResultCallback] in the fragment arguments. The callback must be
         * Serializable because the arguments must be Serializable.
         */
        val ARGUMENT_CALLBACK = "LocationSearch.LocationResult"

        /**
         * Key of the selected location in the result bundle.
         */
        val ARGUMENT_RESULT = "LocationSearch.ResultLocation"

        /**
         * Key of the result id in the result bundle.
         */
        val ARGUMENT_ID = "LocationSearch.ResultId"

        /**
         * if the search dialog was cancelled before a selection was made
         */
        val ARGUMENT_CANCELED = "LocationSearch.Canceled"

        val ARGUMENT_CAMERA_INPUT = "LocationSearchScreen.locationCameraInput"

        /**
         * Storage key for location search related values.
         */
        private val KEY_PREFS = "locationsearchscreenstore"
    }

    /**
     * The menu action that looks up the current position, when the screen offers one; it is
     * disabled while a lookup starts.
     */
    var menuAction: MenuAction? = null

    /**
     * Asks for one current position once a location permission is granted; the position goes to
     * the view model like the one [requestCurrentLocation] gets.
     */
    val locationHandler: LocationRequestHelper by lazy {
        LocationRequestHelper(
            LocationServiceFactory.getLocationService(requireContext()),
            permissionChecker,
            PositioningListener(),
            IndexedCallback(16)
        )
    }

    // ClickDispatcher: kind 1 (a tapped suggestion) stops the search, hides the keyboard of the input and selects.
    val searchController: SearchController get() = SearchController { viewModel.stopSearch() }

    val inputView: android.view.View? get() = inputField

    fun selectLocation(location: Location) = onLocationSelected(location)

    // CallbackAdapter (back): the pending suggestion lookup, and ending the input (popped, result reported).
    val suggestions: CancelableTask? get() = lastLocationTask
    fun finishInput(result: Location?, canceled: Boolean) {
        LiveDataUtils.getNavigator(this).pop()
        returnResult(result, canceled)
    }
    fun finishSearch(result: Location?, canceled: Boolean) = finishInput(result, canceled)
}
