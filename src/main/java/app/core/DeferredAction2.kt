/*
 * Runs one of many unrelated UI and background steps from a single Runnable, choosing by taskId
 * and casting target and argument to the types that branch expects. Several branches schedule
 * further work rather than finishing it: case 2 resolves a location and hands the result to a new
 * case-3 instance on the UI thread, case 16 posts other task objects to a view, and case 4 may
 * open a review dialog. Each branch relies on the caller pairing the right taskId with the right
 * target and argument.
 */
package app.core

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.window.layout.WindowLayoutInfo

import de.talnolor.app.menu.TalnolorDrawerProvider
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.Location
import de.talnolor.data.RegionPushAbo
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.home.view.HomeModuleActiveConnectionView
import de.talnolor.home.view.HomeModuleNearbyPoiView
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.reviews.view.SmartReviewView
import de.talnolor.spf.R
import de.talnolor.trm.TrmBannerPosition
import de.talnolor.trm.TrmLocationType
import de.talnolor.trm.TrmService
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.utils.AppUtils

// Runs one of several deferred actions, selected by taskId, on the given target and argument.
class DeferredAction2(val taskId: Int, val target: Any?, val argument: Any?):
    Runnable {
    /**
     * Each branch casts its inputs before use, so a taskId paired with the wrong target or
     * argument type fails with a ClassCastException.
     */
    override fun run() {
        // Any taskId not listed, whether negative or above 20, falls through to the final branch,
        // which treats the target as a PushDeleteTask.
        when (taskId) {
            // The transition's tag update has no public member: its own method is called.
            0 -> ViewTransition::class.java.getDeclaredMethod("lambda\$applyTransition\$0", Array<View>::class.java)
                .also { it.isAccessible = true }.invoke(
                target as ViewTransition,
                argument as Array<View>
            )
            // Hands the window layout info straight to the consumer held as the target.
            1 -> (target as androidx.core.util.Consumer<WindowLayoutInfo>).accept(
                (argument as WindowLayoutInfo)
            )
            // Looks up a location by the name in the argument and delivers either the result or
            // the error back on the UI thread.
            2 -> {
                target as LocationReceiver
                argument as String
                try {
                    val activity: ComponentActivity = target.activity
                    val builder = Location.Builder()
                    builder.name = argument
                    // The InterruptedException handler shows this lookup can block; its result is
                    // used only inside the posted runnable, not here.
                    val location = LocationResolver.resolve(activity, builder.build())

                    // On success a case-3 instance passes the resolved location to the receiver;
                    // on either caught exception a TaskRunner gets the error instead.
                    AppUtils.runOnUiThread(DeferredAction2(3, target, location))
                } catch (e: RequestException) {
                    AppUtils.runOnUiThread(TaskRunner(3, target, e))
                } catch (e: InterruptedException) {
                    AppUtils.runOnUiThread(TaskRunner(3, target, e))
                }
                // Posted after the success or error runnable in both caught outcomes; any other
                // exception escapes before reaching this line.
                AppUtils.runOnUiThread(RunnableTask(target, 2))
            }
            // Sets the location with null as the first argument.
            3 -> (target as LocationReceiver).setLocation(null, argument as Location)
            4 -> {
                target as MainActivity.StartupCallback
                argument as SmartReviewTrigger

                // The owner is flagged ready and notified before its screens are set up.
                target.owner.ready = true
                target.owner.onReady()
                // A recreation in progress only records a pending flag here.
                if (target.owner.isRecreating())
                    target.owner.recreatePending = true
                // Start screens are created only where none exist yet, so existing navigation
                // state is kept.
                if (target.owner.navigation.rootScreen == null) {
                    target.owner.navigation.rootScreen = MainActivity.createStartScreen()
                }
                if (target.owner.navigation.homeScreen == null) {
                    target.owner.navigation.setHomeScreen(MainActivity.createStartScreen())
                }
                target.owner.getWindow().decorView
                    .setBackgroundResource(R.drawable.haf_background_window)

                val database: SQLiteDatabase? = argument.database
                // The && chain stops early, so isDue is only called with a non-null database, and
                // only when the store check passed.
                val reviewDue = SmartReviewSupport.instance.isStoreAvailable(argument.context) &&
                        database != null && argument.schedule.isDue(database)
                // The dialog needs both a due review and the SMARTREVIEW_AS_DIALOG setting, which
                // counts as false when not configured.
                if (reviewDue && ConfigProvider.main.getBoolean("SMARTREVIEW_AS_DIALOG", false)) {
                    val context = target.owner

                    val listener = ReviewCallback(argument, 5)

                    val smartReviewView =
                        LayoutInflater.from(context).inflate(
                            de.talnolor.android.R.layout.haf_view_smart_review_dialog,
                            null
                        ) as SmartReviewView
                    // Dismissing the dialog goes through the review callback, and the view's state
                    // listener gets the dialog so it can react to it.
                    val dialog = AlertDialog.Builder(context).setView(smartReviewView)
                        .setOnDismissListener(ReviewDismissListener(listener)).create()
                    smartReviewView.setStateChangedListener(ReviewStateListener(dialog))
                    dialog.show()
                }
            }

            5 -> {
                target as TalnolorDrawerProvider.PushStatusUpdater
                // Forwards the argument as the Context for the push status update.
                target.owner.updatePushMessageStatus(argument as Context)
            }

            6 -> {
                val activity: Activity = target as FragmentActivity
                argument as TrmRequest
                // Decides whether banners are reloaded: a new screen type always reloads; the same
                // type reloads only for type 2, and then only when forceUpdate is set or the
                // location has a geo point different from the last one. For example, type 2 again
                // at the same point without forceUpdate skips, at a new point reloads.
                var bool = true
                val trmWrapper: TrmService = TrmManager.service
                val screenType = argument.screenType
                if (screenType == TrmManager.lastScreenType) {
                    if (screenType == 2) {
                        if (!TrmManager.forceUpdate) {
                            val location = argument.location
                            if (location == null || location.geoPoint == null ||
                                location.geoPoint == TrmManager.lastGeoPoint
                            ) {
                                bool = false
                            }
                        }
                    } else {
                        bool = false
                    }
                }
                if (bool) {
                    // Records the screen type; for type 2 the geo point is stored too, and a null
                    // location keeps the previous point.
                    TrmManager.lastScreenType = argument.screenType
                    if (TrmManager.lastScreenType == 2) {
                        val location = argument.location
                        if (location != null) {
                            TrmManager.lastGeoPoint = location.geoPoint
                        }
                    }
                    // The prefix and the suffixes _TOP, _BOTTOM and _POP select the three
                    // positions for one screen type.
                    val positionPrefix = TrmScreenType.nameOf(argument.screenType)
                    val param: TrmLocationType = argument.locationType
                    val location = argument.location
                    trmWrapper.addBanner(
                        activity,
                        activity.findViewById<ViewGroup>(de.talnolor.common.R.id.trm_main_banner_placeholder_top),
                        TrmBannerPosition.valueOf("${positionPrefix}_TOP"),
                        param,
                        location
                    )
                    trmWrapper.addBanner(
                        activity,
                        activity.findViewById<ViewGroup>(de.talnolor.common.R.id.trm_main_banner_placeholder_bottom),
                        TrmBannerPosition.valueOf("${positionPrefix}_BOTTOM"),
                        param,
                        location
                    )
                    trmWrapper.showPopup(
                        activity,
                        TrmBannerPosition.valueOf("${positionPrefix}_POP"),
                        param,
                        location
                    )

                }
                // Temp params and forceUpdate are reset whether or not banners were reloaded, so a
                // forced update applies to one call only.
                TrmManager.service.clearTempParams()
                TrmManager.forceUpdate = false

                // Both banner containers are made visible in every case.
                activity.findViewById<View>(de.talnolor.common.R.id.trm_main_container_top).visibility = View.VISIBLE
                activity.findViewById<View>(de.talnolor.common.R.id.trm_main_container_bottom).visibility = View.VISIBLE
            }

            7 -> {
                target as GoogleMapComponent.PendingTask
                argument as Runnable?
                if (argument != null) {
                    // A null argument skips straight to marking the task done; if the runnable
                    // throws, done stays false.
                    argument.run()
                }
                target.done = true
            }
            8 -> {
                target as GoogleMapComponent.MapReadyCallback
                // The map must be set before setUpMap uses it, and the optional callback hears
                // about readiness only after setup.
                target.owner.setGoogleMap(argument as MapInstance)
                target.owner.setUpMap()
                if (target.owner.callback != null) {
                    target.owner.callback.onMapReady()
                }
            }

            9 -> {
                target as HomeModuleActiveConnectionView
                argument as Connection?
                if (target.progressView != null) {
                    target.progressView.visibility = View.GONE
                }
                // A connection shows the connection view with walk info hidden and travel infos
                // fixed at two lines; null shows the empty and hint views and hides connection and
                // details.
                if (argument != null) {
                    if (target.emptyView != null) {
                        target.emptyView.visibility = View.GONE
                    }
                    if (target.connectionView != null) {
                        target.connectionView.setConnection(
                            HomeModuleActiveConnectionView.requestParamsOf(argument),
                            argument,
                            -1,
                            false,
                            false,
                            null,
                            "HomeFavoriteJourneysJourneyInfo",
                            null
                        )
                        target.connectionView.visibility = View.VISIBLE
                        target.connectionView.setWalkInfoVisible(false)
                        target.connectionView.setTravelInfosFixLinesCount(2)
                    }
                } else {
                    if (target.emptyView != null) {
                        target.emptyView.visibility = View.VISIBLE
                    }
                    if (target.emptyHintView != null) {
                        target.emptyHintView.visibility = View.VISIBLE
                    }
                    if (target.connectionView != null) {
                        target.connectionView.visibility = View.GONE
                    }
                    if (target.detailsView != null) {
                        target.detailsView.visibility = View.GONE
                    }
                }

                // Redraws the module after its visibility changes.
                target.invalidate()
            }

            10 -> {
                target as NearbyPoiCallback
                // The adapter receives the list even when it is null; the empty state is true for
                // null or an empty list.
                argument as List<HomeModuleNearbyPoiView.PoiItem>?
                target.poiView.adapter.setData(argument, target.poiView.adapterOptions)
                target.poiView.setContentReady(true)
                val empty = argument == null || argument.isEmpty()
                target.poiView.updateState(false, empty)
            }

            11 -> {
                target as LocationTarget
                argument as Location
                // Moves the target to the given location.
                target.moveTo(argument)
            }

            12 -> {
                target as MapLayerLoader
                // A previous layer, if passed, is removed before the target's layer is added.
                argument as MapLayerLoader.Layer?
                argument?.let {
                    target.map.removeLayer(argument)
                }
                // A cancelled load adds nothing and reports false; otherwise the layer is added,
                // the camera fits the bounds with no fixed zoom, and true is reported. A missing
                // or cleared callback reference skips the report.
                if (!target.cancelled) {
                    target.map.addLayer(target.layer)
                    if (target.bounds != null) {
                        target.camera.zoomTo(ZoomPositionBuilder().setZoomValue(null as Float?)
                            .setBoundsValue(target.bounds))
                    }
                    (target.callbackRef?.get() as MapLayerLoader.Callback?)?.onLoaded(true)
                } else {
                    (target.callbackRef?.get() as MapLayerLoader.Callback?)?.onLoaded(false)
                }
            }
            13 -> {
                target as UpdateReceiver
                // A null connection is passed on unchanged, together with the controller's current
                // request params.
                argument as Connection?
                target.controller.showConnection(argument, target.controller.requestParams)
            }
            14 -> {
                target as PhoneContactFragment
                argument as String
                // Without the SMS check passing, the number is shown as a dialog message with a
                // back button instead.
                if (AppUtils.isSMSAvailable(target.requireContext()))
                    AppUtils.dialPhoneNumber(target.requireContext(), argument)
                else {
                    (AlertDialog.Builder(target.requireContext()))
                        .setMessage(argument)
                        .setNeutralButton(de.talnolor.android.R.string.haf_back, SimpleClickListener(1))
                        .show()
                }
            }
            15 -> {
                target as BasePushFragment
                argument as DialogInterface.OnCancelListener?
                if (target.loadingDialog != null) {
                    target.loadingDialog.dismiss()
                }
                val builder = AlertDialog.Builder(target.requireContext())
                builder.setCancelable(true).setOnCancelListener(argument)
                // The content view is replaced after show, so the dialog displays the loading
                // layout; cancelling it calls the passed listener.
                target.loadingDialog = builder.show()
                target.loadingDialog.setContentView(de.talnolor.android.R.layout.haf_load_view)
            }
            16 -> {
                target as PushMessageListFragment
                argument as IntentExtras?
                if (argument !is ConnectionPushAbo
                    && argument !is JourneyPushAbo
                ) {
                    if (argument is IntervalPushAbo) {
                        target.contentView.post(RunnableTask(target, 10))
                    } else if (argument is RegionPushAbo) {
                        target.contentView.post(DispatchRunnable3(target, 17))
                    }
                } else {
                    target.contentView.post(ScheduledTask(target, 18))
                }
            }
            17 -> {
                target as PushErrorHandler
                argument as CharSequence?
                target.fragment.progressDialog.dismiss()
                val fragment: Fragment = target.fragment
                if (fragment === LiveDataUtils.getNavigator(fragment).getCurrentScreen()) {
                    AlertDialog.Builder(fragment.requireContext())
                        .setTitle(R.string.haf_error_push)
                        .setMessage(argument)
                        .setNegativeButton(R.string.haf_cancel, null)
                        .show()
                }
            }
            18 -> {
                target as CombinedConnectionDepartureScreen
                argument as ScreenStateSource
                // Only the first connection request screen in the stack receives the state.
                val requestScreen = target.screenStack().firstOrNull { it.screen is ConnectionRequestScreen }?.screen
                if (requestScreen is ConnectionRequestScreen) {
                    requestScreen.applyScreenState(argument)
                }

                // Before the view exists, selection 1 is stored in the arguments to be read later;
                // afterwards it is posted to the view as a SelectionTask.
                if (target.view == null) {
                    target.requireArguments().putInt("CombinedConnectionDepartureScreen.ARG_SELECTION_KEY", 1)
                } else {
                    target.requireView().post(SelectionTask(target, 0, 1))
                }
            }
            19 -> {
                target as ConnectionDetailsScreen
                argument as List<PushAboNotification>
                // Titles come from mapping the list in order, so a clicked item index matches the
                // same notification in the list passed to the click listener.
                val transform = PushAboTitleFormatter()
                AlertDialog.Builder(target.requireContext())
                    .setTitle(R.string.haf_pushdialog_title)
                    .setItems(
                        argument
                            .map { transform.invoke(it) }
                            .toTypedArray(),
                        PushAboClickListener(argument, 4)
                    )
                    .setOnDismissListener(PushDialogDismissListener(target))
                    .create()
                    .show()
            }
            20 -> {
                target as ConnectionDetailsScreen
                argument as IntentExtras?
                if (argument != null) {
                    LiveDataUtils.getNavigator(target)
                        .push((PushMessageListFragment.newInstance(argument)), 7)
                }
            }
            else -> {
                target as PushDeleteTask
                argument as ProgressDialog
                // Sets the delete confirmation message on the given progress dialog and shows it.
                argument.setMessage(target.fragment.requireContext().getString(R.string.haf_pushdialog_delete_connection_alert))
                argument.show()
            }
        }
    }
}
