/*
 * Shows the details of one connection taken from a ConnectionHolder's state, with a header pager
 * for swiping between the connections of its list, a list of sections and stops, a quick-action
 * bar, tariff views bound to a TariffViewModel, and an inline map that replaces the content
 * through a child fragment. onCreate reads the arguments, obtains the view models and the holder,
 * adds the menu actions and registers the permission launchers. onCreateView then inflates the
 * layout and wires the listeners and LiveData observers to the view lifecycle. Every action reads
 * the shown connection through getCurrentConnection, so connectionHolder must be set in onCreate
 * before anything else runs. The map path shares mapViewModel, mapConnection and the mapFullscreen
 * and mapAnimating flags between showMap, the animation listeners, lifecycleObserver and
 * startNavigation. The update receiver is registered in onResume and unregistered in onPause.
 */
package de.talnolor.ui.planner.screen

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.snackbar.Snackbar
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.data.history.History
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.navigation.NavigationManagerProvider
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.trm.TrmBannerPosition
import de.talnolor.trm.TrmService
import de.talnolor.ui.view.CirclePageIndicator
import de.talnolor.ui.view.ConnectionView
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.QuickactionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.PushUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.async
import de.talnolor.utils.awaitDeferred
import de.talnolor.utils.enrichAsync
import de.talnolor.utils.getRequestParams
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.material.SnackbarUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import app.core.CalendarExport
import app.core.CalendarPermissionCallback
import app.core.ClockTime
import app.core.ConSection
import app.core.Connection
import app.core.ConnectionCalendarEvent
import app.core.ConnectionDetailsActionRunnable
import app.core.ConnectionDetailsAdapter
import app.core.ConnectionDetailsBackHandler
import app.core.ConnectionDetailsBaseAdapter
import app.core.ConnectionDetailsMapAction
import app.core.ConnectionDetailsMenuAction
import app.core.ConnectionDetailsObserver
import app.core.ConnectionDetailsResultListener
import app.core.ConnectionDetailsRunnable
import app.core.ConnectionDetailsViewModel
import app.core.ConnectionHolder
import app.core.ConnectionList
import app.core.ConnectionOverviewFragment
import app.core.ConnectionRefreshTask
import app.core.ConnectionReminder
import app.core.ConnectionRequestParams
import app.core.ConnectionSection
import app.core.ConnectionViewModel
import app.core.DialogClickHandlers
import app.core.EnrichedConnectionCallback
import app.core.FeatureFlags
import app.core.TalnolorDialogFragment
import app.core.InAppNotifications
import app.core.InfoboxListObserver
import app.core.JourneyDetailsScreen
import app.core.JsonHelper
import app.core.LinkButtonObserver
import app.core.LiveDataUtils
import app.core.LocationPermissionCallback
import app.core.MapConnectionCallback
import app.core.MessageConfig
import app.core.MessageItemClickListener
import app.core.MessageListAdapter
import app.core.NavigationChecks
import app.core.NavigationEvent
import app.core.NavigationListener
import app.core.NavigationSectionManager
import app.core.NavigationManagerCallback
import app.core.NavigationMapScreen
import app.core.NavigationSession
import app.core.NavigationSectionsScreen
import app.core.NavigationStartCallback
import app.core.NavigationState
import app.core.PendingAction
import app.core.CallbackAdapter2
import app.core.PermissionResultCallback
import app.core.ProgressDismissRunnable
import app.core.ProgressErrorRunnable
import app.core.ProgressShowRunnable
import app.core.PublicSection
import app.core.PushAbo
import app.core.PushAboFactory
import app.core.PushAboLoader
import app.core.PushAboRepository
import app.core.PushAboResultHandler
import app.core.PushIntervalScreen
import app.core.PushRequestCallback
import app.core.PushStorage
import app.core.PushSubscribeViewModel
import app.core.PushSubscriber
import app.core.ReminderManager
import app.core.SaveConnectionDialogTask
import app.core.SavedConnectionTask
import app.core.ScreenBackgroundTask
import app.core.ScreenErrorObserver
import app.core.ScreenEventObserver
import app.core.ScreenStateObserver
import app.core.ScreenUtils
import app.core.ShareDialog
import app.core.SotHintController
import app.core.StationScreen
import app.core.StationTab
import app.core.StationTabSelection
import app.core.StickyButtonObserver
import app.core.StoredConnection
import app.core.SubscriptionCancelListener
import app.core.TariffData
import app.core.TariffFactory
import app.core.TariffHelper
import app.core.TariffListArgs
import app.core.TariffListButtonObserver
import app.core.TariffListObserver
import app.core.TariffListScreen
import app.core.TariffResult
import app.core.TariffViewModel
import app.core.TrmItem
import app.core.TrmProvider
import app.core.UndoDeleteListener
import app.core.UserIdParser
import app.core.ViewModelScopes
import java.util.ArrayList

