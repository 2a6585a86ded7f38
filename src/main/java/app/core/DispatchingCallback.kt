/*
 * One adapter class implements many listener and callback interfaces and holds an untyped target
 * and an integer mode. Each override casts target to the type its role expects, so an instance
 * works only for the interfaces that match the object it was built with; a wrong target throws
 * ClassCastException on the first call. run and onActivityResult serve several roles and branch on
 * mode to choose the target type and the action. No state is kept beyond target and mode.
 */
package app.core

import android.Manifest
import android.app.Application
import android.app.ProgressDialog
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.actions.ShowStackMenuAction
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.data.history.FilteredHistoryRepository
import de.talnolor.location.stationtable.StationTableOverviewOptions
import de.talnolor.map.screen.MapScreen
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.ViewUtils

import kotlinx.coroutines.launch

class DispatchingCallback(val target: Any?, val mode: Int) :
    LogEventCleaner.LogCleanupAction,
    ShowStackMenuAction.ViewNavigationProvider,
    ActivityResultCallback<Any?>,
    ConfirmDialog.Listener,
    CalendarPicker.Listener,
    StationTableOverviewOptions.Callback,
    LocationPairListener,
    StopActionListener,
    LocationPicker.Listener,
    BooleanRunnable,
    ResultRunnable,
    ListPresenter.AdapterFactory,
    NavigationCallback,
    CloseRunnable,
    BackActionListener,
    ActionHost.Action,
    PhotoCapture.Listener // PhotoTakenCallback: the photo listener role
{
    // PhotoTakenCallback: the photo callback reads the mode as its kind
    val kind: Int get() = mode

    // A confirmed back action goes to the static onBackConfirmed handler; otherwise the target
    // handles the action itself. In both cases target must be a BackActionTarget.
    override fun applyBackAction(backAction: BackAction) {
        if (backAction.isConfirmed()) {
            BackActionTarget.onBackConfirmed(target as BackActionTarget)
        } else {
            (target as BackActionTarget).handleBackAction()
        }
    }

    // Only a favorite-history request clears anything, and any other request does nothing.
    // deleteAll runs on a FilteredHistoryRepository that wraps the view model's history repository
    // with HistoryFilterPredicate(6).
    override fun onClearHistoryRequested(isFavoriteHistory: Boolean) {
        val screen = target as HistoryScreen
        if (isFavoriteHistory) {
            val viewModel = screen.viewModel
            FilteredHistoryRepository(viewModel.historyRepository, HistoryFilterPredicate(6)).deleteAll()
        }
    }

    // Cleanup step run against an SQLite database passed as db. It first empties log_event_dropped
    // and then stamps global_log_event_state with the time from the cleaner's session journal,
    // which is built into the SQL text. It always returns null.
    override fun apply(db: Any?): Any? {
        val cleaner = target as LogEventCleaner
        val database = db as SQLiteDatabase

        // Clear dropped log events
        database.compileStatement("DELETE FROM log_event_dropped").execute()

        // Set Last upload time
        database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=${cleaner.sessionJournal.getTime()}").execute()

        return null
    }

    // If the picker has no listener, the picked location is dropped.
    override fun onLocationPicked(location: Location?) {
        (target as LocationPicker).listener?.onLocationPicked(location)
    }

    // Writes the chosen date into the screen's time anchor, passing false as the second argument,
    // and then redraws the times view. isNewSelection is not used.
    override fun onItemSelected(item: CalendarDate?, isNewSelection: Boolean) {
        (target as DateTimeSelectionScreen.DateSelectionListener).screen.apply {
            timeAnchor.setDate(item, false)
            updateTimesView()
        }
    }

    // Reads the global request parameters, replaces start and destination (either may be null) and
    // stores them back. Only then does it refresh the location input, so the input shows the new
    // pair.
    override fun setRouteLocations(start: Location?, destination: Location?) {
        val screen = target as ConnectionRequestScreen
        val globalConnectionRequestParameters = RequestParamsStore.getRequestParams()
        globalConnectionRequestParameters.start = start
        globalConnectionRequestParameters.destination = destination
        RequestParamsStore.setRequestParams(globalConnectionRequestParameters)
        screen.locationInput.refresh(false)
    }

    // The key is the destination name, but only when target is non-null parameters with both start
    // and destination set. For example, a start with a null destination gives null.
    override fun getKey(): String? {
        val params = target as ConnectionRequestParams?
        if (params != null && params.start != null) {
            val destination = params.destination
            if (destination != null) {
                return destination.name
            }
        }
        return null
    }

    // Builds the stop menu by inflating the full action set and removing entries. With
    // PREVENT_STATIONTABLE_CALL set, departure and arrival are removed; otherwise info is removed.
    // hideTakeLocationAsStart removes take-location-as-start. view must be non-null because of the
    // !!.
    override fun showStopMenu(view: View?, location: Stop?) {
        val currentScreen = target as HafScreen
        val popupMenu = PopupMenu(currentScreen.requireContext(), view!!)
        popupMenu.menuInflater.inflate(R.menu.haf_mytrain_actions, popupMenu.menu)

        // Infoscreen Actions

        if (FeatureFlags.instance.getBoolean("PREVENT_STATIONTABLE_CALL", false)) {

            // Station table calls are disabled: remove departure and arrival actions
            popupMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_departure)
            popupMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_arrival)
        } else {
            popupMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_info)
        }

        if (FeatureFlags.instance.hideTakeLocationAsStart()) {
            popupMenu.menu.removeItem(de.talnolor.spf.R.id.menu_take_location_as_start)
        }

        // Fetcher and Feeder
        if (MainConfig.instance.getBoolean(
                "LOCATIONINFO_SHOW_FEEDER_AND_FETCHER", false
            )
        ) {
            // Here location must be non-null. A departureTime of -1 removes feeder and a known one
            // removes arrival; an arrivalTime of -1 removes fetcher and a known one removes
            // departure. For example, departure 600 and arrival -1 removes arrival and fetcher.
            if (location!!.departureTime == -1) {
                popupMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_feeder)
            } else {
                popupMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_arrival)
            }
            if (location.arrivalTime == -1) {
                popupMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_fetcher)
            } else {
                popupMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_departure)
            }
        } else {
            // With the setting off, feeder and fetcher are always removed and location is not read
            // here.
            popupMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_feeder)
            popupMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_fetcher)
        }
        // The click listener gets the screen and the stop, and the stop may be null when feeder
        // and fetcher are off.
        popupMenu.setOnMenuItemClickListener(StopMenuClickListener(currentScreen, location))
        popupMenu.show()
    }

    // Mode 5 tries to close a dismissible screen and mode 7 lets the map screen handle back. Any
    // other mode posts the fragment's arguments, or an empty Bundle, as the result for its request
    // key and returns false.
    override fun run(): Boolean {
        return when (mode) {
            5 -> (target as DismissibleScreen).tryClose()
            7 -> (target as MapScreen).handleBack()
            else -> {
                val fragment = target as FragmentWithResults
                FragmentResultManager.setResult(fragment.requestKey, fragment.arguments ?: Bundle())
                false
            }
        }
    }

    override fun getViewNavigation(): ViewNavigation {
        return (target as CallbackOwner).viewNavigation
    }

    // typeProvider must be a ViewDataHolder; it is wrapped together with the list screen's
    // context.
    override fun createAdapter(typeProvider: Any?): ListAdapterBase {
        return WrappingAdapter(
            (target as ListScreen).requireContext(), typeProvider as ViewDataHolder
        )
    }

    // Attaches navigation details to a connection details screen. It stores them, wires the
    // navigate listener, and enables notifications only for a selected connection that is not
    // finished. It then registers a new ConnectionNavigationListener on the details.
    // connectionDetails must be non-null, and the !! throws only after the earlier fields have
    // already been set.
    override fun bindConnectionDetails(connectionDetails: NavigationSectionManager?) {
        val fragment = target as ConnectionDetailsScreen
        fragment.callbackDetails = connectionDetails
        fragment.mDetailsContent.setNavigateListener(fragment.NavigateListener(connectionDetails))
        val selectedConnection = fragment.selectedConnection
        fragment.navigationNotificationsState.enabled =
            selectedConnection != null && !NavigationNotificationHelper.isFinished(selectedConnection)
        fragment.mDetailsContent.setNotificationsState(fragment.navigationNotificationsState)
        val connectionNavigationListener = de.talnolor.ui.planner.screen.ConnectionNavigationListener()
        fragment.connectionNavigationListener = connectionNavigationListener
        connectionNavigationListener.details = connectionDetails
        connectionDetails!!.addListener(connectionNavigationListener)
        // The listener's details are the connectionDetails assigned just above, so the button
        // state depends on the selected connection and those details.
        val isNavigationVisible = ConnectionDetailsScreen.isNavigationVisible(
            fragment.selectedConnection,
            connectionNavigationListener.details
        )
        fragment.mDetailsContent.setNavigateButtonState(isNavigationVisible)
        fragment.isOldNavigateButtonState = isNavigationVisible
        fragment.isOldNavigateButtonState =
            ConnectionDetailsScreen.isNavigationVisible(
                selectedConnection,
                connectionDetails
            )
    }

    // Handles an activity result according to mode. Mode 3 ignores result. The other branches read
    // it as a permission map from name to granted flag.
    override fun onActivityResult(result: Any?) {
        when (mode) {
            3 -> {
                val requesterContract = target as AndroidMapRequester
                requesterContract.permissionListener.onPermissionsChecked()
            }
            // Subscription to pushId starts in the fragment's lifecycle scope only when
            // notification permission was granted; otherwise a denial hint is shown on the
            // fragment view.
            13 -> {
                val fragment = target as PushFragment
                val permissionResults = result as Map<String, Boolean>?
                if (PermissionUtils.hasNotificationPermission(permissionResults)) {
                    val pushId = fragment.pushId
                    fragment.lifecycleScope.launch {
                        fragment.subscribe(pushId)
                    }
                } else {
                    NotificationHints.showPermissionDenied(fragment.view)
                }
            }
            // The subscription handler is created on first use. A subscription is sent only if the
            // editor holds one, with a progress dialog whose cancel goes to RequestCancelListener.
            14 -> {
                val fragment = target as NotificationFragment
                val permissionResults = result as Map<String, Boolean>?
                if (PermissionUtils.hasNotificationPermission(permissionResults)) {
                    if (fragment.subscriptionHandler == null) {
                        fragment.subscriptionHandler = PushSubscriptionHandler(fragment.requireContext(), fragment)
                    }
                    val subscription = fragment.editor.getSubscription()
                    if (subscription != null) {
                        val dialog = ProgressDialog(fragment.requireContext())
                        dialog.setOnCancelListener(RequestCancelListener(fragment, 0))
                        dialog.show()
                        fragment.subscriptionHandler!!.subscribe(subscription, SubscribeCallback(fragment, dialog))
                        // The tracked event is 2 for a new subscription and 1 for an existing one.
                        TrackingUtils.trackPushEvent(if (!fragment.editor.isExisting) 2 else 1, subscription)
                    }
                } else {
                    NotificationHints.showPermissionDenied(fragment.view)
                }
            }
            // Saves the reminder only when the view model is ready and holds one, and an
            // ACTIVE_CONNECTION_ALERT is turned into CONNECTION_REMINDER first.
            17 -> {
                val reminderFragment = target as ReminderFragment
                val permissionResults = result as Map<String, Boolean>?
                if (PermissionUtils.hasNotificationPermission(permissionResults)) {
                    val viewModel = reminderFragment.viewModel
                    val reminderType = Reminder.Type.CONNECTION_REMINDER
                    var wasEdit: Boolean? = null
                    if (viewModel.isReady.value == true) {
                        val reminder = viewModel.reminder.value
                        if (reminder != null) {
                            if (reminder.type == Reminder.Type.ACTIVE_CONNECTION_ALERT) {
                                reminder.type = reminderType
                            }
                            val store = ReminderStore.getInstance(viewModel.getApplication<Application>())
                            val application = viewModel.getApplication<Application>()
                            // Touches the push history store; requires an initialised instance
                            MutableLiveData(ArrayList<Any>())
                            PushHistoryRepository.instance.store.refresh()
                            PushHistoryRepository.instance.store.observeItems().asLiveData()
                            val registration = PushRegistrationParser.parse(
                                PushRegistrationHandler.getInstance().getUserId(application)
                            )
                            // The last argument is true only when a parsed push registration
                            // exists and has not expired.
                            store.save(reminder, true, registration != null && !registration.isExpired())
                            // The event is 1 only if isEdit is true and 2 otherwise. isEdit is
                            // read before postValue(false) resets it.
                            TrackingUtils.trackReminderEvent(if (viewModel.isEdit.value != true) 2 else 1, reminderType)
                            wasEdit = viewModel.isEdit.value
                            viewModel.isEdit.postValue(false)
                        }
                    }
                    // wasEdit stays null when nothing was saved, so the saved hint is skipped
                    // while the screen still closes.
                    if (wasEdit != null) {
                        NotificationHints.showReminderSaved(
                            reminderFragment.requireActivity().findViewById<View>(R.id.content_frame),
                            wasEdit
                        )
                    }
                    AppHelpers.getNavigator(reminderFragment).close()
                } else {
                    NotificationHints.showPermissionDenied(reminderFragment.view)
                }
            }
            // A granted READ_CONTACTS permission dismisses the dialog. Otherwise the permission
            // view is hidden and the shortcuts placeholder is shown, each only if it is present.
            20 -> {
                val dialog = target as ContactsDialog
                if ((result as Map<*, *>)[Manifest.permission.READ_CONTACTS] == true) {
                    dialog.dismiss()
                } else {
                    dialog.mPermissionView?.let { ViewUtils.setVisible(it, false) }
                    dialog.mShortCutsDummy?.let { ViewUtils.setVisible(it, true) }
                }
            }
            else -> {
                // Every other mode forwards the permission map to the host's callback, if one is
                // set.
                val hostRequester = target as PermissionHost
                hostRequester.permissionCallback?.onPermissionsResult(result as Map<String, Boolean>)
            }
        }
    }
}
