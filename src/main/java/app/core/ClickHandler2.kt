/*
 * Runs one of many click actions, picked by the integer kind and applied to a single target object
 * that each branch casts to the type it expects. Each instance holds one fixed target and kind, so
 * the same listener class serves screens, views, view models and presenters. Most branches hand
 * off to the target: they refresh or reload view models, open dialogs, reset times to now, toggle
 * panels, start map follow mode or request a pinned shortcut. Some branches also send tracking
 * events through Webbug before acting. Beyond the two constructor values, nothing is stored
 * between clicks.
 */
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
     * Only kind 15 uses the clicked view; every other branch acts on target alone, so the same
     * handler behaves the same whichever view it is attached to.
     */
    override fun onClick(view: View) {
        // Nothing here checks that kind and target agree: a target whose runtime type differs from
        // the branch's cast throws ClassCastException on the first click.
        when(kind){
            27->{
                // searchListener may be null, in which case the click does nothing; otherwise the
                // search runs with true.
                val searchListener = (target as OnlineOfflineSearchButton).searchListener
                searchListener?.onSearch(true)
            }
            26->{
                (target as RefreshScreen).getViewModel().refresh()
            }
            25->{
                val screen = target as ShortcutCreationScreen
                // When pinning is unsupported nothing is built or requested, but handleBackAction
                // below still runs, so the screen closes either way.
                if (ShortcutManagerCompat.isRequestPinShortcutSupported(screen.requireContext())) {
                    // The checkbox states are written into shortcutConfig before createIntent is
                    // called on that config.
                    screen.shortcutConfig.secondOption = screen.secondOptionCheckBox.isChecked
                    screen.shortcutConfig.firstOption = screen.firstOptionCheckBox.isChecked
                    // The shortcut id comes from the current time in milliseconds, so clicks at
                    // different milliseconds get distinct ids; config type 2 picks the connection
                    // icon and any other type the station icon.
                    val shortcut = ShortcutInfoCompat.Builder(screen.requireContext(), StringBuilders.create("").append(CalendarDate().toMillis()).toString())
                        .setShortLabel(screen.labelInput.getText().toString())
                        .setIcon(
                            IconCompat.createWithResource(
                                screen.requireContext(),
                                if (screen.shortcutConfig.type == 2) de.talnolor.android.R.mipmap.haf_icon_connection else de.talnolor.android.R.mipmap.haf_icon_station
                            )
                        )
                        .setIntent(screen.shortcutConfig.createIntent(screen.requireContext()))
                        .build()
                    val pinnedShortcutCallbackIntent = ShortcutManagerCompat.createShortcutResultIntent(screen.requireContext(), shortcut)
                    // The result intent is wrapped in an immutable broadcast PendingIntent with
                    // request code 0, and its IntentSender lets the launcher send that broadcast
                    // once the user pins the shortcut.
                    val successCallback = PendingIntent.getBroadcast(screen.context, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE)
                    ShortcutManagerCompat.requestPinShortcut(screen.requireContext(), shortcut, successCallback.intentSender)
                }
                screen.handleBackAction()
            }
            24->{
                (target as ReloadableScreen).getViewModel().reload()
            }
            23->{
                val prompt = target as PermissionSettingsPrompt
                // A prompt without a content view has no context, and the click is then ignored.
                val context = prompt.contentView?.context
                if (context != null) {
                    AppUtils.openSystemPermissionSettingsForApp(context)
                }
            }
            22->{
                val bottomSheet = target as DismissibleBottomSheet
                bottomSheet.dismiss()
            }
            21->{
                val viewModel = target as ContentViewModel
                viewModel.refreshEvent.setEvent()
            }
            20->{
                val presenter = target as ConnectionRequestPresenter
                Webbug.trackEvent("tripplanner-now-pressed", *arrayOfNulls<Webbug.Param?>(0))
                // A null time selects "now"; the display is redrawn and time listeners are told
                // before the now button state is recomputed.
                presenter.timeSelector.setTime(null)
                presenter.timeSelector.updateDisplay()
                presenter.timeSelector.notifyTimeChanged()
                val timeSelector = presenter.timeSelector
                // The now button stays enabled only while the request model's time is non-null.
                timeSelector.nowButton?.setEnabled(presenter.requestModel.getRequest().time == null)
                // The presenter's listener is called last, after the selector and the button
                // reflect the reset.
                presenter.getListener().onRequestChanged()
            }
            19->{
                val screen = target as PushReminderSettingsScreen
                // The chooser is filled from the check-out minutes array, and the chosen value
                // goes to ReminderTimeActions built with this screen and 3.
                screen.showTimeChooser(
                    R.array.haf_push_reminder_time_check_out_minutes,
                    R.string.haf_push_reminder_check_out, ReminderTimeActions(
                        screen, 3
                    )
                )
            }
            18->{
                val fragment = target as PushSubscribeFragment
                val dialogFragment = SubscribeOptionsDialog()
                val dialogArgs = Bundle()
                // The dialog gets the fragment's scopeName under this key, and 7 is passed
                // unchanged to showDialog.
                dialogArgs.putString("ScopedViewModels.scopeName", fragment.scopeName)
                dialogFragment.setArguments(dialogArgs)
                AppHelpers.getNavigator(fragment).showDialog(dialogFragment, 7)
            }
            17->{
                val fragment = target as DialogHostFragment
                StateDialogs.show(
                    fragment.requireContext(),
                    fragment.getViewLifecycleOwner(),
                    fragment.dialogState
                )
            }
            16->{
                val setupView = target as PushSetupView
                val dialog =  AlertDialog.Builder(setupView.getContext())
                dialog.setTitle(setupView.getContext().getResources().getString(R.string.haf_push_target))
                val viewModel = setupView.viewModel
                val journey = viewModel.journey.value
                val targets: List<Pair<*, Int>>
                if (journey != null) {
                    val list = ArrayList<Pair<*, Int>>()
                    targets = list
                    val allStops = journey.allStops
                    val departureIndex = viewModel.departureIndex.value
                    // Only stops after the departure stop are offered, and with no departure index
                    // the loop starts at 1. Example: departureIndex 2 with 6 stops checks indices
                    // 3, 4 and 5.
                    for (i in (departureIndex ?: 0) + 1 until allStops.getStopCount()) {
                        val stop = allStops.getStop(i)
                        // Stops with a negative arrival time are skipped, and each listed stop is
                        // paired with its index in the journey.
                        if (stop.arrivalTime >= 0) {
                            list.add(Pair(stop.location, i))
                        }
                    }
                } else {
                    // Without a journey the dialog still opens, with an empty target list.
                    targets = emptyList()
                }

                val adapter = setupView.createTargetAdapter(targets)

                // The same adapter goes to both the dialog and PushTargetClickListener.
                dialog.setAdapter(adapter, PushTargetClickListener(setupView, adapter, 0))
                dialog.show()

            }
            15->{
                // The location comes from the history item, the clicked view is passed along, and
                // the flag is false.
                ViewModelScopes.showLocation(view, (target as DragAndDropHistoryItemView).historyItem.getLocation(), false)
            }
            14->{
                val screen = target as UsagePauseScreen
                screen.getUsageViewModel().sendAction(null, "PAUSE_USAGE")
            }
            13->{
                val screen = target as ExternalLinkTaxiBookingScreen
                screen.viewModel.callExternalLink(screen.requireActivity(), AppHelpers.getNavigator(screen))
            }
            12->{
                val screen = target as TaxiBookingScreen
                // Cancelling needs confirmation: only the positive button is bound to
                // CancelBookingActions, while the negative button and a cancel have their own
                // handlers.
                AlertDialog.Builder(screen.requireActivity()).setMessage(R.string.haf_xbook_cancel_taxi_booking_confirmation_message).setPositiveButton(R.string.haf_xbook_cancel_taxi_booking, CancelBookingActions(screen, 2)).setNegativeButton(de.talnolor.android.R.string.haf_back, DismissActions(1)).setOnCancelListener(DialogCancelHandler()).show()
            }
            11->{
                val screen = target as EmobilRideScreen
                val context = screen.context
                // If the screen has no context the end-ride dialog is not shown.
                if (context != null) {
                    AlertDialog.Builder(context).setTitle(R.string.haf_xbook_emobil_end_ride_dialog_title).setMessage(screen.endRideMessage).setPositiveButton(R.string.haf_xbook_emobil_end_ride_dialog_positive, DialogButtonActions(screen, 2)).create().show()
                }
            }
            10->{
                val screen = target as UsageStartScreen
                val usageViewModel = screen.getUsageViewModel()
                usageViewModel.dispatch(UsageAction("START_USAGE", null))
            }
            9->{
                val screen = target as RequestScreen
                // If the setting is missing, its default of true makes the click post a null time.
                // When it is false, CalendarDate(0) is posted instead, and LiveData delivers
                // either value later on the main thread.
                if (AppSettings.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                    screen.requestViewModel.requestTime.postValue(null)
                } else {
                    screen.requestViewModel.requestTime.postValue(CalendarDate(0))
                }
            }
            8->{
                val viewHolder = target as TariffGroupViewHolder
                val tariffHeader = viewHolder.getGroup()
                // A view holder without a group ignores the click.
                if (tariffHeader != null) {
                    // The state is flipped. Example: collapsed turns into expanded, the event is
                    // tracked with state "expanded", and onGroupExpanded receives groupIndex and
                    // true.
                    val expanded = !tariffHeader.expanded
                    tariffHeader.setExpanded(expanded)
                    Webbug.trackEvent("tariffgroup-expand-pressed", *arrayOf(*arrayOf<Webbug.Param>(Webbug.Param("state", if (expanded) "expanded" else "collapsed"))))
                    viewHolder.onGroupExpanded(viewHolder.groupIndex, expanded)
                }

            }
            7->{
                val flyout = target as QuickWalkFlyout
                Webbug.trackEvent("mapflyout-quickwalk-followmode-enabled", *arrayOf<Webbug.Param>())
                // The follow-mode event and the tracking call above happen on every click, even
                // when following is already on.
                AppHelpers.postUnit(flyout.viewModel.followModeEvent)
                val handler = flyout.followCurrentPositionHandler
                // The setup runs only when not already following, so repeated clicks do not
                // register the bearing and accuracy listeners again.
                if (!handler.following) {
                    handler.compassWarningPending = true
                    handler.following = true
                    handler.onFollowingChanged.invoke(true)
                    // Any recorded start of inaccurate positioning is cleared when following
                    // begins.
                    handler.inaccurateSince = null
                    val mapViewModel = handler.mapViewModel
                    mapViewModel.setFocusedLocation(null)
                    // A location request with the handler's request object is started, and the
                    // bearing mode is set to the active compass before the listeners are
                    // registered.
                    LocationServiceFactory.getLocationService(handler.context).requestLocation(handler.locationRequest)
                    AppHelpers.updateValue(mapViewModel.bearingUpdateMode, BearingUpdateMode.ACTIVE_COMPASS)
                    // The bearing listener is registered with a null second argument and -1L,
                    // passed through as they stand.
                    BearingProvider.getInstance(handler.context).registerListener(handler.bearingListener, null, -1L)
                    BearingProvider.getInstance(handler.context).addAccuracyListener(handler.compassAccuracyListener)
                    val mapComponent = handler.mapData
                    // The route-width animation runs only when mapData exists, going from
                    // routeWidth to followRouteWidth over animationDuration, and each frame goes
                    // to MapAnimationListener.
                    if (mapComponent != null) {
                        val animator = ValueAnimator.ofFloat(handler.routeWidth, handler.followRouteWidth)
                        animator.setDuration(handler.animationDuration)
                        animator.addUpdateListener(MapAnimationListener(handler.mapViewModel, mapComponent))
                        animator.start()
                    }
                    // The custom position marker is applied unless this config key is set to
                    // false.
                    if (MapConfig.instance.getBoolean("QUICK_WALK_CUSTOM_POSITION_MARKER", true)) {
                        AppHelpers.updateValue(
                            mapViewModel.positionMarkerStyle,
                            PositionMarkerStyle(de.talnolor.android.map.R.drawable.haf_qwd_currpos, de.talnolor.android.map.R.color.haf_map_qwd_accuracy_tint)
                        )
                    }
                }
            }
            6->{
                val host = target as UiActionHost
                host.onAction(UiAction(4))
            }
            5->{
                val flyout = target as Flyout
                val bottomSheet = flyout.slidingPanel
                // Clicks are ignored while the panel's touch is disabled.
                if (bottomSheet.touchEnabled) {
                    // An expanded or anchored panel is collapsed through the flyout rather than by
                    // setting the panel state directly.
                    if (bottomSheet.slideState == SlidingUpPanelLayout.PanelState.EXPANDED || bottomSheet.slideState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                        flyout.collapse()
                    } else if (bottomSheet.anchorPoint < 1.0f) {
                        bottomSheet.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED)
                    } else if (flyout.pendingState == null) {
                        bottomSheet.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED)
                    } else {
                        flyout.pendingState = Flyout.State.EXPANDED
                    }
                }
            }
            4->{
                val screen = target as StationBoardScreen
                // Like kind 20, this resets the selector to now, but it has no now button to
                // update and no request listener to notify.
                Webbug.trackEvent("stationboard-now-pressed", *arrayOfNulls<Webbug.Param>(0))
                screen.timeSelector.setTime(null)
                screen.timeSelector.updateDisplay()
                screen.timeSelector.notifyTimeChanged()
            }
            3->{
                val linkView = target as HomeModuleCustomerLinkView
                linkView.openLink()
            }
            2->{
                val filterBar = target as EventFilterBar
                val eventFilterBarListener = filterBar.listener
                // Without a listener the filter click does nothing.
                if (eventFilterBarListener != null) {
                    eventFilterBarListener.onFilterClick()
                }
            }
            1->{
                val screen = target as EventDetailsScreen
                Webbug.trackEvent("events-plantrip-pressed", *arrayOfNulls<Webbug.Param>(0))
                // The trip runs from the current position to the event's location at the event's
                // start date, and isDeparture is then set to false for that date.
                val params = ConnectionRequestParams(LocationUtils.createCurrentPosition(screen.requireContext()), screen.event.getLocation(), screen.event.getStartDate())
                params.isDeparture = false

                val configuration = ScreenStateSource()
                configuration.enabled=true
                val instance = InstanceHolder.instance
                val navigator = AppHelpers.getNavigator(screen)
                instance as AppInstanceHolder
                // The builder takes the enabled ScreenStateSource and the params, and opens the
                // screen through the navigator with false.
                val builder = Builder(configuration)
                builder.params = params
                builder.show(navigator, false)

            }
            0->{
                val item = target as EmergencyContactItem
                val listener = item.listener
                // Dialing needs both the item listener and its screen's callback; if either is
                // null the click does nothing.
                if (listener != null) {
                    val phoneNumber = item.contact.phoneNumber
                    val deptsgApp = listener.screen.callback
                    if (deptsgApp != null) {
                        // If dialPhoneNumber returns false, a message is shown instead of the
                        // dialer.
                        if (!AppUtils.dialPhoneNumber(deptsgApp.context, phoneNumber)) {
                            deptsgApp.showMessage(R.string.haf_emergency_no_phone_app)
                        }
                    }
                }
            }
            else->{
                // Every kind not handled above, including negative values, ends up here and treats
                // target as a ProductLineView.
                val lineView = target as ProductLineView
                val dialogView = LayoutInflater.from(lineView.getContext()).inflate(de.talnolor.android.R.layout.haf_dialog_partialsearch, null)
                // The time picker keeps its layout visibility unless this setting is true (default
                // false). When it is shown, it covers 0 to maxIndex with the given labels, does
                // not wrap, and starts at selectedIndex.
                if (AppSettings.instance.getBoolean("PARTIAL_SEARCH_TIMECHOOSER", false)) {
                    val picker = dialogView.findViewById<NumberPicker>(R.id.picker_ps_time)
                    picker.setMinValue(0)
                    picker.setMaxValue(lineView.timeOptions.maxIndex)
                    picker.setWrapSelectorWheel(false)
                    picker.setDisplayedValues(lineView.timeOptions.labels)
                    picker.setValue(lineView.timeOptions.selectedIndex)
                    picker.setVisibility(View.VISIBLE)
                }
                // The earlier option is shown only if canSearch(true) holds, and the later option
                // only if canSearch(false) holds.
                ViewUtils.setVisible(dialogView.findViewById<View>(R.id.radio_ps_earlier), lineView.journeyPart.canSearch(true))
                ViewUtils.setVisible(dialogView.findViewById<View>(R.id.radio_ps_later), lineView.journeyPart.canSearch(false))
                // When a later search is impossible, the earlier option is pre-checked, so the
                // dialog opens with a selection already made.
                if (!lineView.journeyPart.canSearch(false)) {
                    dialogView.findViewById<RadioButton>(R.id.radio_ps_earlier).setChecked(true)
                }
                // Cancel has no listener and only closes the dialog, while OK hands the line view
                // and the inflated dialog view to PartialSearchActions with 5.
                AlertDialog.Builder(lineView.getContext()).setTitle(R.string.haf_partialsearch_button).setView(dialogView)
                    .setNegativeButton(R.string.haf_cancel, null)
                    .setPositiveButton(R.string.haf_ok, PartialSearchActions(5, lineView, dialogView)).show()
            }
        }
    }


}
