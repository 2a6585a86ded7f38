/*
 * Click handler that dispatches on viewMode to one of thirty branches, casting the untyped
 * componentHost to the type that branch needs. Each branch reads state from its host and then
 * opens a menu, picker or dialog, navigates, refreshes a view model or presenter, tracks an event,
 * or requests a permission. Only the code that builds the listener keeps viewMode and host type
 * matched; a mismatch throws ClassCastException on click. Mode 21 builds a stop list and hands it,
 * with its adapter, to DialogClickListener mode 1.
 */
package app.core

import android.view.View
import androidx.activity.result.launch
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.menu.TalnolorBottomSheetMenu
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Stop
import de.talnolor.home.view.HomeModuleOneFieldSearchView
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.tracking.Webbug

class WalkClickListener(@JvmField val componentHost: Any, @JvmField val viewMode: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Any viewMode outside 0 to 28, negative ones included, reaches the last branch and treats
        // the host as ShowDetailsFragment.
        when (viewMode) {
            0 -> {
                val componentHost = this.componentHost as EmergencyContactsFragment
                val controller = componentHost.controller
                val childFragmentManager = componentHost.childFragmentManager

                // Modes 0 and 10 open the same contact-image menu under the same tag; mode 0 shows
                // it through the child fragment manager and mode 10 through the parent's.
                TalnolorBottomSheetMenu(
                    R.menu.haf_emergency_contacts_edit_contact_image_menu,
                    SmartReviewStateAdapter(controller, 6)
                ).show(childFragmentManager, "editContactIconMenu")
            }
            1 -> {
                val componentHost = this.componentHost as ContactsFragment

                componentHost.updateState(null)
            }
            2 -> {
                val componentHost = this.componentHost as HomeScreenFragment

                AppHelpers.getNavigator(componentHost).navigate(HomeScreenNavigation(), 7)
            }
            3 -> {
                val componentHost = this.componentHost as HomeModuleOneFieldSearchView

                // The search view is shown first, and then its launcher is started without input.
                componentHost.showSearch()
                componentHost.searchLauncher.launcher.launch()
            }
            4 -> {
                val componentHost = this.componentHost as SearchFormFragment

                val searchController = componentHost.searchController

                // With no searchController the click does nothing; otherwise a search starts in
                // offline-only mode.
                searchController?.startSearch(TalnolorDataTypes.SearchMode.OFFLINE_ONLY)
            }
            5 -> {
                val componentHost = this.componentHost as MapQuickwalkFragment

                // Records the press, stops following the current position, clears the map route
                // and then resets the host's route state, in that order.
                Webbug.trackEvent("map-quickwalk-fullroute-pressed")

                componentHost.followCurrentPositionHandler.cancelFollow()
                componentHost.mapController.setRoute(null)
                componentHost.resetRoute()
            }
            6 -> {
                val componentHost = this.componentHost as MapViewModel

                // Posts Unit to updateEvent so that its observers receive an update signal.
                AppHelpers.postUnit(componentHost.updateEvent)
            }
            7 -> {
                val componentHost = this.componentHost as ConfirmDialogFragment

                componentHost.dismiss()
            }
            8 -> run {
                val viewHolderState = (this.componentHost as RouteHolder).route
                val state = viewHolderState.controller

                // The controller is refreshed before the listener is told, so the listener sees
                // the refreshed state.
                state.refresh()
                viewHolderState.listener.notifyUpdated()
            }
            9 -> {
                val componentHost = this.componentHost as ViewClickOwnerFragment

                // The clicked view itself is passed to the presenter.
                componentHost.presenter.handleClick(v)
            }
            10 -> {
                val componentHost = this.componentHost as ContactsEditorHost
                val controller = componentHost.controller
                val parentFragmentManager = componentHost.fragment.parentFragmentManager

                TalnolorBottomSheetMenu(
                    R.menu.haf_emergency_contacts_edit_contact_image_menu,
                    SmartReviewStateAdapter(controller, 6)
                ).show(
                    parentFragmentManager,
                    "editContactIconMenu"
                )
            }
            11 -> {
                val componentHost = this.componentHost as KidsNavigatePagerAdapter
                val listener = componentHost.listener

                // A null listener makes the click do nothing.
                listener?.onNavigateClicked()
            }
            // The host is a UnitCallback and is invoked with no arguments.
            12 -> (componentHost as UnitCallback).invoke()
            13 -> {
                val componentHost = this.componentHost as TrackingFragment

                componentHost.getPresenter().trackers.track()
            }
            14 -> {
                val componentHost = this.componentHost as TimeSelectionFragment

                // With no selected date, every picker starts from CalendarDate(0).
                val value = componentHost.viewModel.selectedDate.value ?: CalendarDate(0)
                val forwardingCallback = ForwardingCallback(componentHost, 10)

                val config = componentHost.pickerConfig
                val dateEnabled = config.dateEnabled
                // Date and time both enabled opens the combined calendar dialog; date alone opens
                // a date-only picker limited by the config's bounds; any other case, including
                // neither enabled, opens a bounded time picker.
                if (dateEnabled && config.timeEnabled) {
                    CalendarDialogBuilder(
                        componentHost.requireContext(),
                        forwardingCallback,
                        value,
                        true
                    ).show()
                } else if (dateEnabled) {
                    val datePicker = DatePickerBuilder(
                        componentHost.requireContext(),
                        forwardingCallback,
                        value,
                        true
                    )
                    // applySettings runs after showTime and showDate are set, so it picks up the
                    // date-only mode.
                    datePicker.showTime = false
                    datePicker.showDate = true
                    datePicker.applySettings()
                    val currentConfig = componentHost.pickerConfig
                    datePicker.maxValue = currentConfig.upperBound
                    datePicker.minValue = currentConfig.lowerBound
                    datePicker.show()
                } else {
                    val timePicker =
                        TimePickerBuilder(componentHost.requireContext(), forwardingCallback, value)
                    val currentConfig = componentHost.pickerConfig
                    timePicker.maxValue = currentConfig.upperBound
                    timePicker.minValue = currentConfig.lowerBound
                    timePicker.show()
                }
            }
            15 -> {
                val componentHost = this.componentHost as BookingTimeFragment

                componentHost.getViewModel().reload()
            }
            16 -> {
                val componentHost = this.componentHost as FilterFragment

                // The filter's enabled flag is set to the opposite of the checkbox's current
                // checked state before the filter is applied.
                componentHost.filter.enabled = !componentHost.checkBox.isChecked
                componentHost.applyFilter()
            }
            17 -> run {
                val componentHost = this.componentHost as TimePickerBuilder

                // Only clicks on the switch or its label copy the switch state; any other view
                // that reaches here changes nothing.
                if (v === componentHost.switchButton || v === componentHost.switchLabel) {
                    componentHost.switchChecked = componentHost.switchButton.isChecked
                }
            }
            18 -> {
                val componentHost = this.componentHost as CalendarDialogBuilder
                // The dialog's calendar is replaced with a new CalendarDate whose minutes are set
                // to 15, and then the dialog redraws.
                val ly = CalendarDate()
                ly.setMinutes(15)
                componentHost.calendar = ly
                componentHost.update()
            }
            19 -> (componentHost as SwipeDeleteHolder).swipeController.restoreDeletedItem()
            20 -> {
                val componentHost = this.componentHost as FilterItemAdapter.ItemViewHolder
                // Only FilterableItem items react, and only when they have a selectionListener,
                // which receives the item's selectedValue.
                if (componentHost.getItem() is FilterableItem) {
                    val item = componentHost.getItem() as FilterableItem
                    val listener = item.selectionListener
                    if (listener != null) listener.onSelected(item.selectedValue)
                }
            }
            21 -> {
                val componentHost = this.componentHost as PushStartDialogFragment

                val builder = AlertDialog.Builder(componentHost.context)
                builder.setTitle(componentHost.context.resources.getString(de.talnolor.spf.R.string.haf_push_start))

                // With stop departure times 600, -1 and 900, the list holds (location0, 0) and
                // (location2, 2); clicking the second row gives which=1 but index 2. Without a
                // journey the dialog has no rows.
                val journey = componentHost.stopSelection.journey.value
                val entries: List<TagPair<*, *>>
                if (journey != null) {
                    val stopEntries = ArrayList<TagPair<*, *>>()
                    entries = stopEntries
                    val allStops = journey.allStops
                    val stopCount: Int = allStops.getStopCount()
                    for (i in 0..<stopCount) {
                        val station: Stop = allStops.getStop(i)
                        if (station.departureTime >= 0) {
                            stopEntries.add(
                                TagPair(
                                    station.location, i
                                )
                            )
                        }
                    }
                } else {
                    entries = listOf()
                }
                val arrayAdapter = componentHost.createAdapter(entries)
                // DialogClickListener mode 1 reads the chosen TagPair's index and may raise
                // stopLimit.
                builder.setAdapter(arrayAdapter, DialogClickListener(1, componentHost, arrayAdapter))
                builder.show()
            }
            22 -> {
                val componentHost = this.componentHost as DateSelectionFragment

                // The calendar may be null when the options hold no value, and it is passed to the
                // dialog as it is.
                val calendar = componentHost.options.calendar.value as CalendarDate?
                val forwardingCallback = ForwardingCallback(componentHost, 12)
                val builder = CalendarDialogBuilder(
                    componentHost.requireContext(),
                    forwardingCallback,
                    calendar,
                    false
                )
                builder.show()
            }
            23 -> {
                val componentHost = this.componentHost as PushMessageListFragment

                componentHost.navigator.openPage(
                    componentHost.requireContext(),
                    ForwardingCallback(componentHost, 13)
                )
            }
            24 -> {
                val componentHost = this.componentHost as PermissionRequestFragment

                // A PermissionRequester is built on the host's launcher and a PermissionChecker
                // for the host context, and it runs against the host.
                PermissionRequester(
                    componentHost.launcher, PermissionChecker(
                        componentHost.requireContext()
                    ), null, null
                ).request(componentHost)
                val launcher = componentHost.launcher
                // POST_NOTIFICATIONS is Android's runtime permission for showing notifications.
                val permissions = arrayOf("android.permission.POST_NOTIFICATIONS")
                permissions.also { launcher.launch(it) }
            }
            25 -> run {
                val componentHost = this.componentHost as ConnectionListFragment
                // Without stored request parameters the click does nothing.
                val value = componentHost.requestParams.value as SearchParams?
                if (value != null) {
                    componentHost.applyParams(value, true)
                }
            }
            26 -> {
                val componentHost = this.componentHost as ConnectionOverviewFragment

                componentHost.viewModel.refresh()
            }
            27 -> {
                val componentHost = this.componentHost as ConnectionRequestPresenter

                Webbug.trackEvent("tripplanner-currentposition-pressed")

                // The checker's value must be a LocationPermissionChecker. If any permission is
                // missing, a snackbar with a request-location action appears; otherwise location
                // is requested directly.
                val locationPermission = componentHost.permissionChecker.getValue()

                if ((locationPermission as LocationPermissionChecker).areAllPermissionsGranted() == false) {
                    val message =
                        componentHost.context.getString(de.talnolor.spf.R.string.haf_permission_location_snackbar)
                    val actionTitle =
                        componentHost.context.getString(de.talnolor.spf.R.string.haf_permission_location_snackbar_action)

                    componentHost.showSnackbar(
                        message,
                        actionTitle,
                        RequestLocationAction(componentHost)
                    )
                } else {
                    componentHost.requestLocation(100)
                }
            }
            28 -> {
                val componentHost = this.componentHost as ShowFragment

                // Starts ShowFragment.Collector through CoroutineHelpers, passing the fragment's
                // lifecycleScope.
                CoroutineHelpers.launchCoroutine(
                    componentHost.lifecycleScope,
                    null,
                    0,
                    ShowFragment.Collector(
                        componentHost,
                        null
                    ),
                    3
                )
            }
            else -> {
                val componentHost = this.componentHost as ShowDetailsFragment

                // A null presenter makes the click do nothing.
                componentHost.presenter?.onDetach()
            }
        }
    }
}