class ConnectionDetailsScreen : TalnolorDialogFragment() {
    /**
     * Routes a tap on a row of the section list by the row view's tag: a PublicSection opens its
     * complete route, another ConSection opens a map zoomed to that section, and a Stop opens its
     * station screen. Branches are tried in order, so a tag that is a PublicSection never reaches
     * the ConSection branch; any other tag does nothing.
     */
    inner class ConnectionListItemClickListener : CustomListView.OnItemClickListener {
        override fun onItemClick(position: Int, view: View?, listView: CustomListView?) {
            // pagerAdapter is set to null in onDestroyView, so a tap that arrives after the view
            // is gone is dropped here.
            val adapter = pagerAdapter ?: return

            when (val tag = view?.tag) {
                is PublicSection -> showCompleteRoute(adapter.connection, tag)
                is ConSection -> {
                    // A new map screen with the "default" configuration is built for each tap; it
                    // is separate from the mapScreen field that showMap reuses.
                    val screen = MapScreen.create("default")
                    val connection = adapter.connection
                    val lifecycleOwner = viewLifecycleOwner
                    // Same sequence as in showMap and lifecycleObserver: the enriched connection
                    // is awaited against the view lifecycle, the connection that was on the map is
                    // removed, and only then is the new one recorded and added, so the map view
                    // model holds one connection from this screen at a time. Without a map view
                    // model the map is pushed with no connection added.
                    if (mapViewModel != null) {
                        if (connection != null) {
                            awaitDeferred(
                                connection.enrichAsync(requireContext(), lifecycleOwner),
                                EnrichedConnectionCallback(this@ConnectionDetailsScreen, connection, lifecycleOwner),
                                lifecycleOwner
                            )
                        }
                        // The first time through, mapConnection is still null, and that null is
                        // what gets passed to removeConnection.
                        mapViewModel!!.removeConnection(mapConnection)
                        mapConnection = connection
                        if (connection != null) {
                            awaitDeferred(
                                mapViewModel!!.addConnection(connection),
                                MapConnectionCallback(this@ConnectionDetailsScreen, connection),
                                lifecycleOwner
                            )
                        }
                    }
                    // A public section whose polyline has points is fitted to all of those points;
                    // any other section is fitted to the box spanned by its departure and arrival
                    // locations. Example: a section whose polyline is empty zooms to just its two
                    // end points.
                    if (tag.isPublicSection() && tag.getPolyline().getPoints().isNotEmpty()) {
                        val geoPointArray = tag.getPolyline().getPoints().toTypedArray<GeoPoint>()
                        mapViewModel?.zoomTo(ZoomPositionBuilder().setBoundsValue(*geoPointArray))
                    } else {
                        mapViewModel?.zoomTo(ZoomPositionBuilder().setBoundsValue(tag.getDeparture().location.requireGeoPoint(), tag.getArrival().location.requireGeoPoint()))
                    }
                    // The zoom is set on the view model before the screen is pushed, so the map
                    // opens on the chosen section.
                    LiveDataUtils.getNavigator(this@ConnectionDetailsScreen).push(screen, 7)
                }
                is Stop -> {
                    val connection = adapter.connection
                    // With MAIN_MAST_SUPPORT on and a stop whose location has a main mast, the
                    // station screen opens for the main mast instead of the stop's own location.
                    val location = tag.location.let {
                        if (FeatureFlags.current.getBoolean("MAIN_MAST_SUPPORT", false) && it.mainMast != null) {
                            it.mainMast
                        } else {
                            it
                        }
                    }
                    // Arrival time is preferred over departure time, and a time of -1 or lower
                    // counts as absent. Example: arrivalTime -1 and departureTime 600 gives the
                    // connection's date with time 600. When both are absent,
                    // REQUEST_NOW_SETS_NOW_MODE (default true) gives a null time; with the flag
                    // off, a new ClockTime is used instead.
                    val requestTime: ClockTime? = when {
                        tag.arrivalTime > -1 -> connection.getDate().withTime(tag.arrivalTime)
                        tag.departureTime > -1 -> connection.getDate().withTime(tag.departureTime)
                        FeatureFlags.current.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true) -> null
                        else -> ClockTime()
                    }
                    // The station screen opens on its INFO tab, with null as the first part of the
                    // selection.
                    val selection = StationTabSelection(null, StationTab.INFO)
                    val stationScreen: StationScreen = ScreenUtils.createStationScreen(selection, location, requestTime)
                    LiveDataUtils.getNavigator(this@ConnectionDetailsScreen).push(stationScreen, 7)
                }
                else -> return
            }
        }
    }

    /**
     * Switches the shown connection once the header pager comes to rest on a page. Any callback
     * with a nonzero pixel offset marks a scroll in progress, and the first zero-offset callback
     * after that clears the mark and takes the page. A zero-offset callback with no scroll before
     * it is ignored.
     */
    inner class ConnectionPageChangeListener : ViewPager.OnPageChangeListener {
        /**
         * True from the first moving callback until the resting callback that ends the scroll.
         */
        @JvmField var scrolling: Boolean = false

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Until the holder has a state there is no list to pick from, so swipes change
            // nothing.
            val viewModel = connectionHolder!!.state.value ?: return

            val likeList = viewModel.connectionList
            if (likeList != null) {
                // switch the connection only once the scrolling has come to rest
                if (positionOffsetPixels != 0) {
                    scrolling = true
                } else {
                    if (!scrolling) {
                        return
                    }
                    scrolling = false
                    // In right-to-left layouts the pages run in reverse, so page p maps to item
                    // count-1-p. Example: with 5 connections, page 1 shows item 3 under RTL and
                    // item 1 otherwise.
                    val newItemPosition = likeList.getConnectionCount() - 1 - position
                    val newConnection = viewModel.connectionList.getConnection(if (rtl) newItemPosition else position)
                    // The holder is only given a connection that differs from the shown one, so
                    // settling back on the same page leaves the state as it is.
                    if (newConnection != viewModel.connection) {
                        connectionHolder!!.setConnection(newConnection, viewModel.searchContext)
                    }
                }
            }
        }

        /**
         * Page selection and scroll-state changes are not used; the switch depends only on the
         * pixel offsets above.
         */
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageSelected(position: Int) {}
    }

    /**
     * A pull on the swipe-refresh layout reloads the shown connection through refreshConnection.
     */
    inner class ConnectionRefreshListener : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            refreshConnection()
        }
    }

    /**
     * Pairs a label with the Runnable to run; toString returns the label, so any widget that
     * renders items through toString shows it.
     */
    class ActionItem(@JvmField val label: String, @JvmField val action: Runnable) {
        override fun toString(): String = label
    }

    /**
     * Opens the external content of the current tariff overview. It does nothing while the
     * overview has no tariff result.
     */
    inner class TariffBarClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            tariffViewModel!!.tariffOverview.value?.tariffResult?.also {
                // These writes go into the object held as the value of tariffOverview, so anything
                // else that reads that value afterwards sees the same connection and request
                // params.
                it.connection = getCurrentConnection()
                it.requestParams = requestParams
                val activity: FragmentActivity = requireActivity()
                TariffFactory.openExternalContent(activity, it, LiveDataUtils.getNavigator(this@ConnectionDetailsScreen), "tariffcontent-bar-pressed")
            }
        }
    }

    /**
     * Recomputes the navigate button whenever one of the handled navigation events arrives, and
     * reports every event as handled by returning true.
     */
    inner class ConnectionNavigationListener : NavigationListener {
        /**
         * Assigned from outside; onStop dereferences it with !! when removing the listener, so it
         * must be set before this listener is stored in navigationListener.
         */
        @JvmField var navigationState: NavigationState? = null

        override fun onNavigationEvent(action: NavigationEvent): Boolean {
            // events 0 and 3 only update the navigate button, event 18 also starts a background task
            when (action.ordinal) {
                0, 3 -> {
                }
                18 -> ConcurrencyUtils.runOnBackgroundThread(ConnectionDetailsActionRunnable(this@ConnectionDetailsScreen, 1))
                else -> return true
            }

            // The button is on only for a saved connection with active navigation. The result is
            // also kept in navigateEnabled, where saveEnabledFlag reads it.
            val stored = isStoredAndNavigable(getCurrentConnection(), navigationState)
            quickactions!!.setNavigateButtonState(stored)
            navigateEnabled = stored
            return true
        }

        override fun onProgressChanged(controllerState: Int, trackingState: Int) {}
    }

    /**
     * Answers the quick-action bar's questions about which buttons to show, from the feature flags
     * and the shown connection. Its answers are read each time quickactions.update is called with
     * it.
     */
    inner class QuickactionStateProvider : QuickactionView.StateProvider() {
        /**
         * Holds the FeatureFlags instance that was current when the provider was built;
         * onCreateView builds a new provider each time the view is created.
         */
        @JvmField val featureFlags = FeatureFlags.current
        // A trip that can be saved (navigating saves it) or that is saved and navigated.
        val saveEnabledFlag get() = navigateEnabled || isSaveEnabled()

        /**
         * The tariffs button shows only when the overview has a tariff result, and its text is
         * that result's label.
         */
        override fun isExtContentTariffsEnabled() = tariffViewModel!!.tariffOverview.value?.tariffResult != null

        override fun getExtContentTariffsText() = tariffViewModel!!.tariffOverview.value?.tariffResult?.label

        /**
         * Export is hidden while it is offered as a menu command (DETAILS_EXPORT_COMMAND).
         * Otherwise it shows if any channel is on: email (default on), SMS (default on, and the
         * device must support SMS), calendar (default on) or location (default off). Example: with
         * every flag at its default, email alone turns the button on.
         */
        override fun isExportEnabled() = !featureFlags.getBoolean("DETAILS_EXPORT_COMMAND", false) && (
            featureFlags.getBoolean("EXPORT_DIALOG_EMAIL", true)
                || (
                    featureFlags.getBoolean("EXPORT_DIALOG_SMS", true)
                        && AppUtils.isSMSAvailable(requireContext())
                    )
                || featureFlags.getBoolean("EXPORT_DIALOG_CALENDAR", true)
                || featureFlags.getBoolean("EXPORT_DIALOG_LOCATION", false)
            )

        /**
         * The map button needs maps to be in use, and it is hidden when the map is offered as a
         * menu command instead.
         */
        override fun isMapEnabled() = featureFlags.getBoolean("USE_MAPS", true) && !featureFlags.getBoolean("DETAILS_MAP_COMMAND", false)

        override fun isCalendarEnabled() = featureFlags.getBoolean("DETAILS_SAVE_CALENDAR", false)

        /**
         * Push needs a connection and one of the enabled modes: push mode 1 or 2, or interval push
         * together with DETAILS_NEW_PUSH_ACTIVATION. It is hidden for walk-only, bike-only and
         * car-only connections when PUSH_HIDE_FOR_IV_CONNECTIONS is set.
         */
        override fun isPushEnabled(): Boolean {
            val currentConnection = getCurrentConnection()
            return currentConnection != null &&
                (featureFlags.isPushModeEnabled(1) || featureFlags.isPushModeEnabled(2) ||
                    (featureFlags.isIntervalPushEnabled() && featureFlags.getBoolean("DETAILS_NEW_PUSH_ACTIVATION", false))) &&
                !(FeatureFlags.current.getBoolean("PUSH_HIDE_FOR_IV_CONNECTIONS", false) && isSingleModeConnection(currentConnection))
        }

        /**
         * Saving needs a connection that has a reconstruction key, and stored connections must be
         * turned on.
         */
        override fun isSaveEnabled(): Boolean {
            val connection = getCurrentConnection()
            return connection != null && connection.reconstructionKey != null && featureFlags.getBoolean("ENABLE_STORED_CONNECTIONS", false)
        }

        /**
         * Example: with storage mode 2, a connection without a reconstruction key still enables
         * navigate when navigateEnabled was set true by the navigation listener, because
         * saveEnabledFlag ORs the two.
         */
        override fun isNavigateEnabled() = featureFlags.getStorageMode() == 2 && saveEnabledFlag
    }

    /**
     * Fires for the local broadcast registered in onResume; refreshUi posts the refresh to the UI
     * thread.
     */
    inner class ConnectionUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshUi()
        }
    }

    /**
     * Adds the shown connection to the device calendar as an event. With no connection shown,
     * nothing is tracked or added.
     */
    inner class CalendarClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val connection = getCurrentConnection() ?: return
            Webbug.trackEvent("calendar-pressed")

            CalendarExport.addToCalendar(requireContext(), ConnectionCalendarEvent(connection))
        }
    }

    /**
     * The tap is tracked even when the map is already fullscreen; the map is only opened when it
     * is not.
     */
    inner class MapClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            Webbug.trackEvent("map-pressed")

            if (!mapFullscreen) {
                showMap(true)
            }
        }
    }

    /**
     * Decides what the navigate button does with the given session. A missing or blocked
     * connection does nothing. A saved connection with active navigation opens the navigation map.
     * Any other active navigation asks for confirmation through NavigationStartCallback before
     * switching to this connection. With no active navigation, the start runs as a background
     * task.
     */
    inner class NavigateClickListener(navigationSession: NavigationSession) : View.OnClickListener {
        @JvmField val navigationState: NavigationState = navigationSession

        override fun onClick(v: View?) {
            Webbug.trackEvent("navigate-pressed")
            val localNavigationState = navigationState
            val connection = getCurrentConnection()
            if (connection == null || NavigationChecks.isNavigationBlocked(connection)) {
                return
            }

            if (isStoredAndNavigable(connection, localNavigationState)) {
                openNavigationMap()
            } else if (localNavigationState.active) {
                NavigationChecks.confirmStart(
                    context,
                    true,
                    NavigationStartCallback(connection, localNavigationState, this@ConnectionDetailsScreen)
                )
            } else {
                ConcurrencyUtils.runOnBackgroundThread(
                    ScreenBackgroundTask(connection, localNavigationState, this@ConnectionDetailsScreen)
                )
            }
        }
    }

    /**
     * With DETAILS_NEW_PUSH_ACTIVATION on, the push flow is posted to the UI thread as a runnable.
     * Otherwise the existing subscription is loaded asynchronously and its result is handed to
     * PushAboResultHandler.
     */
    inner class PushClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            Webbug.trackEvent("push-pressed")

            if (FeatureFlags.current.getBoolean("DETAILS_NEW_PUSH_ACTIVATION", false)) {
                AppUtils.runOnUiThread(ConnectionDetailsRunnable(this@ConnectionDetailsScreen, 2))
            } else {
                async(PushAboLoader(this@ConnectionDetailsScreen, 1), PushAboResultHandler(this@ConnectionDetailsScreen, 2))
            }
        }
    }

    /**
     * Opens the share dialog built in showExportDialog.
     */
    inner class ShareClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            Webbug.trackEvent("share-pressed")
            showExportDialog()
        }
    }

    /**
     * Toggles the saved state of the shown connection. A saved one is deleted, with a snackbar
     * that offers undo. An unsaved but expired one only gets a toast. An unsaved, current one is
     * saved either through a dialog task or directly.
     */
    inner class SaveClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val connection = getCurrentConnection() ?: return

            if (History.isStored(connection)) {
                Webbug.trackEvent("mytrips-deleted")

                History.delete(connection, true)
                quickactions!!.setSaveButtonState(false)
                // The snackbar is anchored to contentGroup, and its undo action gets the deleted
                // connection so it can put it back.
                val sb: Snackbar = SnackbarUtils.createSnackbar(contentGroup, R.string.haf_toast_connection_erased, Snackbar.LENGTH_LONG)
                sb.setAction(R.string.haf_undo, UndoDeleteListener(5, this, connection))
                sb.show()
            } else if (isConnectionExpired(connection)) {
                // An expired connection is tracked under the same event as a save, but it is not
                // stored.
                Webbug.trackEvent("mytrips-saved")
                UiUtils.showToast(context, R.string.haf_toast_connection_not_stored_expired)
            } else {
                Webbug.trackEvent("mytrips-saved")

                if (FeatureFlags.current.getBoolean("STORED_CONNECTIONS_SHOW_DIALOG", false)) {
                    ConcurrencyUtils.runOnBackgroundThread(SaveConnectionDialogTask(17, this@ConnectionDetailsScreen, connection))
                } else if (!History.isStored(connection)) {
                    // A direct save stores a StoredConnection with savedStore, which may be null,
                    // as its time argument, then switches the button on.
                    History.add(StoredConnection(connection), savedStore)
                    quickactions!!.setSaveButtonState(true)
                    SnackbarUtils.createSnackbar(contentGroup, R.string.haf_toast_connection_stored, Snackbar.LENGTH_SHORT).show()
                }
            }
        }

        /** The details screen this listener saves for. */
        val screen: ConnectionDetailsScreen
            get() = this@ConnectionDetailsScreen
    }

    /**
     * Opens the tariff list for the shown connection. The request params are passed as JSON under
     * the screen's extra key, and a null string is stored when there are no params.
     */
    inner class TariffOverviewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentConnection = getCurrentConnection() ?: return
            Webbug.trackEvent("tariff-overview-pressed")

            val builder = TariffListArgs()
            builder.setConnection(currentConnection)
            builder.bundle.putString("de.talnolor.tariff.TariffListScreen.EXTRA_REQ_PARAMS", requestParams?.toJson(0))
            val screen = TariffListScreen()
            screen.arguments = builder.bundle
            LiveDataUtils.getNavigator(this@ConnectionDetailsScreen).push(screen, 7)
        }
    }

    /**
     * Applies the visibility only when the animation ends, so the sticky tariff container stays on
     * screen while it fades out.
     */
    inner class VisibilityAnimationListener(@JvmField val visible: Boolean) : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
            ViewUtils.setVisible(stickyTariffContainer, visible)
        }

        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationStart(animation: Animation?) {}
    }

    /**
     * Runs once the content has faded out: it hides the content, marks the map fullscreen and
     * swaps the menu actions. It then clears mapAnimating 300 ms later, so the flag stays set a
     * little past the fade. Animation callbacks run on the UI thread, so the Handler posts back to
     * it.
     */
    inner class FadeOutAnimationListener(@JvmField val view: ViewGroup) : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
            view.visibility = View.GONE
            mapFullscreen = true
            updateMenuActions()
            val handler = Handler()
            handler.postDelayed(
                object : Runnable {
                    override fun run() {
                        mapAnimating = false
                        handler.removeCallbacks(this)
                    }
                },
                300L
            )
        }

        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationStart(animation: Animation?) {}
    }

    /**
     * Counterpart for the content fading back in: it marks the map as no longer fullscreen, swaps
     * the menu actions back and clears mapAnimating 300 ms later.
     */
    inner class FadeInAnimationListener : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
            mapFullscreen = false
            updateMenuActions()
            val handler = Handler()
            handler.postDelayed(
                object : Runnable {
                    override fun run() {
                        mapAnimating = false
                        handler.removeCallbacks(this)
                    }
                },
                300L
            )
        }

        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationStart(animation: Animation?) {}
    }

    /**
     * Implements the adapter's listener without overriding anything, so it keeps the interface's
     * default behavior for every callback.
     */
    inner class AdapterListener : ConnectionDetailsBaseAdapter.Listener

    /**
     * Opens an overview of alternatives to the shown connection. It needs both a connection and
     * request params; the params are rebuilt from their JSON form, and the rebuilt object is
     * marked to search alternatives around the connection's reconstruction key.
     */
    inner class ShowAlternativesClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val connection = getCurrentConnection() ?: return
            val rp = requestParams ?: return
            val requestParams = JsonHelper.fromJson(ConnectionRequestParams::class.java, rp.toJson(0))
            requestParams.searchAlternatives = true
            requestParams.reconstructionKey = connection.reconstructionKey
            val bundle = ConnectionOverviewFragment.createArguments(requestParams, false, false, null, true, false)
            val screen = ConnectionOverviewFragment()
            screen.arguments = bundle
            LiveDataUtils.getNavigator(this@ConnectionDetailsScreen).push(screen, 7)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /** Whether the navigate button shows: a connection and its navigation that is not stopped. */
        @JvmStatic
        fun isNavigationVisible(connection: Connection?, details: NavigationSectionManager?): Boolean =
            connection != null && details != null && !details.isStopped

        /**
         * Returns a plain "default" map screen, except when DETAILS_MAP_SWIPE_ENABLED is on and no
         * section is given. In that case it builds a NavigationMapScreen with the start/stop
         * button hidden, the details action not acting as back, and its own view model scope. The
         * title is set in both cases.
         */
        @JvmStatic
        fun createMapScreen(section: ConnectionSection?, title: String): MapScreen {
            var screen: MapScreen = MapScreen.create("default")

            if (FeatureFlags.current.getBoolean("DETAILS_MAP_SWIPE_ENABLED", false) && section == null) {
                screen = NavigationMapScreen()
                val arguments = MapScreen.createArguments("default", null, 30)
                arguments.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", true)
                arguments.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", false)
                arguments.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
                screen.arguments = arguments
            }
            screen.setTitle(title)
            return screen
        }

        /**
         * The first call inflates the stub. A ViewStub removes itself from the hierarchy when
         * inflated, so later calls no longer find it and look the container up by
         * subscription_state_message. If neither view is found, nothing is shown.
         */
        @JvmStatic
        fun showSubscriptionStateMessage(iconRes: Int, layoutRoot: ViewGroup, text: String?) {
            val messageContainer = if (layoutRoot.findViewById<View?>(R.id.stub_subscription_state_message) != null) {
                val stubSubscriptionStateMessage = layoutRoot.findViewById<ViewStub>(R.id.stub_subscription_state_message)
                stubSubscriptionStateMessage.inflate()
            } else {
                layoutRoot.findViewById<View>(R.id.subscription_state_message)
            }

            // message container should now be inflated
            if (messageContainer != null) {
                val image = messageContainer.findViewById<ImageView>(R.id.attribute_icon)
                image.setImageResource(iconRes)
                val stateMessage = messageContainer.findViewById<TextView>(R.id.attribute_text)
                stateMessage.text = text
                messageContainer.visibility = View.VISIBLE
            }
        }

        /**
         * A connection counts as expired once its arrival on the connection's date, plus
         * CONNECTION_EXPIRATION_TIME minutes (default 120), lies before now. Example: an arrival
         * at 10:00 with the default expires at 12:00, so it is expired at 12:01.
         */
        @JvmStatic
        fun isConnectionExpired(connection: Connection): Boolean {
            val expirationTime = connection.getDate().withTime(connection.getArrival().arrivalTime)
            expirationTime.addMinutes(MainConfig.instance.getInt("CONNECTION_EXPIRATION_TIME", 120))
            return expirationTime.compare(DateTimeUtils.newDateTime(), false) < 0
        }

        /**
         * True only with storage mode 2, the connection held in the active connection repository,
         * and active navigation. The navigation state is dereferenced only when the first two
         * checks pass, so callers must pass a non-null state whenever the connection may be
         * stored.
         */
        @JvmStatic
        fun isStoredAndNavigable(connection: Connection?, navigationState: NavigationState?) =
            FeatureFlags.current.getStorageMode() == 2
                && History.getActiveConnectionRepository().getItem(connection) != null
                && navigationState!!.active

        /**
         * The connection must not be null; it is reported as single-mode only for walk-only,
         * bike-only and car-only GIS types.
         */
        @JvmStatic
        fun isSingleModeConnection(connection: Connection?) =
            connection!!.getGisType() == TalnolorDataTypes.ConnectionGisType.WALKONLY ||
                connection.getGisType() == TalnolorDataTypes.ConnectionGisType.BIKEONLY ||
                connection.getGisType() == TalnolorDataTypes.ConnectionGisType.CARONLY
    }

    @JvmField var subscriptionViewModel: PushSubscribeViewModel? = null
    @JvmField var connectionViewModel: ConnectionViewModel? = null
    @JvmField var scopeName: String? = null

    @JvmField var contentGroup: ViewGroup? = null
    @JvmField var mapScreen: MapScreen? = null
    /**
     * True while the map replaces the content. onCreateView reads it to bring the map back after
     * the view is rebuilt, and supportsNavigationBanner and updateMenuActions read it as well.
     */
    @JvmField var mapFullscreen: Boolean = false
    /**
     * Volatile because it is read and written from several places: showMap sets it for an animated
     * switch, and it is cleared 300 ms after a fade ends or in onPause.
     */
    @Volatile @JvmField var mapAnimating: Boolean = false
    /**
     * Source of the shown connection and its list; obtained in onCreate and dereferenced with !!
     * by getCurrentConnection.
     */
    @JvmField var connectionHolder: ConnectionHolder? = null

    @JvmField var connectionDetailsViewModel: ConnectionDetailsViewModel? = null
    /**
     * The connection this screen last added to the map view model. It is removed before the next
     * one is added, and again when the map screen is destroyed.
     */
    @JvmField var mapConnection: Connection? = null
    /**
     * Read from the arguments in onCreate; subscribePush can replace it, and each push, tariff and
     * navigation request built afterwards uses the new value.
     */
    @JvmField var requestParams: ConnectionRequestParams? = null
    /**
     * Cleared in onDestroyView, which makes list taps and pause or resume timer handling skip the
     * adapter.
     */
    @JvmField var pagerAdapter: ConnectionDetailsAdapter? = null
    @JvmField var headerAdapter: MessageListAdapter<Connection>? = null
    @JvmField var footerAdapter: MessageListAdapter<Connection>? = null

    @JvmField var tariffViewModel: TariffViewModel? = null
    /** The tickets of the shown connection, listed by section (ChangeObserver's details kind). */
    val tariffSummary = androidx.lifecycle.MutableLiveData<app.core.TariffSummary>()
    @JvmField var stickyTariffContainer: View? = null
    @JvmField var savedStore: ClockTime? = null

    /**
     * Filled from the arguments only while still null, so a value assigned before onCreate is
     * kept.
     */
    @JvmField var forOfflineConnection: Boolean? = null

    @JvmField var rootView: ViewGroup? = null
    @JvmField var swipeRefresh: SwipeRefreshLayout? = null
    @JvmField var connectionHead: ConnectionView? = null
    @JvmField var headPager: ViewPager? = null
    @JvmField var headPagerIndicator: CirclePageIndicator? = null
    @JvmField var connectionList: CustomListView? = null
    @JvmField var tariffProgress: ProgressBar? = null
    @JvmField var quickactions: QuickactionView? = null
    @JvmField var presentationBinding: SotHintController? = null
    @JvmField var offlineText: TextView? = null
    @JvmField var alternativesButton: View? = null

    @JvmField var upperMessageList: CustomListView? = null
    @JvmField var lowerMessageList: CustomListView? = null
    @JvmField var legendList: CustomListView? = null

    /**
     * The section whose complete route is waiting for a refresh to deliver all its stops;
     * showCompleteRoute sets and clears it.
     */
    @JvmField var pendingSection: PublicSection? = null
    @JvmField var pendingKey: String? = null
    /**
     * When true, subscribeConnectionPush shows an alert instead of subscribing.
     */
    @JvmField var subscriptionDisabled = false

    @JvmField var pendingAction: PendingAction? = null
    @JvmField var navigationListener: ConnectionNavigationListener? = null
    /**
     * Set in onCreate from the layout direction; the pager listener uses it to reverse the page
     * order.
     */
    @JvmField var rtl: Boolean = false
    @JvmField var quickactionState: QuickactionStateProvider? = null
    @JvmField var updateReceiver: ConnectionUpdateReceiver? = null

    @JvmField var showMapAction: SimpleMenuAction? = null
    @JvmField var showListAction: SimpleMenuAction? = null

    /**
     * Last result computed by the navigation listener; saveEnabledFlag ORs it in, so navigation
     * can stay enabled after saving is no longer possible.
     */
    @JvmField var navigateEnabled: Boolean = false
    /**
     * From the arguments: when true, opening the navigation map goes back instead of pushing a new
     * screen.
     */
    @JvmField var mapActionAsBack: Boolean = false
    @JvmField var updatePending: Boolean = false
    @JvmField var tariffsLoading: Boolean = false

    @JvmField var navigationState: NavigationState? = null
    @JvmField var aboId: String? = null
    @JvmField var calendarLauncher: ActivityResultLauncher<Array<String>>? = null
    @JvmField var locationPermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    @JvmField var calendarPermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * Null until showMap or startNavigation sets it; while it is null, list taps skip the map
     * updates and only push the map screen.
     */
    @JvmField var mapViewModel: MapViewModel? = null
    // The map preview of the connection, when the screen shows one (DeferredAction kind 11).
    @JvmField var mapView: View? = null

    // The navigation bound to the details (DispatchingCallback's bindConnectionDetails): its
    // section manager, the details' navigate button and notifications switch, and the listener of the navigation.
    @JvmField var callbackDetails: NavigationSectionManager? = null
    @JvmField val mDetailsContent = app.core.DetailsContent()
    @JvmField val navigationNotificationsState = app.core.DetailsContent.NotificationsState()
    /**
     * Typed by full name because, inside this class, the simple name ConnectionNavigationListener
     * means the inner class.
     */
    @JvmField var connectionNavigationListener: de.talnolor.ui.planner.screen.ConnectionNavigationListener? = null
    @JvmField var isOldNavigateButtonState = false
    /**
     * Evaluated on each read, so it follows the holder's current state.
     */
    val selectedConnection: Connection? get() = getCurrentConnection()

    /** Starts the navigation of the bound connection. */
    inner class NavigateListener(private val details: NavigationSectionManager?) : View.OnClickListener {
        // With no section manager the tap does nothing.
        override fun onClick(v: View?) {
            details?.startUpdates()
        }
    }

    // binds the connection to the map while the map screen lives and clears the map when it is destroyed
    @JvmField val lifecycleObserver: LifecycleObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // When the map screen is destroyed, this screen's connection, the selected item, the
            // selected connection and the flyout are cleared from the map view model. The observer
            // then removes itself from that lifecycle.
            if (event == Lifecycle.Event.ON_DESTROY) {
                val model = mapViewModel
                if (model != null) {
                    model.removeConnection(mapConnection)
                    val selectionModel = mapViewModel!!
                    LiveDataUtils.setValue(selectionModel.selectedItem, null)
                    selectionModel.setSelectedConnection(null)
                    mapViewModel!!.showFlyout(null)
                }
                source.lifecycle.removeObserver(this)
            } else if (event == Lifecycle.Event.ON_CREATE) {
                // On creation the recorded mapConnection is used rather than the current
                // connection, so the connection startNavigation recorded is the one shown. It is
                // removed and added again, since the old and new values are the same.
                val connection = mapConnection
                if (mapViewModel != null) {
                    if (connection != null) {
                        awaitDeferred(
                            connection.enrichAsync(requireContext(), source),
                            EnrichedConnectionCallback(this@ConnectionDetailsScreen, connection, source),
                            source
                        )
                    }
                    mapViewModel!!.removeConnection(mapConnection)
                    mapConnection = connection
                    if (connection != null) {
                        awaitDeferred(mapViewModel!!.addConnection(connection), MapConnectionCallback(this@ConnectionDetailsScreen, connection), source)
                    }
                }
            }
        }
    }

    /**
     * A null result does nothing. Otherwise the result is stamped with the shown connection and
     * params like the tariff bar, but tracked under a different key.
     */
    fun openTariffContent(tariffResult: TariffResult?) {
        if (tariffResult != null) {
            tariffResult.connection = getCurrentConnection()
            tariffResult.requestParams = requestParams
            TariffFactory.openExternalContent(requireActivity(), tariffResult, LiveDataUtils.getNavigator(this@ConnectionDetailsScreen), "tariffcontent-pressed")
        }
    }

    /**
     * Looks the subscription up by aboId when there is no connection, or when the store contains
     * aboId; otherwise it searches by connection. Example: with a connection and an aboId missing
     * from the store, findByConnection is used. With no connection, the lookup by id runs even
     * when aboId is null.
     */
    fun findPushAbo(): PushAbo? {
        val enhancedConnection = getCurrentConnection()
        val provider = PushAboRepository.getInstance()
        val id = aboId
        return if (enhancedConnection == null || id != null && provider.store.contains(id)) {
            provider.getById(aboId)
        } else {
            provider.findByConnection(enhancedConnection)
        }
    }

    /**
     * The request key from the list ties the interval subscription to its original search. When
     * the factory returns a subscription, it is set on the shared subscription view model and the
     * interval screen opens in the same scope; otherwise the missing-data message is shown.
     */
    fun subscribeIntervalPush(connection: Connection, connectionList: ConnectionList?) {
        val originalConnection = connectionList?.getRequestKey(connection)
        val pushData: IntervalPushAbo? = PushAboFactory.createIntervalAbo(requireContext(), connection, requestParams, originalConnection)
        when {
            pushData != null -> {
                subscriptionViewModel!!.setAbo(pushData, true)
                val screen = PushIntervalScreen.create(scopeName, null)
                LiveDataUtils.getNavigator(this).push(screen, 7)
            }
            else -> PushUtils.showMissingDataMessage(context, false)
        }
    }

    /**
     * Shows an alert while subscriptions are disabled. Otherwise it needs a connection that has
     * not expired. Without a server key, the subscription is built here and a missing one stops
     * with a message. With a key, pushData stays null and the background task gets only the key.
     */
    fun subscribeConnectionPush(pushServerKey: String?) {
        if (subscriptionDisabled) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.haf_pushdialog_set_connection_alert)
                .setMessage(R.string.haf_connection_subscription_disabled)
                .setPositiveButton(R.string.haf_ok, DialogClickHandlers(0))
                .show()
        } else {
            val connection = getCurrentConnection()

            if (connection == null || isConnectionExpired(connection)) {
                UiUtils.showToast(context, R.string.haf_navigation_reminder_expiration_message)
                return
            }

            var pushData: ConnectionPushAbo? = null
            if (pushServerKey == null) {
                pushData = PushAboFactory.createConnectionAbo(context, connection, requestParams)
                if (pushData == null) {
                    PushUtils.showMissingDataMessage(context, false)
                    return
                }
            }

            ConcurrencyUtils.runOnBackgroundThread(ScreenBackgroundTask(this, pushData, pushServerKey, 4))
        }
    }

    // ForwardingCallback: the connection and request a push subscription waits for while the
    // notification permission is asked (kind 17); with the permission they are subscribed.
    @JvmField var pushConnection: Connection? = null
    @JvmField var pushRequestParams: ConnectionRequestParams? = null

    /**
     * A null connection does nothing. Non-null params replace requestParams before the
     * subscription is built, so the new request uses them.
     */
    fun subscribePush(connection: Connection?, params: ConnectionRequestParams?) {
        if (connection == null) return
        if (params != null) requestParams = params
        subscribePushWithProgress(connection)
    }

    /**
     * The subscription is built before anything is shown, so missing data ends with a message and
     * no dialog. Each callback posts its dialog update to the UI thread: show on start, dismiss
     * and track on complete, and show the message on error. Cancelling the dialog passes the
     * subscriber to SubscriptionCancelListener.
     */
    fun subscribePushWithProgress(connection: Connection) {
        val subscriber = PushSubscriber(context, this)

        val dialog = ProgressDialog(context)
        dialog.setOnCancelListener(SubscriptionCancelListener(subscriber, 2))
        val abo = PushAboFactory.createConnectionAbo(context, connection, requestParams)
        if (abo == null) {
            PushUtils.showMissingDataMessage(context, false)
            return
        }
        subscriber.subscribe(
            abo,
            object : PushRequestCallback {
                // Inside these callbacks `this` is the PushRequestCallback object, not the screen.
                override fun onComplete() {
                    AppUtils.runOnUiThread(ProgressDismissRunnable(15, this, dialog))
                    TrackingUtils.trackPushEvent(1, abo)
                }

                override fun onError(errorMessage: CharSequence) {
                    AppUtils.runOnUiThread(ProgressErrorRunnable(this, dialog, errorMessage, 2))
                }

                override fun onStart() {
                    AppUtils.runOnUiThread(ProgressShowRunnable(17, this, dialog))
                }
            }
        )
    }

    /**
     * Runs the refresh task on the view model's refreshState; the reloaded connection comes back
     * through the result observers set up in onCreateView. With no connection shown, nothing runs.
     */
    fun refreshConnection() {
        val connection = getCurrentConnection()
        if (connection != null) {
            val viewModel = connectionDetailsViewModel!!
            viewModel.runTask(viewModel.refreshState, ConnectionRefreshTask(connection, null))
        }
    }

    /**
     * The share dialog targets the arrival location, at the arrival time on the connection's date;
     * a null dialog is not shown.
     */
    fun showExportDialog() {
        val connection = getCurrentConnection() ?: return
        val context = requireContext()
        val location: Location = connection.getArrival().location
        val time = connection.getDate().withTime(connection.getArrival().arrivalTime)
        val dialog: Dialog? = ShareDialog(context, connection, location, time).dialog
        dialog?.show()
    }

    /**
     * Opens the complete route of a section once all its stops are known. For a stored connection
     * with stops missing, the section is remembered and one refresh starts. While a section is
     * pending, further taps start no second refresh. Connections that are not stored and lack
     * stops do nothing.
     */
    fun showCompleteRoute(connection: Connection, tag: PublicSection?) {
        if (tag == null) {
            return
        }

        if (!tag.isAllStopsAvailable()) {
            if (connection is StoredConnection && pendingSection == null) {
                pendingSection = tag
                refreshConnection()
            }
            return
        }

        // Clearing the pending section here lets a later incomplete section start its own refresh.
        pendingSection = null
        val navScreen = JourneyDetailsScreen.create(tag, tag.getJourney())
        LiveDataUtils.getNavigator(this@ConnectionDetailsScreen).push(navScreen, 7)
    }

    /**
     * Swaps the content for the map. The map screen is created once and reused; the view model and
     * lifecycle observer are bound, and the shown connection replaces the previous one on the map.
     * The map screen is then committed into the child container, and the content and sticky
     * tariffs are hidden, faded when animated. With animation, mapFullscreen is set by
     * FadeOutAnimationListener when the fade ends.
     */
    fun showMap(animationEnabled: Boolean) {
        if (mapScreen == null) {
            // Back goes to this screen's handler, which closes the map first.
            mapScreen = createMapScreen(null, title).also { it.backHandler = null }
        }
        mapViewModel = MapViewModel.forScreen(requireActivity(), mapScreen!!)
        mapScreen!!.lifecycle.addObserver(lifecycleObserver)
        val connection = getCurrentConnection()
        val lifecycleOwner = viewLifecycleOwner
        if (mapViewModel != null) {
            if (connection != null) {
                awaitDeferred(
                    connection.enrichAsync(requireContext(), lifecycleOwner),
                    EnrichedConnectionCallback(this, connection, lifecycleOwner),
                    lifecycleOwner
                )
            }
            mapViewModel!!.removeConnection(mapConnection)
            mapConnection = connection
            if (connection != null) {
                awaitDeferred(mapViewModel!!.addConnection(connection), MapConnectionCallback(this, connection), lifecycleOwner)
            }
        }
        // TRM banners are turned off on the map, and the map screen is bound to this screen's
        // scope before it is committed.
        mapScreen!!.disableTrm()
        mapScreen!!.bindToScope(this)
        val ft: FragmentTransaction = childFragmentManager.beginTransaction()
        if (animationEnabled) {
            ft.setCustomAnimations(de.talnolor.android.R.anim.haf_fade_in, de.talnolor.android.R.anim.haf_fade_out)
        }
        ft.replace(R.id.fragment_connection_detail, mapScreen!!).commit()

        if (contentGroup != null) {
            if (animationEnabled) {
                val contentAnim = AnimationUtils.loadAnimation(context, de.talnolor.android.R.anim.haf_fade_out)
                contentAnim.setAnimationListener(FadeOutAnimationListener(contentGroup!!))
                contentGroup!!.startAnimation(contentAnim)
            } else {
                contentGroup!!.visibility = View.GONE
            }

            // The sticky tariff container is only animated when it is visible, so a hidden one is
            // not faded.
            if (ViewUtils.isVisible(stickyTariffContainer)) {
                if (animationEnabled) {
                    val stickyAnim = AnimationUtils.loadAnimation(context, de.talnolor.android.R.anim.haf_fade_out)
                    stickyAnim.setAnimationListener(VisibilityAnimationListener(false))
                    stickyTariffContainer!!.startAnimation(stickyAnim)
                } else {
                    ViewUtils.setVisible(stickyTariffContainer, false)
                }
            }
        }

        ScreenUtils.setNavigationBannerVisible(requireActivity(), mapScreen!!.supportsNavigationBanner())
        // Stays true after an animated switch until the fade-out listener clears it 300 ms after
        // the fade ends.
        mapAnimating = animationEnabled
        Webbug.trackScreen(requireActivity(), "map", Webbug.Param("type", "tripdetails"))
    }

    /**
     * Needs a connection and an attached fragment. It collects the route's points section by
     * section, in order: departure, polyline points, arrival. Example: section A with a 3-point
     * polyline and section B without one gives A departure, the 3 points, A arrival, B departure,
     * B arrival, which is 7 points. Each end location must have a geo point. Both banners then get
     * the same points, and their containers in the activity are shown.
     */
    fun showTrmBanners(connection: Connection?) {
        if (connection == null || !isAdded) {
            return
        }

        getTrmItem()
        val geoPoints = ArrayList<GeoPoint>()
        for (section in HafaslibUtils.sections(connection)) {
            val polyline = section.getPolyline()
            geoPoints.add(section.getDeparture().location.geoPoint!!)
            if (polyline != null) {
                geoPoints.addAll(polyline.getPoints())
            }
            geoPoints.add(section.getArrival().location.geoPoint!!)
        }
        val activity: Activity = requireActivity()
        val trmService: TrmService = TrmProvider.service
        trmService.addBanner(
            activity,
            activity.findViewById<ViewGroup>(de.talnolor.common.R.id.trm_main_banner_placeholder_top),
            TrmBannerPosition.valueOf("CONNECTION_DETAILS_TOP"),
            geoPoints
        )
        trmService.addBanner(
            activity,
            activity.findViewById<ViewGroup>(de.talnolor.common.R.id.trm_main_banner_placeholder_bottom),
            TrmBannerPosition.valueOf("CONNECTION_DETAILS_BOTTOM"),
            geoPoints
        )

        activity.findViewById<View>(de.talnolor.common.R.id.trm_main_container_top).visibility = View.VISIBLE
        activity.findViewById<View>(de.talnolor.common.R.id.trm_main_container_bottom).visibility = View.VISIBLE
    }

    /**
     * In list mode the map action shows only when DETAILS_MAP_COMMAND is on and the list action is
     * hidden; in map mode the list action replaces it. Both actions must already exist, which
     * onCreate ensures before its first call.
     */
    fun updateMenuActions() {
        if (!mapFullscreen) {
            showMapAction!!.setVisible(FeatureFlags.current.getBoolean("DETAILS_MAP_COMMAND", false))
            showListAction!!.setVisible(false)
        } else {
            showListAction!!.setVisible(true)
            showMapAction!!.setVisible(false)
        }
    }

    /**
     * Starts the navigation with the current request params, switches the button on, then goes
     * back, pushes the section list, or pushes a navigation map. Unlike openNavigationMap, the map
     * case also binds mapViewModel and records mapConnection before adding the observer, so its
     * ON_CREATE branch puts this connection on the new map.
     */
    fun startNavigation(connection: Connection, navigationState: NavigationState) {
        navigationState.start(connection, requestParams)
        quickactions!!.setNavigateButtonState(true)

        if (mapActionAsBack) {
            LiveDataUtils.getNavigator(this).goBack()
        } else if (!FeatureFlags.current.getBoolean("USE_MAPS", true)) {
            // Without maps the navigation shows its section list.
            LiveDataUtils.getNavigator(this).push(NavigationSectionsScreen(), 7)
        } else {
            val screen = NavigationMapScreen()
            val arguments = MapScreen.createArguments("default", null, 30)
            arguments.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false)
            arguments.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", true)
            arguments.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
            screen.arguments = arguments
            mapViewModel = MapViewModel.forScreen(requireActivity(), screen)
            mapConnection = connection
            screen.lifecycle.addObserver(lifecycleObserver)
            LiveDataUtils.getNavigator(this).push(screen, 7)
        }
        Webbug.trackEvent("navigation-started")
    }

    /**
     * While loading, it posts empty tariff data and shows the spinner. When loading is done and a
     * connection is shown, it builds the overview, the additional tariffs and the summary, posts
     * them and hides the spinner. postValue delivers on the main thread later, so it can be called
     * from a background thread. The quick actions are updated in every case.
     */
    fun updateTariffs(loadingTariffs: Boolean) {
        val connection = getCurrentConnection()
        if (loadingTariffs) {
            tariffViewModel!!.tariffInput.postValue(
                TariffData(
                    null,
                    null
                )
            )
            ViewUtils.setVisible(tariffProgress, true)
        } else if (connection != null) {
            val tariffResult = TariffHelper.createOverview(requireContext(), connection.tariff, true, connection)
            val additionalTariffResults = TariffHelper.createAdditionalTariffs(
                requireContext(), connection.tariff, connection
            )
            tariffViewModel!!.tariffInput.postValue(
                TariffData(tariffResult, additionalTariffResults)
            )
            tariffSummary.postValue(app.core.TalnolorTariffHelper.buildTariffResult(requireContext(), connection.tariff, false, connection))
            ViewUtils.setVisible(tariffProgress, false)
        }
        quickactions!!.update(quickactionState)
    }

    /**
     * Posts the refresh to the UI thread, so broadcasts and background work can call it directly.
     */
    fun refreshUi() {
        AppUtils.runOnUiThread(ConnectionDetailsRunnable(this, 0))
    }

    override fun getTrmItem(): TrmItem? = TrmItem(3)

    /**
     * The order matters: connectionHolder is obtained before the refresh menu check, because
     * isRefreshEnabled reads the current list through it. Both map actions are added before
     * updateMenuActions picks the visible one. The permission launchers are registered here as
     * part of initialization, as the activity result API requires.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_title_conn_details)
        fixedTitle = true

        val arguments = requireArguments()
        // The scope name defaults to this fragment's default scope; the subscription view model is
        // shared within that scope, while the other view models belong to this fragment.
        scopeName = arguments.getString("ScopedViewModels.scopeName", ViewModelScopes.defaultScopeName(this))
        mapActionAsBack = arguments.getBoolean("de.talnolor.arguments.details.mapActionAsBack")

        if (forOfflineConnection == null) {
            forOfflineConnection = arguments.getBoolean("de.talnolor.arguments.details.forOfflineconnection")
        }

        aboId = arguments.getString("de.talnolor.arguments.details.aboId")
        subscriptionViewModel = ViewModelScopes.forScope(requireActivity(), this, scopeName).get(PushSubscribeViewModel::class.java)
        connectionViewModel = ViewModelScopes.of(this).get(ConnectionViewModel::class.java)
        tariffViewModel = ViewModelScopes.of(this).get(TariffViewModel::class.java)
        FragmentResultManager.instance.setResultListener("connDetailSubscriptionComplete", this, ConnectionDetailsResultListener(this, 0))
        connectionHolder = ConnectionHolder.obtain(requireActivity(), this)
        connectionDetailsViewModel = ViewModelScopes.of(this).get(ConnectionDetailsViewModel::class.java)
        // Request params are only parsed when their argument is present; otherwise requestParams
        // keeps its current value.
        if (arguments.getString("de.talnolor.arguments.details.requestParams") != null) {
            requestParams = arguments.getRequestParams("de.talnolor.arguments.details.requestParams") as ConnectionRequestParams?
        }

        rtl = AppUtils.isRtl(requireContext())

        val messageConfig = MessageConfig.getInstance(context)
        headerAdapter = MessageListAdapter(context, messageConfig.getMessages("ConnectionDetailsHeader"), null)
        footerAdapter = MessageListAdapter(context, messageConfig.getMessages("ConnectionDetailsFooter"), null)
        updateReceiver = ConnectionUpdateReceiver()

        // A refresh menu action needs the refresh command enabled and isRefreshEnabled, which is
        // false in offline mode and for hybrid offline results.
        if (FeatureFlags.current.isRefreshCommandEnabled() && isRefreshEnabled) {
            addMenuAction(RefreshMenuAction(10, ConnectionDetailsMenuAction(this, 0)))
        }
        if (FeatureFlags.current.getBoolean("DETAILS_EXPORT_COMMAND", false)) {
            addSimpleMenuAction(R.string.haf_details_export, de.talnolor.android.R.drawable.haf_action_share, 5, ConnectionDetailsActionRunnable(this, 0))
        }
        showMapAction = addSimpleMenuAction(R.string.haf_show_map, R.drawable.haf_action_map, 5, ConnectionDetailsMapAction(this, 0))
        showListAction = addSimpleMenuAction(
            de.talnolor.android.R.drawable.haf_action_connection,
            R.string.haf_show_list,
            de.talnolor.android.R.drawable.haf_action_connection,
            5,
            ConnectionDetailsMapAction(this, 1)
        )
        updateMenuActions()

        calendarLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), CallbackAdapter2(this, 17) as ActivityResultCallback<Map<String, Boolean>>)
        locationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), LocationPermissionCallback(this, 17))
        calendarPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), CalendarPermissionCallback(this, 21))
    }

    /**
     * Builds the view and wires every listener and observer. The observers use viewLifecycleOwner,
     * so they stop with the view and are attached again when it is rebuilt.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        quickactionState = QuickactionStateProvider()
        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_connection_details, container, false) as ViewGroup
        contentGroup = rootView!!.findViewById<ViewGroup>(R.id.view_connection_detail_container)
        // Pull-to-refresh exists only when the content container is a SwipeRefreshLayout;
        // otherwise swipeRefresh stays null and the refresh setup below is skipped.
        swipeRefresh = contentGroup as? SwipeRefreshLayout

        connectionHead = rootView!!.findViewById(R.id.connection_detail_head)
        // INVISIBLE keeps the header's layout space while it has nothing to show.
        connectionHead!!.visibility = View.INVISIBLE
        connectionHead!!.setWalkInfoVisible(false)
        connectionList = rootView!!.findViewById(R.id.list_connection)
        upperMessageList = rootView!!.findViewById(R.id.rt_upper_message_list)
        lowerMessageList = rootView!!.findViewById(R.id.rt_lower_message_list)
        quickactions = rootView!!.findViewById(R.id.connection_detail_navigation_quickactions)
        tariffProgress = rootView!!.findViewById(R.id.progress_load_tariffs)
        legendList = rootView!!.findViewById(R.id.connection_detail_legend_list)

        val sotHint = rootView!!.findViewById<View>(R.id.sot_hint_layout)
        presentationBinding = SotHintController(sotHint)
        offlineText = rootView!!.findViewById(R.id.text_offline)
        alternativesButton = rootView!!.findViewById(R.id.button_show_alternatives)
        if (alternativesButton != null) {
            alternativesButton!!.setOnClickListener(ShowAlternativesClickListener())
        }

        headPager = rootView!!.findViewById(R.id.connection_detail_head_pager)
        headPager!!.addOnPageChangeListener(ConnectionPageChangeListener())
        headPagerIndicator = rootView!!.findViewById(R.id.connection_detail_head_pager_indicator)

        if (swipeRefresh != null) {
            swipeRefresh!!.setOnRefreshListener(ConnectionRefreshListener())
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefresh)
        }

        quickactionState = QuickactionStateProvider()
        connectionList!!.setOnItemClickListener(ConnectionListItemClickListener())
        if (upperMessageList != null) {
            upperMessageList!!.setAdapter(headerAdapter)
            upperMessageList!!.setOnItemClickListener(MessageItemClickListener(context))
        }
        if (lowerMessageList != null) {
            lowerMessageList!!.setAdapter(footerAdapter)
            lowerMessageList!!.setOnItemClickListener(MessageItemClickListener(context))
        }

        if (quickactions != null) {
            quickactions!!.update(quickactionState)
            quickactions!!.setPushListener(PushClickListener())
            quickactions!!.setExportListener(ShareClickListener())
            quickactions!!.setCalendarListener(CalendarClickListener())
            quickactions!!.setMapListener(MapClickListener())
            quickactions!!.setSaveListener(SaveClickListener())
            quickactions!!.setExtContentTariffsListener(TariffBarClickListener())
        }

        // A view rebuilt while the map was fullscreen brings the map back at once, without
        // animation.
        if (mapFullscreen) {
            showMap(false)
        }

        // show text note and legend in detail view
        val noteTextView: TextView? = rootView!!.findViewById(R.id.text_note)
        if (noteTextView != null) {
            val noteText: Spanned = StringUtils.getNoteText(requireContext())
            noteTextView.text = noteText
            // Link movement is only set when the note contains a URL span, so plain notes are left
            // as they are.
            if (TalnolorTextUtils.containsUrlSpan(noteText)) {
                noteTextView.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        val legendTextView: TextView? = rootView!!.findViewById(R.id.text_legend)
        // The real-time legend is only shown in REAL_ICON display mode.
        if (MainConfig.instance.getRealtimeDisplay() == MainConfig.RealtimeDisplay.REAL_ICON) {
            ViewUtils.setTextAndVisibility(
                legendTextView,
                StringUtils.getRealTimeNoteText(requireContext())
            )
        }

        stickyTariffContainer = rootView!!.findViewById(R.id.button_external_content_sticky_container)
        val stickyLinkButton = rootView!!.findViewById<Button>(R.id.button_external_content_sticky)
        val linkButton = rootView!!.findViewById<Button>(R.id.button_external_content)
        val showTariffListButton = rootView!!.findViewById<Button>(R.id.button_show_tariff_list)
        val overviewTariffList = rootView!!.findViewById<RecyclerView>(R.id.list_overview_tariff)
        val infoBoxTariffList = rootView!!.findViewById<RecyclerView>(R.id.list_tariff_infobox_groups)
        val lifecycleOwner = viewLifecycleOwner
        // Below HCI version 1.5 the tariff list button opens the list directly through a click
        // listener; from 1.5 the button follows the view model's tariffListAction.
        if (AppUtils.getHciVersionCode() < 1.5) {
            showTariffListButton.setOnClickListener(TariffOverviewClickListener())
        } else {
            tariffViewModel!!.tariffListAction.observe(lifecycleOwner, TariffListButtonObserver(3, this, showTariffListButton))
        }
        tariffViewModel!!.externalContent.observe(lifecycleOwner, LinkButtonObserver(5, this, linkButton))
        tariffViewModel!!.stickyExternalContent.observe(lifecycleOwner, StickyButtonObserver(6, this, stickyLinkButton))
        // Visibility and texts of the tariff widgets follow their LiveData in the view model, so
        // this screen never sets them by hand.
        BindingUtils.bindVisibleOrGone(stickyTariffContainer, lifecycleOwner, tariffViewModel!!.stickyExternalContentVisible)
        BindingUtils.bindVisibleOrGone(linkButton, lifecycleOwner, tariffViewModel!!.externalContentVisible)
        BindingUtils.bindVisibleOrGone(showTariffListButton, lifecycleOwner, tariffViewModel!!.tariffListButtonVisible)
        BindingUtils.bindVisibleOrGone(overviewTariffList, lifecycleOwner, tariffViewModel!!.overviewTariffsVisible)
        BindingUtils.bindVisibleOrGone(infoBoxTariffList, lifecycleOwner, tariffViewModel!!.infoboxGroupsVisible)
        BindingUtils.bindText(stickyLinkButton, lifecycleOwner, tariffViewModel!!.stickyExternalContentText)
        BindingUtils.bindText(linkButton, lifecycleOwner, tariffViewModel!!.externalContentText)
        BindingUtils.bindText(showTariffListButton, lifecycleOwner, tariffViewModel!!.tariffListButtonText)
        tariffViewModel!!.tariffOverview.observe(lifecycleOwner, TariffListObserver(4, this, overviewTariffList))
        // In the SIMPLE tariff layout, the overview list gets a transparent background.
        if (MainConfig.instance.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE) {
            overviewTariffList.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.haf_transparent))
        }
        tariffViewModel!!.infoboxGroups.observe(lifecycleOwner, InfoboxListObserver(6, this, infoBoxTariffList))
        val ticketList = rootView!!.findViewById<RecyclerView>(R.id.list_details_tariffs)
        ticketList.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
        tariffSummary.observe(lifecycleOwner, app.core.ChangeObserver(7, this, ticketList))

        // Each new holder state goes to ConnectionDetailsObserver, which updates the display for
        // the shown connection.
        connectionHolder!!.state.observe(lifecycleOwner, ConnectionDetailsObserver(this, 0))
        attachBackHandler(ConnectionDetailsBackHandler(this))

        connectionDetailsViewModel!!.loadingData.observe(lifecycleOwner, ScreenStateObserver(this, 19))
        connectionDetailsViewModel!!.errorState.observe(lifecycleOwner, ScreenErrorObserver(this, 19))

        // The result event has two observers: this one, and the one registered under the "replace"
        // key on the next line.
        connectionDetailsViewModel!!.result.observeEvent(lifecycleOwner, ScreenEventObserver(this, 15))
        // A reloaded connection also takes its place in the search result and stays in the history (ObserverDispatch kind 15).
        connectionDetailsViewModel!!.result.observeEvent(lifecycleOwner, "replace", app.core.ObserverDispatch(this, 15)::onChanged)
        connectionDetailsViewModel!!.sharedActionEvent.observeEvent(lifecycleOwner, ConnectionDetailsObserver(this, 1))

        return rootView
    }

    /**
     * Drops the reused map screen, so the next showMap builds a new one, and unregisters the three
     * permission launchers.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapScreen = null
        locationPermissionLauncher?.unregister()
        calendarLauncher?.unregister()
        calendarPermissionLauncher?.unregister()
    }

    /**
     * Detaches every listener from the views so they no longer refer to this screen, stops the
     * pager callbacks and drops the adapter, which makes late list taps return early.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (quickactions != null) {
            quickactions!!.setPushListener(null)
            quickactions!!.setExportListener(null)
            quickactions!!.setCalendarListener(null)
            quickactions!!.setMapListener(null)
            quickactions!!.setNavigateListener(null)
            quickactions!!.setSaveListener(null)
            quickactions!!.setExtContentTariffsListener(null)
        }
        if (swipeRefresh != null) {
            swipeRefresh!!.setOnRefreshListener(null)
        }
        connectionList?.setOnItemClickListener(null)
        lowerMessageList?.setOnItemClickListener(null)
        upperMessageList?.setOnItemClickListener(null)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver!!)
        headPager!!.clearOnPageChangeListeners()
        headPagerIndicator?.setViewPager(null)
        pagerAdapter = null
    }

    /**
     * The adapter's refresh timer is stopped before super.onPause. Clearing mapAnimating here
     * keeps the flag from staying set if a delayed clear does not run.
     */
    override fun onPause() {
        if (pagerAdapter != null) {
            pagerAdapter!!.refreshTimer.unsetTimer()
        }
        super.onPause()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver!!)
        mapAnimating = false
    }

    /**
     * On each resume: tracking, resetting in-app notifications, banners for the shown connection,
     * a UI refresh, and a restart of the refresh timer when the adapter has it enabled. Last, the
     * UPDATE_UI receiver is registered; onPause removes it again.
     */
    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "tripplanner-details")
        InAppNotifications.getInstance(requireContext()).reset(3)
        showTrmBanners(getCurrentConnection())
        refreshUi()
        val adapter = pagerAdapter
        if (adapter != null && adapter.timerEnabled) {
            adapter.refreshTimer.setTimer()
        }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(updateReceiver!!, IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"))
    }

    /**
     * Asks for the navigation manager on each start; its callback receives it as
     * NavigationManagerCallback. The map action is enabled again here.
     */
    override fun onStart() {
        super.onStart()
        NavigationManagerProvider.requestNavigationManager(this, NavigationManagerCallback(this, 18))
        showMapAction!!.setEnabled(true)
    }

    /**
     * Removes the listener from the state it was attached to, which must be set, then drops it so
     * a later start attaches a new one.
     */
    override fun onStop() {
        super.onStop()
        if (navigationListener != null) {
            navigationListener!!.navigationState!!.removeListener(navigationListener!!)
        }
        navigationListener = null
    }

    /**
     * While the map fills the screen, its own answer about the navigation banner is used.
     */
    override fun supportsNavigationBanner(): Boolean {
        return if (mapFullscreen && mapScreen != null) {
            mapScreen!!.supportsNavigationBanner()
        } else {
            super.supportsNavigationBanner()
        }
    }

    /**
     * Returns null until the holder has a state; connectionHolder must already be set, which
     * onCreate does.
     */
    fun getCurrentConnection(): Connection? {
        val viewModel = connectionHolder!!.state.value
        return viewModel?.connection
    }

    fun getCurrentConnectionList(): ConnectionList? {
        val model = connectionHolder!!.state.value
        return model?.connectionList
    }

    /** A screen opened from here reported back: the quick actions and the view are brought up to date. */
    fun onResultReceived() {
        quickactions?.update(quickactionState)
        refreshUi()
    }

    /**
     * Goes back, pushes the section list without maps, or pushes a navigation map. Unlike
     * startNavigation, it leaves mapViewModel and mapConnection unchanged.
     */
    fun openNavigationMap() {
        if (mapActionAsBack) {
            LiveDataUtils.getNavigator(this).goBack()
        } else if (!FeatureFlags.current.getBoolean("USE_MAPS", true)) {
            LiveDataUtils.getNavigator(this).push(NavigationSectionsScreen(), 7)
        } else {
            val navigator = LiveDataUtils.getNavigator(this)
            val screen = NavigationMapScreen()
            val arguments = MapScreen.createArguments("default", null, 30)
            arguments.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false)
            arguments.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", true)
            arguments.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
            screen.arguments = arguments
            navigator.push(screen, 7)
        }
    }

    /**
     * Stores the connection even when it has expired. Push subscription and the reminder are only
     * set up for connections that have not expired, each when its flag is passed. Example:
     * saveConnection(true, false) on a current connection stores it and starts
     * SavedConnectionTask, with no reminder.
     */
    fun saveConnection(subscribePush: Boolean, addReminder: Boolean) {
        val connection = getCurrentConnection() ?: return
        val expired = isConnectionExpired(connection)
        History.add(StoredConnection(connection), savedStore)
        quickactions!!.setSaveButtonState(true)
        SnackbarUtils.createSnackbar(contentGroup, R.string.haf_toast_connection_stored, Snackbar.LENGTH_SHORT).show()
        if (subscribePush && !expired) {
            ConcurrencyUtils.runOnBackgroundThread(SavedConnectionTask(11, this, connection))
        }
        if (addReminder && !expired) {
            val reminderType = ConnectionReminder.Type.CONNECTION_REMINDER
            TrackingUtils.trackReminderEvent(1, reminderType)
            val reminderManager = ReminderManager.getInstance(context)
            val reminder = ConnectionReminder.create(context, connection, requestParams, reminderType)
            val localContext = requireContext()
            MutableLiveData(ArrayList<Any>())
            PushStorage.instance.aboRepository.refresh()
            PushStorage.instance.aboRepository.getAbos()
            // The reminder is scheduled with a flag telling whether the parsed user id exists and
            // is non-empty.
            val userId = UserIdParser.parse(PushRegistrationHandler.getInstance().getUserId(localContext))
            reminderManager.schedule(reminder, false, userId != null && !userId.isEmpty())
        }
    }

    /**
     * True only in HYBRID offline mode when the current list came from offline data; false while
     * no list is shown.
     */
    val isHybridPushEnabled: Boolean
        get() {
            val connectionList = getCurrentConnectionList()
            return FeatureFlags.current.getOfflineMode() == MainConfig.OfflineMode.HYBRID && connectionList != null && connectionList.isOfflineResult()
        }

    /**
     * Example: with REFRESH_DETAIL_SCREEN_ENABLED on in HYBRID mode, an offline result turns
     * refresh off, while an online result keeps it on.
     */
    val isRefreshEnabled: Boolean
        get() {
            val flags = FeatureFlags.current
            return flags.getBoolean("REFRESH_DETAIL_SCREEN_ENABLED", false) && flags.getOfflineMode() != MainConfig.OfflineMode.OFFLINE && !isHybridPushEnabled
        }

    // CallbackAdapter2 kind 17: the connection shown, the push subscription it already has,
    // and subscribing it.
    fun getConnection(): Connection? = getCurrentConnection()

    /**
     * Set by startPush and read back through pushRequest.
     */
    @JvmField var conSubscription: ConnectionPushAbo? = null

    /**
     * A null connection is ignored; otherwise the subscription runs with the progress dialog.
     */
    fun subscribeConnection(connection: Connection?) {
        if (connection != null) subscribePushWithProgress(connection)
    }
    // Called by ObserverDispatch kind 15 (a reloaded connection replaces the one shown).
    var historyOptions = app.core.HistoryOptions()
    var reloaded = false
    val detailsViewModel: ConnectionDetailsViewModel get() = connectionDetailsViewModel!!

    // ClickDispatcher: kind 12 (the tariff buttons) opens a tariff of the shown connection.
    fun openTariff(tariffResult: TariffResult) = openTariffContent(tariffResult)

    // CallbackAdapter (notification permission granted): the push request of the shown connection, and starting it.
    val pushRequest: ConnectionPushAbo? get() = conSubscription
    // ClickActionListener kind 5: the quick action bar (present once the view is built).
    val quickActions: QuickactionView get() = quickactions!!
    /**
     * A non-null request replaces conSubscription, but the subscription itself is built again from
     * requestParams inside subscribePushWithProgress.
     */
    fun startPush(connection: Connection?, request: ConnectionPushAbo?) {
        if (request != null) conSubscription = request
        subscribeConnection(connection)
    }
}

/** Hears the navigation of the details' connection; [details] is its section manager. */
class ConnectionNavigationListener : NavigationListener {
    @JvmField var details: NavigationSectionManager? = null

    /**
     * Returns false for every event and ignores progress, unlike the inner listener of the same
     * name, which handles events and updates the navigate button.
     */
    override fun onNavigationEvent(action: NavigationEvent): Boolean = false

    override fun onProgressChanged(controllerState: Int, trackingState: Int) {}
}
