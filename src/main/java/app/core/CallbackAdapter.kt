/*
 * One class implements many listener and callback interfaces and holds an untyped target plus an
 * integer kind. Each callback casts target to the type it needs. Callbacks shared by several uses
 * (back handling, date selection, swipes and activity results) branch on kind, with an else branch
 * that catches every unlisted value. All other callbacks ignore kind. Callers must pair each kind
 * with the matching target type, because a mismatch fails with a ClassCastException only when the
 * callback fires. Remote calls on map objects rethrow RemoteException wrapped in the unchecked
 * RemoteCallException.
 */
package app.core

import android.content.Context
import android.net.Uri
import android.os.RemoteException
import android.view.MenuItem
import android.view.View
import android.webkit.WebView

import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.core.motion.utils.Easing
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar

import de.talnolor.app.BaseActivity
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Journey
import de.talnolor.data.Stop
import de.talnolor.googlemap.component.CameraAnimationCallback
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.googlemap.component.GoogleMapCustomLocationMarkerHelper
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.MapAnimationCallback
import de.talnolor.maps.floorchooser.FloorButtonAdapter
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.HorizontalSwipeLayout
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.isItTrue
import de.talnolor.utils.material.SnackbarUtils
import kotlinx.coroutines.launch

/** Shared callback implementation; [kind] selects the behaviour applied to [target]. */
class CallbackAdapter(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) :
    Interpolator,
    SwipeActions.Listener,
    ActivityResultCallback<Any?>,
    BackPressCallback,
    PermissionResultListener,
    LocationUpdateListener,
    Command,
    KeyedItem,
    FloorButtonAdapter.Listener,
    ScreenBackStack.OnBackListener,
    DateTimePicker.OnDateTimeSetListener,
    DateTimePicker.OnResetListener,
    HorizontalSwipeLayout.OnSwipeListener,
    ShowEmergencyMenuAction.ContextProvider,
    MapController.CameraUpdateListener,
    MapCameraCallback,
    ItemRendererFactory,
    DateTimeSelector.OnSelectedListener,
    PopupMenu.OnMenuItemClickListener,
    OnlineOfflineSearchButton.OnModeChangedListener,
    LocationSearchFlow.BackHandler,
    MapBackHandling.Handler,
    StopListView.OnStopClickListener,
    PermissionRequester.Callback,
    JourneyCallback {

    /**
     * Kind 23 returns false only when neither a map collapse nor an overlay close applied. Kind 28
     * and every other kind end their search or input with null and always return false, so the
     * event is reported as not handled.
     */
    override fun run(): Boolean {
        var handled = true
        when (kind) {
            23 -> {
                val screen = target as ConnectionRequestScreen
                val mapHost = screen.mapHost
                // The map collapse takes priority: with an expanded map and an open overlay, one
                // back press only collapses the map, and a second press closes the overlay.
                if (mapHost != null && ((mapHost.viewModel as MapViewModel).mapExpanded.value as Boolean?).isItTrue()) {
                    (mapHost.viewModel as MapViewModel).setMapExpanded(false)
                } else {
                    val overlay = screen.overlay
                    // An overlay whose content is null counts as closed, so the press falls
                    // through to handled = false.
                    if (overlay != null && overlay.content != null) {
                        overlay.close()
                    } else {
                        handled = false
                    }
                }
                return handled
            }

            28 -> {
                val screen = target as StationSearchScreen
                screen.finishSearch(null, true)
                return false
            }

            else -> {
                val screen = target as LocationInputScreen
                // Pending suggestions are cancelled before the input is finished, so no lookup is
                // left running for a closed input.
                screen.suggestions?.cancel()
                screen.finishInput(null, true)
                return false
            }
        }
    }

    /**
     * Here target is an easing name string. A new interpolator is parsed from it on every call,
     * and the Float fraction is widened to Double and narrowed back.
     */
    override fun getInterpolation(x: Float): Float = Easing.getInterpolator(target as String).get(x.toDouble()).toFloat()

    override fun onToggle(z: Boolean) {
        val actions = target as ConnectionRequestActions
        actions.setOnline(z)
    }

    /**
     * The target activity itself serves as the context.
     */
    override fun getContext(): Context = target as BaseActivity

    /**
     * The renderer uses the screen fragment's context. requireContext throws while the fragment is
     * not attached, so this must run only while it is attached.
     */
    override fun create(arg: Any?): ItemRenderer {
        val fragment: Fragment = target as ItemListScreen
        val item = arg as ListItem
        return ListItemRenderer(fragment.requireContext(), item)
    }

    /**
     * Kind 6 stores the date and starts a job. Every other kind treats the date as a push begin
     * time and, for interval subscriptions only, corrects the end time so the interval stays
     * within the configured range.
     */
    override fun onDateSelected(value: CalendarDate, userSelected: Boolean) {
        when (kind) {
            6 -> {
                val screen = target as DateSelectionScreen
                val viewModel = screen.viewModel
                viewModel.selectedDate.value = value
                // The job runs on viewModelScope, so it is cancelled when the view model is
                // cleared.
                viewModel.viewModelScope.launch(block = DateSelectedJob(viewModel, value, null))
            }

            else -> {
                val viewModel = (target as PushSettingsScreen).viewModel
                if (viewModel.subscription.value is IntervalPushAbo) {
                    // keep the interval between begin and end within the configured bounds
                    val minMinutes = AppConfig.main.getInt("PUSH_MIN_INTERVALL_MINUTES", 5)
                    // If the config has no entries, the bounds are 5 and 120 minutes.
                    val maxMinutes = AppConfig.main.getInt("PUSH_MAX_INTERVALL_MINUTES", 2 * 60)
                    // With no end time set, the begin value itself is copied, so the interval
                    // starts at zero length and the minimum check below can raise it to begin plus
                    // minMinutes.
                    val endTime = CalendarDate(viewModel.endTime.value ?: value)

                    // An end earlier than the begin is moved to the next day. For example, begin
                    // 23:30 and end 00:15 on the same date become a 45-minute interval.
                    if (endTime.isBefore(value, false)) {
                        endTime.addHours(24)
                    }
                    // For example, begin 08:00 and end 11:00 with the 120-minute maximum posts a
                    // correction of 10:00. Begin 08:00 and end 08:02 with a 5-minute minimum posts
                    // 08:05.
                    if (endTime.minutesSince(value) > maxMinutes) {
                        val newTime = CalendarDate(value)
                        newTime.addMinutes(maxMinutes)
                        // Only the correction is posted; endTime itself is not written here.
                        viewModel.endTimeCorrection.postValue(newTime)
                    } else if (endTime.minutesSince(value) < minMinutes) {
                        val newTime = CalendarDate(value)
                        newTime.addMinutes(minMinutes)
                        viewModel.endTimeCorrection.postValue(newTime)
                    }
                }
                // The begin time is posted for every subscription type, after any end correction
                // has been posted.
                viewModel.beginTime.postValue(value)
            }
        }
    }

    /**
     * Moves the marker to the fix and rotates it by the bearing. It then centres the accuracy
     * circle on the fix with a radius equal to the location's accuracy, and shows both.
     */
    override fun onLocationChanged(location: android.location.Location) {
        val helper = target as GoogleMapCustomLocationMarkerHelper
        val position = LatLng(location.latitude, location.longitude)
        val marker = helper.marker
        if (marker != null) {
            marker.setPosition(position)
            marker.setRotation(location.bearing)
            marker.setVisible(true)
        }
        val circle = helper.accuracyCircle
        if (circle != null) {
            // Each circle call is wrapped on its own, and a rethrown failure stops the remaining
            // circle steps.
            try {
                circle.setCenter(position)
            } catch (e: RemoteException) {
                throw RemoteCallException(e)
            }
            val radius = location.accuracy.toDouble()
            try {
                circle.setRadius(radius)
            } catch (e: RemoteException) {
                throw RemoteCallException(e)
            }
            try {
                circle.setVisible(true)
            } catch (e: RemoteException) {
                throw RemoteCallException(e)
            }
        }
    }

    /**
     * Opens a location info screen for the clicked stop, unless stops are configured as not
     * clickable or the stop is null.
     */
    override fun onStopClicked(view: View?, stop: Stop?) {
        val screen = target as JourneyDetailsScreen
        if (!AppConfig.main.getBoolean("JOURNEY_DETAIL_STOPS_NOT_CLICKABLE", false) && stop != null) {
            var location = stop.location
            // With main-mast support on, a stop that has a main mast opens the main mast's info
            // instead.
            if (AppConfig.main.getBoolean("MAIN_MAST_SUPPORT", false) && location.mainMast != null) {
                location = location.mainMast
            }
            var time: CalendarDate? = null
            val request = LocationInfoRequest(null, LocationInfoMode.INFO)
            // the stop time is combined with the journey date; without any stop time "now" may be requested
            if (stop.arrivalTime > -1 || stop.departureTime > -1) {
                // -1 marks a missing time; the arrival time is used and the departure time only
                // when the arrival is missing.
                val minutes = if (stop.arrivalTime > -1) stop.arrivalTime else stop.departureTime
                val journey: Journey? = screen.journey
                // The base date is available only once the journey's stop sequence is loaded.
                // Otherwise time stays null even though the stop has a time.
                val baseDate = if (journey != null && journey.hasStopSequenceLoaded()) {
                    journey.allStops.baseDate
                } else {
                    null
                }
                if (baseDate != null) {
                    time = baseDate.withTime(minutes)
                }
            } else if (!AppConfig.main.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                // With no stop time, the current time is passed only when
                // REQUEST_NOW_SETS_NOW_MODE is off; it defaults to on, and then time stays null.
                time = CalendarDate()
            }
            val infoScreen = LocationInfoScreens.create(request, location, time)
            Navigation.of(screen).show(infoScreen, 7)
        }
    }

    /**
     * Triggers the owner's task and always returns null.
     */
    override fun execute(): Any? {
        (target as TaskOwner).task.trigger()
        return null
    }

    /**
     * A null entry or an entry without a location gives a null key.
     */
    override fun getKey(): String? = (target as LocationHistoryEntry?)?.location?.name

    /**
     * Kind 0 removes a favourite location and offers an undo snackbar. Every other kind clears the
     * connection request, resets the input in any-input mode, and offers an undo that restores the
     * taken snapshot.
     */
    override fun onSwipe(layout: HorizontalSwipeLayout) {
        when (kind) {
            0 -> {
                val screen = target as FavoriteLocationsScreen
                // The removed entry is taken first so the undo listener can hold it.
                val removed = screen.store.takeRemoved() as LocationHistoryEntry
                val store = screen.store
                val current: HistoryEntry = store.value as LocationHistoryEntry
                // The current value is rebuilt as a new LocationHistoryEntry with the same
                // location, data and flags, and written back, so the store receives a fresh
                // object.
                store.update(LocationHistoryEntry(current.location, current.data, current.flags))
                val snackbar: Snackbar = SnackbarUtils.createSnackbar(screen.contentView,
                    screen.resources.getText(R.string.haf_undo_delete_option), -1)
                snackbar.setAction(R.string.haf_undo, UndoDeleteListener(0, screen, removed))
                snackbar.show()
            }

            else -> {
                val actions = target as ConnectionRequestActions
                // The snapshot is taken before clearRequest runs, so the undo can restore what the
                // request held.
                val snapshot = actions.requestState.takeRemoved()
                actions.clearRequest()
                if (actions.inputMode == MainConfig.InputMode.ANY_INPUT) {
                    actions.inputHandler.reset()
                }
                val message = actions.context.getString(R.string.haf_undo_delete_option)
                // The returned snackbar is kept on the actions object as the open undo offer.
                actions.undoSnackbar = actions.showUndo(message, actions.context.getString(R.string.haf_undo),
                    RestoreRequestListener(actions, snapshot))
            }
        }
    }

    /**
     * With a camera move, animates the map and reports progress to the request's animation
     * callback through a CameraAnimationCallback. A null move runs the request's fallback instead.
     */
    override fun onCameraReady(arg: CameraMove?) {
        val request = target as GoogleMapComponent.CameraRequest
        if (arg != null) {
            val callback: MapAnimationCallback = request.animation.callback
            val map = request.map
            val animationCallback = CameraAnimationCallback(request, callback)
            try {
                map.animateCamera(arg.wrapped, animationCallback)
            } catch (e: RemoteException) {
                throw RemoteCallException(e)
            }
        } else {
            request.fallback.run()
        }
    }

    /**
     * Details open only when all stops are available, focused on the journey's focused stop;
     * otherwise the call does nothing.
     */
    override fun onJourneyLoaded(journey: JourneyResult) {
        val screen = target as JourneyOverviewScreen
        if (journey.isAllStopsAvailable()) {
            val details = screen.journeyDetails
            val stop = journey.focusedStop
            val detailsScreen = JourneyDetailsScreen.newInstance(journey, stop)
            details.navigation.show(detailsScreen, 7)
        }
    }

    // A permission answer takes the same path as an activity result.
    override fun onPermissionsResult(result: Map<String, Boolean>) = onActivityResult(result)

    /**
     * Kind 0 forwards the raw result to a function target, and kind 2 passes a picked image URI.
     * Kind 7 handles the camera permission for a web file chooser, and kind 12 starts a job for a
     * scanned code. Every other kind reads the result as a notification permission map. Permission
     * answers arrive here too, so kind 7 and the else branch expect a map.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(arg: Any?) {
        when (kind) {
            0 -> (target as Function1<Any?, Any?>).invoke(arg)
            2 -> (target as ImageCropActivity).onImagePicked(arg as Uri?)
            7 -> {
                val chooser = target as WebViewFileChooser
                val permissions = arg as Map<String, Boolean>
                // A missing CAMERA entry counts as granted, because only an explicit false takes
                // the denial branch.
                if (permissions["android.permission.CAMERA"] != false) {
                    chooser.cameraLauncher.launch(chooser.captureUri)
                } else {
                    // Passing null to the file path callback ends the WebView's chooser request
                    // without a file, before the hint is shown.
                    chooser.filePathCallback?.onReceiveValue(null)
                    val webView: WebView? = chooser.webView
                    if (webView != null) {
                        val snackbar: Snackbar? = SnackbarUtils.createSnackbar(webView,
                            de.talnolor.common.R.string.haf_permission_external_storage_images, -1)
                        if (snackbar != null) {
                            snackbar.setAction(de.talnolor.common.R.string.haf_permission_external_storage_snackbar_action,
                                SettingsActionListener(1))
                            snackbar.show()
                        }
                    }
                }
            }
            12 -> {
                val handler = target as ScanResultHandler
                val code = arg as String?
                if (code != null) {
                    // A null code starts no job. The job runs on the lifecycle owner's scope and
                    // is cancelled with it.
                    handler.lifecycleOwner.lifecycleScope.launch(block = ScanResultJob(handler, code, null))
                }
            }
            else -> {
                val screen = target as ConnectionDetailsScreen
                val permissions = arg as Map<String, Boolean>
                // Push starts only when a connection exists and the map grants notification
                // permission. Otherwise the denied hint is shown, even when the missing connection
                // caused the failure.
                if (screen.getConnection() != null && PermissionUtils.hasNotificationPermission(permissions)) {
                    screen.startPush(screen.getConnection(), screen.pushRequest)
                } else {
                    NotificationPermissionHints.showDenied(screen.view)
                }
            }
        }
    }

    /**
     * Only the delete item is handled: it asks for confirmation before removing the ticket and
     * returns true. Any other item returns false.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val holder = target as TicketListScreen.TicketHolder
        val itemId = item.itemId
        var handled = false
        if (itemId == R.id.ticketweb_menu_del_ticket_button) {
            val dialog = ConfirmationDialog(holder.screen.host, R.string.haf_ticket_remove_confirm, 0, 52)
            val screen = holder.screen
            dialog.show(TicketRemoveListener(2, screen, holder))
            handled = true
        }
        return handled
    }
}
