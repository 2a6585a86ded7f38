/*
 * Builds the live map flyout for one vehicle journey, with a header, a button bar and optional
 * previous and next stop content. The init block copies the parameters, derives icon, hint and
 * zoom values from the product style, inflates the three views, wires the buttons and fills in the
 * stop info. attachToLifecycle selects the journey and finds the recenter button inside the map
 * content; detachFromLifecycle undoes this by clearing tracking LiveData, cancelling the tracking
 * job, removing the drawn route and handing the journey to JourneyTracker. The pursuit button
 * toggles position following, calling recenterJourney first when follow mode is not already on.
 * updateStopInfo is rerun by updateContents and sets hasBothStops, which hasMaxHeight reads.
 */
package haf

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.core.AppHelpers
import app.core.TrackingTask
import com.google.android.material.button.MaterialButton
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes.FlyoutType
import de.talnolor.data.Journey
import de.talnolor.data.Stop
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.flyout.MapFlyout
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ProductSignetView
import de.talnolor.ui.view.StopTimeView
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils

/**
 * The constructor parameters are stored as fields in init; productStyleProvider and context are
 * used only while building the views.
 */
class TrainFlyout(
    context: Context,
    mapViewModel: MapViewModel,
    mapComponent: MapComponent,
    liveMap: LiveMap?,
    nearbyParams: NearbyJourneyParams,
    productStyleProvider: ProductStyleProvider,
    journeyTracker: JourneyTracker,
    mapContent: BasicMapContent
) : MapFlyout(context) {
    val mapViewModel: MapViewModel
    val mapComponent: MapComponent
    val mapContent: BasicMapContent
    val liveMap: LiveMap?
    val nearbyParams: NearbyJourneyParams
    val journeyTracker: JourneyTracker
    /**
     * JourneyCallback draws a loaded route only while this is true, and clears it on both load and
     * failure.
     */
    var waitingForRoute = false
    /**
     * The route drawn by JourneyCallback; detachFromLifecycle removes it from the map and resets
     * this to null.
     */
    var selectedJourney: Journey? = null
    /**
     * A snapshot of the tracker's followingPosition, taken under the tracker lock in
     * detachFromLifecycle.
     */
    var followingPosition = false
    /**
     * recenterJourney dereferences this with !!, so it must be set before the pursuit button needs
     * a recenter; detach cancels its job and nulls it.
     */
    var trackingTask: TrackingTask? = null
    @JvmField
    val headerView: View
    @JvmField
    val buttonBarView: View
    val mapFlyoutContent: View
    /**
     * Written by updateStopInfo: true only when both a previous and a next stop exist.
     */
    var hasBothStops = false
    var productStyleInfo: ProductStyleProvider.ProductIcon? = null
    /**
     * This field and the two below are looked up in attachToLifecycle and stay null before it
     * runs.
     */
    var recenterLayout: ConstraintLayout? = null
    var recenterButton: MaterialButton? = null

    /**
     * The button's own icon, kept so onLoadFailed can restore it after recenterJourney swaps in
     * the loading background.
     */
    var defaultIcon: Drawable? = null

    var progressBar: ProgressBar? = null

    var drawHimHint = false
    /**
     * The product style's minZoomlevel, or 0 when there is no style; used when following is
     * switched off.
     */
    var zoomLevel = 0
    /**
     * No fragment is used: the flyout supplies its content as plain views.
     */
    override fun createFragment(): Fragment? {
        return null
    }

    override fun getType(): FlyoutType {
        return FlyoutType.JOURNEY
    }

    override fun getHeaderView(): View {
        return headerView
    }

    /**
     * The stop content is offered only when the live map enables station infos, the same condition
     * that lets updateStopInfo fill it.
     */
    override fun getContentView(parent: ViewGroup): View? {
        return if (liveMap != null && liveMap.stationInfos) {
            mapFlyoutContent
        } else null
    }

    override fun getButtonBarView(): View? {
        return buttonBarView
    }

    /**
     * The flyout asks for maximum height only when both stop rows are visible.
     */
    override fun hasMaxHeight(): Boolean {
        return hasBothStops
    }

    /**
     * mapContent must contain the recenter layout and button ids, otherwise the !! lookups throw;
     * the task in runWhenMapIsLoaded is deferred until the map has loaded.
     */
    override fun attachToLifecycle(owner: LifecycleOwner) {
        super.attachToLifecycle(owner)
        mapViewModel.selectJourney(nearbyParams.journey)
        recenterLayout = mapContent.findViewById(R.id.livemap_recenter_button)
        recenterButton = recenterLayout!!.findViewById(R.id.recenter_journey_button)
        defaultIcon = recenterButton!!.icon
        progressBar = recenterLayout!!.findViewById(R.id.progress_load_journey)
        recenterButton!!.setOnClickListener(ClickHandler2(this, 6))

        mapViewModel.followMode.observe(
            owner,
            DispatchObserver(this, 10)
        )

        mapComponent.runWhenMapIsLoaded(DispatchRunnable3(this, 8))
    }

    /**
     * Teardown order: clear the tracking flag and name, stop the tracking job, remove the drawn
     * route, snapshot following under the lock, then hand the journey back to the tracker.
     */
    override fun detachFromLifecycle(animated: Boolean, expandFlyout: Boolean) {
        super.detachFromLifecycle(animated, expandFlyout)
        AppHelpers.postToMainThread(mapViewModel.journeyTracking, false)
        AppHelpers.postToMainThread<String?>(mapViewModel.trackedJourneyName, null)
        if (trackingTask != null) {
            trackingTask!!.job.cancel()
        }
        trackingTask = null
        mapViewModel.removeJourney(selectedJourney, JourneyDrawOptions(true, null, 2))
        selectedJourney = null
        // Reads followingPosition under the same tracker lock that PursuitClickListener uses.
        synchronized(journeyTracker) { followingPosition = journeyTracker.trackingState.followingPosition }
        journeyTracker.setTrackedJourney(
            if (nearbyParams.journey != null) JourneyTracker.TrackedJourney(nearbyParams.journey) else null
        )
        // The nearby journey is reposted for expansion only when the caller asks for it.
        if (expandFlyout) {
            AppHelpers.postOnUiThread(
                mapViewModel.expandedNearbyJourney,
                nearbyParams
            )
        }
    }

    /**
     * Reselects the journey and refreshes the stop rows, since the journey's previous and next
     * stops may have changed.
     */
    override fun updateContents() {
        mapViewModel.selectJourney(nearbyParams.journey)
        updateStopInfo()
    }

    /**
     * A route is drawn only when one was awaited and the live map enables autoShowRoute; any
     * earlier drawing of the journey is removed before it is shown again.
     */
    inner class JourneyCallback : JourneyLoadListener {
        override fun onJourneyLoaded(journey: Journey) {
            if (waitingForRoute && liveMap != null && liveMap.autoShowRoute) {
                selectedJourney = journey
                mapViewModel.removeJourney(journey, JourneyDrawOptions(true, null, 2))
                mapViewModel.showJourney(
                    selectedJourney,
                    JourneyDrawOptions(true, null, 2)
                )
                waitingForRoute = false
            }
        }

        /**
         * A failed load only ends the wait and draws nothing.
         */
        override fun onLoadFailed() {
            waitingForRoute = false
        }
    }

    /**
     * When already following, a click stops tracking, zooms to the journey at zoomLevel and
     * deselects the button. Otherwise, a FOLLOW mode succeeds at once, and any other mode must
     * recenter successfully before the callback runs.
     */
    inner class PursuitClickListener : View.OnClickListener {
        /** The flyout the button belongs to (PursuitSuccessCallback). */
        val flyout: TrainFlyout get() = this@TrainFlyout

        override fun onClick(v: View) {
            val following = synchronized(journeyTracker) { journeyTracker.trackingState.followingPosition }
            if (following) {
                journeyTracker.setTrackedJourney(null)
                journeyTracker.zoomToJourney(nearbyParams.journey, zoomLevel)
                Webbug.trackEvent("mapflyout-followmode-disabled")
                mapViewModel.showMessage(R.string.haf_descr_map_pursuit_off)
                v.isSelected = false
            } else {
                val callback = PursuitSuccessCallback(this, v)
                if (mapViewModel.followMode.value == FollowMode.FOLLOW) {
                    callback.onSuccess()
                } else {
                    recenterJourney(callback)
                }
            }
        }
    }

    inner class RouteDetailsClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            AppHelpers.postOnUiThread(mapViewModel.routeDetailsJourney, nearbyParams.journey)
            Webbug.trackEvent("mapflyout-routedetails-pressed")
        }
    }

    /**
     * Shows loading state by swapping the icon and revealing the progress bar, then asks
     * trackingTask for the journey. A result without a position counts as failure. On success it
     * selects the journey, zooms to its position at the current zoom and calls the callback; on
     * failure it restores the icon, hides progress, clears tracking and shows a message.
     */
    fun recenterJourney(callback: OnSuccessCallback) {
        recenterButton!!.icon = ContextCompat.getDrawable(context, R.drawable.haf_transparent_background_checkable)
        progressBar!!.visibility = View.VISIBLE
        trackingTask!!.trackJourney(this, nearbyParams.journey, object : JourneyLoadListener {
            override fun onJourneyLoaded(trackedJourney: Journey) {
                if (trackedJourney.position == null) {
                    onLoadFailed()
                } else {
                    mapViewModel.selectJourney(trackedJourney)
                    mapViewModel.zoomTo(
                        ZoomPositionBuilder()
                            .setBoundsValue(trackedJourney.position)
                            .setIsAnimated(true)
                            .setZoomValue(mapViewModel.zoomValue.value)
                    )
                    callback.onSuccess()
                }
            }

            override fun onLoadFailed() {
                recenterButton!!.icon = defaultIcon
                progressBar!!.visibility = View.GONE
                AppHelpers.postToMainThread<String?>(mapViewModel.trackedJourneyName, null)
                mapViewModel.resetTracking()
                mapViewModel.showMessage(R.string.haf_recenter_vehicle_fail)
            }
        })
    }

    interface OnSuccessCallback {
        fun onSuccess()
    }

    /**
     * shows the information for nextStop and previousStop.
     */
    fun updateStopInfo() {
        // Returns early under the same condition that makes getContentView return null, so hidden
        // content is never filled.
        if (liveMap == null || !liveMap.stationInfos) {
            return
        }
        val prevStop: Stop? = nearbyParams.journey.previousStop
        val nextStop: Stop? = nearbyParams.journey.nextStop
        ViewUtils.setVisible(
            mapFlyoutContent.findViewById(R.id.view_train_flyout_prev_stop_line),
            prevStop != null
        )
        ViewUtils.setVisible(
            mapFlyoutContent.findViewById(R.id.view_train_flyout_next_stop_line),
            nextStop != null
        )
        ViewUtils.setVisible(
            mapFlyoutContent.findViewById(R.id.view_train_flyout_divider_line),
            prevStop != null && nextStop != null
        )
        // For example, a journey with only a next stop hides the previous row and the divider, and
        // sets this to false.
        hasBothStops = prevStop != null && nextStop != null

        // Fill in startstop info
        if (prevStop != null) {
            val textname =
                mapFlyoutContent.findViewById<TextView>(R.id.textview_train_flyout_prev_stop_name)
            ViewUtils.setText(textname, prevStop.location.name)
            // A time counts as present when either the scheduled or the real-time value is at
            // least 0 and the stop does not hide it; for example, a departure time of -1 with a
            // real-time value of 600 still counts.
            val hasTime =
                !prevStop.isDepartureHideTime && (prevStop.departureTime >= 0 || prevStop.rtDepartureTime >= 0)
            val textdep =
                mapFlyoutContent.findViewById<TextView>(R.id.textview_train_flyout_prev_stop_dep)
            ViewUtils.setVisible(textdep, hasTime)
            val texttime =
                mapFlyoutContent.findViewById<StopTimeView>(R.id.textview_train_flyout_prev_stop_time)
            ViewUtils.setVisible(texttime, hasTime)
            if (texttime != null && hasTime) {
                texttime.setStop(prevStop, true)
            }
            // The accessibility text joins the stop name with the displayed time text.
            if (textname != null && textdep != null && texttime != null) {
                textname.contentDescription = context.resources.getString(
                    R.string.haf_descr_map_flyout_previous_stop,
                    textname.text,
                    texttime.text
                )
            }
        }

        // Fill in finalstop info
        if (nextStop != null) {
            val textname =
                mapFlyoutContent.findViewById<TextView>(R.id.textview_train_flyout_next_stop_name)
            ViewUtils.setText(textname, nextStop.location.name)
            val hasArrTime =
                !nextStop.isArrivalHideTime && (nextStop.arrivalTime >= 0 || nextStop.rtArrivalTime >= 0)
            val textarr =
                mapFlyoutContent.findViewById<TextView>(R.id.textview_train_flyout_next_stop_arr)
            ViewUtils.setVisible(textarr, hasArrTime)
            val texttimearr =
                mapFlyoutContent.findViewById<StopTimeView>(R.id.textview_train_flyout_next_stop_arr_time)
            ViewUtils.setVisible(texttimearr, hasArrTime)
            // The arrival time is filled even when hasArrTime is false; only its visibility
            // follows the flag.
            if (texttimearr != null) {
                texttimearr.setStop(nextStop, false)
            }
            val hasDepTime =
                !nextStop.isDepartureHideTime && (nextStop.departureTime >= 0 || nextStop.rtDepartureTime >= 0)
            // With the config flag on, a stop whose scheduled times, real-time times and cancel
            // states match shows only its arrival. For example, arrival and departure both at 600
            // with real-time 605 and 605 hides the departure row.
            val sameTimeSet =
                (hasArrTime && MainConfig.instance.getBoolean("STOP_DISPLAY_ONLY_ONE_TIME_IF_THE_SAME", false)
                        && nextStop.arrivalTime == nextStop.departureTime
                        && nextStop.rtArrivalTime == nextStop.rtDepartureTime
                        && nextStop.isArrivalCanceled == nextStop.isDepartureCanceled)
            val textdep =
                mapFlyoutContent.findViewById<TextView>(R.id.textview_train_flyout_next_stop_dep)
            ViewUtils.setVisible(textdep, hasDepTime && !sameTimeSet)
            val texttimedep: StopTimeView? = mapFlyoutContent
                .findViewById<StopTimeView>(R.id.textview_train_flyout_next_stop_dep_time)
            ViewUtils.setVisible(texttimedep, hasDepTime && !sameTimeSet)
            if (texttimedep != null) {
                texttimedep.setStop(nextStop, true)
            }
            if (textname != null && textarr != null && texttimearr != null) {
                textname.contentDescription = context.resources.getString(
                    R.string.haf_descr_map_flyout_next_stop,
                    textname.text,
                    texttimearr.text
                )
            }
        }
    }

    /**
     * hasBothStops is reset before the views exist; the final updateStopInfo call sets it again
     * once they are inflated.
     */
    init {
        hasBothStops = false
        this.mapViewModel = mapViewModel
        this.mapComponent = mapComponent
        this.liveMap = liveMap
        this.nearbyParams = nearbyParams
        this.journeyTracker = journeyTracker
        this.mapContent = mapContent
        // Without a product style, productStyleInfo stays null, drawHimHint stays false and
        // zoomLevel stays 0.
        val productStyle = productStyleProvider.getProduct(nearbyParams.journey)
        if (productStyle != null) {
            productStyleInfo = productStyleProvider.getIcon(
                productStyle, nearbyParams.journey, false
            )
            // The hint shows only when the style allows it and the journey carries at least one
            // message.
            drawHimHint =
                productStyle.drawHimHint && nearbyParams.journey.messageCount > 0
            zoomLevel = productStyle.minZoomlevel
        }
        buttonBarView = View.inflate(context, R.layout.haf_flyout_train_buttonbar, null)
        headerView = View.inflate(context, R.layout.haf_flyout_train_header, null)
        mapFlyoutContent = View.inflate(context, R.layout.haf_flyout_train_content, null)
        val signetView: ProductSignetView? =
            headerView.findViewById(R.id.view_map_flyout_train_signet)
        if (signetView != null) {
            signetView.setProductAndVisibility(nearbyParams.journey)
        }
        val nameView: TextView? = headerView.findViewById(R.id.text_map_flyout_train_name)
        // FLYOUT_HEADER_SINGLELINE defaults to true; turning it off lets the name wrap to two
        // lines.
        if (nameView != null && !MainConfig.instance.getBoolean(
                "FLYOUT_HEADER_SINGLELINE", true
            )
        ) {
            nameView.setSingleLine(false)
            nameView.maxLines = 2
        }
        if (nameView != null) {
            nameView.text = StringUtils.getJourneyDirection(
                context, nearbyParams.journey, true
            )
            nameView.contentDescription = context.resources.getString(
                R.string.haf_descr_map_livemap_flyout_journey,
                nearbyParams.journey.name,
                nearbyParams.journey.destination
            )
        }
        // The name view is hidden when the destination is empty, even though its text has already
        // been set.
        ViewUtils.setVisible(
            nameView,
            !TextUtils.isEmpty(nearbyParams.journey.destination)
        )
        val image: ImageView? = headerView.findViewById(R.id.image_map_flyout_train_icon)
        val styleInfo = productStyleInfo
        if (image != null && styleInfo != null) {
            // A nonzero resource id takes precedence over the bitmap; with neither, the image
            // keeps its layout default.
            if (styleInfo.resId != 0) {
                image.setImageResource(styleInfo.resId)
            } else if (styleInfo.bitmap != null) {
                image.setImageBitmap(styleInfo.bitmap)
            }
        }
        // The hint icon and the button bar's more button both open route details.
        val himView: View? = headerView.findViewById(R.id.image_map_flyout_train_him)
        if (himView != null) {
            himView.visibility = if (drawHimHint) View.VISIBLE else View.GONE
            himView.setOnClickListener(RouteDetailsClickListener())
        }
        val routeView: View? = buttonBarView.findViewById(R.id.image_map_flyout_train_more)
        if (routeView != null) {
            routeView.setOnClickListener(RouteDetailsClickListener())
        }
        // The route details button is hidden only when a live map exists and asks for it to be
        // hidden.
        ViewUtils.setVisible(
            routeView,
            !(liveMap != null && liveMap.hideRouteDetailsButton)
        )
        val pursuitView: View? =
            buttonBarView.findViewById(R.id.button_map_flyout_livemap_train_position)
        // Without tracker position tracking, the pursuit button is removed from the layout instead
        // of being wired.
        if (pursuitView != null) if (journeyTracker.positionTrackingEnabled) {
            pursuitView.setOnClickListener(PursuitClickListener())
        } else {
            pursuitView.visibility = View.GONE
        }
        updateStopInfo()
    }
}
