package app.core

import android.animation.ValueAnimator
import android.app.PendingIntent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.RadioButton

import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import de.talnolor.events.EventFilterBar
import de.talnolor.home.view.HomeModuleCustomerLinkView
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.flyout.Flyout
import de.talnolor.positioning.BearingProvider
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.slidinguppanel.SlidingUpPanelLayout
import de.talnolor.spf.R
import de.talnolor.tariff.adapter.TariffGroupViewHolder
import de.talnolor.tracking.Webbug
import de.talnolor.ui.draganddrop.view.DragAndDropHistoryItemView
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.setEvent

import java.util.ArrayList

/**
 * Shared click listener; [kind] selects the action performed on [target].
 */
class ClickHandler2 (
    val target: Any?,
    val kind: Int
) : View.OnClickListener {

    /**
     * Each kind casts target to a fixed type without checking, so a target of the wrong type
     * throws ClassCastException; any kind not listed falls to the last branch and is treated as a
     * ProductLineView.
     */
    override fun onClick(view: View) {
        when(kind){
            27->{
                val searchListener = (target as OnlineOfflineSearchButton).searchListener
                searchListener?.onSearch(true)
            }
            26->{
                (target as RefreshScreen).getViewModel().refresh()
            }
            25->{
                val a = target as ShortcutCreationScreen
                if (ShortcutManagerCompat.isRequestPinShortcutSupported(a.requireContext())) {
                    // Options are copied from the checkboxes before createIntent is called, so the
                    // shortcut's intent carries the current choices.
                    a.shortcutConfig.secondOption = a.secondOptionCheckBox.isChecked
                    a.shortcutConfig.firstOption = a.firstOptionCheckBox.isChecked
                    // The shortcut id is the current time in milliseconds, so two requests in the
                    // same millisecond would get the same id.
                    val shortcut = ShortcutInfoCompat.Builder(a.requireContext(), StringBuilders.create("").append(CalendarDate().toMillis()).toString())
                        .setShortLabel(a.labelInput.getText().toString())
                        .setIcon(
                            IconCompat.createWithResource(
                                a.requireContext(),
                                if (a.shortcutConfig.type == 2) de.talnolor.android.R.mipmap.haf_icon_connection else de.talnolor.android.R.mipmap.haf_icon_station
                            )
                        )
                        .setIntent(a.shortcutConfig.createIntent(a.requireContext()))
                        .build()
                    val pinnedShortcutCallbackIntent = ShortcutManagerCompat.createShortcutResultIntent(a.requireContext(), shortcut)
                    // An explicit mutability flag is required for PendingIntents on recent Android
                    // versions; this one only reports the pin result.
                    val successCallback = PendingIntent.getBroadcast(a.context, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE)
                    ShortcutManagerCompat.requestPinShortcut(a.requireContext(), shortcut, successCallback.intentSender)
                }
                // The screen is closed whether or not pinning is supported.
                a.handleBackAction()
            }
            24->{
                (target as ReloadableScreen).getViewModel().reload()
            }
            23->{
                val a = target as PermissionSettingsPrompt
                val context = a.contentView?.context
                // With no content view there is no context, and the settings screen is not opened.
                if (context != null) {
                    AppUtils.openSystemPermissionSettingsForApp(context)
                }
            }
            22->{
                val a = target as DismissibleBottomSheet
                a.dismiss()
            }
            21->{
                val a = target as ContentViewModel
                a.refreshEvent.setEvent()
            }
            20->{
                val a = target as ConnectionRequestPresenter
                // An empty array is passed for the event's optional parameters.
                Webbug.trackEvent("tripplanner-now-pressed", *arrayOfNulls<Webbug.Param?>(0))
                a.timeSelector.setTime(null)
                a.timeSelector.updateDisplay()
                a.timeSelector.notifyTimeChanged()
                val p = a.timeSelector
                // The now button's state is read back from the request model rather than set
                // directly, so it reflects whatever time the request ends up holding.
                p.nowButton?.setEnabled(a.requestModel.getRequest().time == null)
                a.getListener().onRequestChanged()
            }
            19->{
                val a = target as PushReminderSettingsScreen
                a.showTimeChooser(
                    R.array.haf_push_reminder_time_check_out_minutes,
                    R.string.haf_push_reminder_check_out, ReminderTimeActions(
                        a, 3
                    )
                )
            }
            18->{
                val a = target as PushSubscribeFragment
                val dialogFragment = SubscribeOptionsDialog()
                val dialogArgs = Bundle()
                dialogArgs.putString("ScopedViewModels.scopeName", a.scopeName)
                dialogFragment.setArguments(dialogArgs)
                AppHelpers.getNavigator(a).showDialog(dialogFragment, 7)
            }
            17->{
                val a = target as DialogHostFragment
                StateDialogs.show(
                    a.requireContext(),
                    a.getViewLifecycleOwner(),
                    a.dialogState
                )
            }
            16->{
                val a = target as PushSetupView
                val dialog =  AlertDialog.Builder(a.getContext())
                dialog.setTitle(a.getContext().getResources().getString(R.string.haf_push_target))
                val viewModel = a.viewModel
                val journey = viewModel.journey.value
                val targets: List<Pair<*, Int>>
                if (journey != null) {
                    val list = ArrayList<Pair<*, Int>>()
                    targets = list
                    val allStops = journey.allStops
                    val departureIndex = viewModel.departureIndex.value
                    // Candidates start one stop after the departure index, or at index 1 when none
                    // is set, so the departure stop and earlier stops are never offered. With
                    // departureIndex 2 and 6 stops, indices 3, 4 and 5 are checked.
                    for (i in (departureIndex ?: 0) + 1 until allStops.getStopCount()) {
                        val stop = allStops.getStop(i)
                        // Stops with a negative arrival time are skipped; the Pair keeps the
                        // stop's index in allStops, not its position in this list.
                        if (stop.arrivalTime >= 0) {
                            list.add(Pair(stop.location, i))
                        }
                    }
                } else {
                    // Without a journey the dialog still opens, with an empty target list.
                    targets = emptyList()
                }

                val adapter = a.createTargetAdapter(targets)

                dialog.setAdapter(adapter, PushTargetClickListener(a, adapter, 0))
                dialog.show()

            }
            15->{
                ViewModelScopes.showLocation(view, (target as DragAndDropHistoryItemView).historyItem.getLocation(), false)
            }
            14->{
                val a = target as UsagePauseScreen
                a.getUsageViewModel().sendAction(null, "PAUSE_USAGE")
            }
            13->{
                val a = target as ExternalLinkTaxiBookingScreen
                a.viewModel.callExternalLink(a.requireActivity(), AppHelpers.getNavigator(a))
            }
            12->{
                val a = target as TaxiBookingScreen
                AlertDialog.Builder(a.requireActivity()).setMessage(R.string.haf_xbook_cancel_taxi_booking_confirmation_message).setPositiveButton(R.string.haf_xbook_cancel_taxi_booking, CancelBookingActions(a, 2)).setNegativeButton(de.talnolor.android.R.string.haf_back, DismissActions(1)).setOnCancelListener(DialogCancelHandler()).show()
            }
            11->{
                val a = target as EmobilRideScreen
                val context = a.context
                if (context != null) {
                    AlertDialog.Builder(context).setTitle(R.string.haf_xbook_emobil_end_ride_dialog_title).setMessage(a.endRideMessage).setPositiveButton(R.string.haf_xbook_emobil_end_ride_dialog_positive, DialogButtonActions(a, 2)).create().show()
                }
            }
            10->{
                val a = target as UsageStartScreen
                val usageViewModel = a.getUsageViewModel()
                usageViewModel.dispatch(UsageAction("START_USAGE", null))
            }
            9->{
                val a = target as RequestScreen
                // With the setting on, which is the default, a null time selects now mode;
                // otherwise an explicit CalendarDate(0) is posted. postValue applies the change on
                // the main thread later.
                if (AppSettings.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                    a.requestViewModel.requestTime.postValue(null)
                } else {
                    a.requestViewModel.requestTime.postValue(CalendarDate(0))
                }
            }
            8->{
                val a = target as TariffGroupViewHolder
                val tariffHeader = a.getGroup()
                if (tariffHeader != null) {
                    // The new state is computed first so the tracking event and the group callback
                    // both report it.
                    val expanded = !tariffHeader.expanded
                    tariffHeader.setExpanded(expanded)
                    Webbug.trackEvent("tariffgroup-expand-pressed", *arrayOf(*arrayOf<Webbug.Param>(Webbug.Param("state", if (expanded) "expanded" else "collapsed"))))
                    a.onGroupExpanded(a.groupIndex, expanded)
                }

            }
            7->{
                val a = target as QuickWalkFlyout
                Webbug.trackEvent("mapflyout-quickwalk-followmode-enabled", *arrayOf<Webbug.Param>())
                AppHelpers.postUnit(a.viewModel.followModeEvent)
                val handler = a.followCurrentPositionHandler
                // The guard keeps location, bearing and accuracy listeners from being registered
                // twice when follow mode is already on.
                if (!handler.following) {
                    handler.compassWarningPending = true
                    handler.following = true
                    handler.onFollowingChanged.invoke(true)
                    // The last location and focused location are cleared so the map follows the
                    // next fix rather than an old position.
                    handler.inaccurateSince = null
                    val mapViewModel = handler.mapViewModel
                    mapViewModel.setFocusedLocation(null)
                    LocationServiceFactory.getLocationService(handler.context).requestLocation(handler.locationRequest)
                    AppHelpers.updateValue(mapViewModel.bearingUpdateMode, BearingUpdateMode.ACTIVE_COMPASS)
                    BearingProvider.getInstance(handler.context).registerListener(handler.bearingListener, null, -1L)
                    BearingProvider.getInstance(handler.context).addAccuracyListener(handler.compassAccuracyListener)
                    val mapComponent = handler.mapData
                    // The camera animation runs only when a map component exists; the listeners
                    // are registered regardless.
                    if (mapComponent != null) {
                        val animator = ValueAnimator.ofFloat(handler.routeWidth, handler.followRouteWidth)
                        animator.setDuration(handler.animationDuration)
                        animator.addUpdateListener(MapAnimationListener(handler.mapViewModel, mapComponent))
                        animator.start()
                    }
                    // The custom marker is used unless the setting is explicitly false.
                    if (MapConfig.instance.getBoolean("QUICK_WALK_CUSTOM_POSITION_MARKER", true)) {
                        AppHelpers.updateValue(
                            mapViewModel.positionMarkerStyle,
                            PositionMarkerStyle(de.talnolor.android.map.R.drawable.haf_qwd_currpos, de.talnolor.android.map.R.color.haf_map_qwd_accuracy_tint)
                        )
                    }
                }
            }
            6->{
                val a = target as UiActionHost
                a.onAction(UiAction(4))
            }
            5->{
                val a = target as Flyout
                val bottomSheet = a.slidingPanel
                // Clicks do nothing while the panel's touch handling is disabled.
                if (bottomSheet.touchEnabled) {
                    // An expanded or anchored panel collapses; otherwise it anchors when an anchor
                    // point below 1.0 exists, else expands.
                    if (bottomSheet.slideState == SlidingUpPanelLayout.PanelState.EXPANDED || bottomSheet.slideState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                        a.collapse()
                    } else if (bottomSheet.anchorPoint < 1.0f) {
                        bottomSheet.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED)
                    } else if (a.pendingState == null) {
                        bottomSheet.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED)
                    } else {
                        // While a state change is pending, expansion is recorded as the pending
                        // state instead of being applied now.
                        a.pendingState = Flyout.State.EXPANDED
                    }
                }
            }
            4->{
                val a = target as StationBoardScreen
                Webbug.trackEvent("stationboard-now-pressed", *arrayOfNulls<Webbug.Param>(0))
                a.timeSelector.setTime(null)
                a.timeSelector.updateDisplay()
                a.timeSelector.notifyTimeChanged()
            }
            3->{
                val a = target as HomeModuleCustomerLinkView
                a.openLink()
            }
            2->{
                val a = target as EventFilterBar
                val eventFilterBarListener = a.listener
                if (eventFilterBarListener != null) {
                    eventFilterBarListener.onFilterClick()
                }
            }
            1->{
                val a = target as EventDetailsScreen
                Webbug.trackEvent("events-plantrip-pressed", *arrayOfNulls<Webbug.Param>(0))
                val params = ConnectionRequestParams(LocationUtils.createCurrentPosition(a.requireContext()), a.event.getLocation(), a.event.getStartDate())
                // The event's start date is treated as an arrival time, not a departure time.
                params.isDeparture = false

                val configuration = ScreenStateSource()
                configuration.enabled=true
                val instance = InstanceHolder.instance
                val navigator = AppHelpers.getNavigator(a)
                instance as AppInstanceHolder
                val builder = Builder(configuration)
                builder.params = params
                builder.show(navigator, false)

            }
            0->{
                val a = target as EmergencyContactItem
                val listener = a.listener
                if (listener != null) {
                    val phoneNumber = a.contact.phoneNumber
                    val deptsgApp = (listener as EmergencyContactClickListener).screen.callback
                    if (deptsgApp != null) {
                        // If no app can dial the number, a message is shown instead; with no
                        // listener or callback nothing happens.
                        if (!AppUtils.dialPhoneNumber((deptsgApp as EmergencyDialCallback).context, phoneNumber)) {
                            (deptsgApp as EmergencyDialCallback).showMessage(R.string.haf_emergency_no_phone_app)
                        }
                    }
                }
            }
            else->{
                val a = target as ProductLineView
                val dialogView = LayoutInflater.from(a.getContext()).inflate(de.talnolor.android.R.layout.haf_dialog_partialsearch, null)
                // The time picker is hidden unless the setting is enabled; its range is 0 to
                // maxIndex, without wrapping.
                if (AppSettings.instance.getBoolean("PARTIAL_SEARCH_TIMECHOOSER", false)) {
                    val picker = dialogView.findViewById<NumberPicker>(R.id.picker_ps_time)
                    picker.setMinValue(0)
                    picker.setMaxValue(a.timeOptions.maxIndex)
                    picker.setWrapSelectorWheel(false)
                    picker.setDisplayedValues(a.timeOptions.labels)
                    picker.setValue(a.timeOptions.selectedIndex)
                    picker.setVisibility(View.VISIBLE)
                }
                // Each direction's radio button is shown only if the journey part can search in
                // that direction.
                ViewUtils.setVisible(dialogView.findViewById<View>(R.id.radio_ps_earlier), a.journeyPart.canSearch(true))
                ViewUtils.setVisible(dialogView.findViewById<View>(R.id.radio_ps_later), a.journeyPart.canSearch(false))
                // When a later search is impossible, earlier is preselected so the dialog does not
                // open with a hidden option checked.
                if (!a.journeyPart.canSearch(false)) {
                    dialogView.findViewById<RadioButton>(R.id.radio_ps_earlier).setChecked(true)
                }
                AlertDialog.Builder(a.getContext()).setTitle(R.string.haf_partialsearch_button).setView(dialogView)
                    .setNegativeButton(R.string.haf_cancel, null)
                    .setPositiveButton(R.string.haf_ok, PartialSearchActions(5, a, dialogView)).show()
            }
        }
    }


}
