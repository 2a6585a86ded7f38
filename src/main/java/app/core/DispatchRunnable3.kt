/*
 * Runs one of many small UI and loading actions on a target object, selected by the integer kind,
 * so that a single Runnable type can be posted to handlers, views or the UI thread for all of
 * them. Each branch casts target to the type it needs, so a kind paired with the wrong target
 * throws ClassCastException when run. Kinds 0 to 26 have their own branch. Every other kind falls
 * to the last branch, which reposts itself with kind 27 so that it repeats every 800 ms.
 */
package app.core

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import com.google.firebase.installations.FirebaseInstallations
import de.talnolor.android.PushLoader
import de.talnolor.data.Location
import de.talnolor.spf.R
import de.talnolor.ticketing.web.TicketStorage
import de.talnolor.ui.notification.viewmodel.PushUpdateListener
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.EmptyAdapterView
import de.talnolor.ui.view.HorizontalSwipeLayout
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.PerlUpdater
import de.talnolor.utils.PushUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.runBlockingCatchingInterruption
import java.util.Collections

@Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY")
class DispatchRunnable3(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 0 runs a UnitCallback, such as ConnectionViewLookup, and drops its result.
            0 -> (target as UnitCallback).invoke()
            1 -> (target as ContentLoadingProgressBar).show()
            2 -> (target as FirebaseInstallations).id
            3 -> {
                val loader = target as PushLoader
                // When the controller has no camera, the current selection is highlighted again;
                // the load-failure toast is shown in either case.
                if (loader.controller.camera == null) {
                    val controller = loader.controller
                    controller.highlight(controller.selection)
                }
                UiUtils.showToast(loader.context, R.string.haf_push_load_failed)
            }
            4 -> {
                // Rebuilds the adapter's visible station list, capped at 15 items, and notifies
                // the adapter once at the end.
                val adapter = target as LocationListAdapter
                // Clearing first means each run replaces the previous list rather than appending
                // to it.
                adapter.visibleItems.clear()

                // A non-negative productMask filters the loaded locations, while a negative one
                // switches to favourite stations sorted by distance.
                if (adapter.productMask >= 0) {
                    for (i in 0 until adapter.locations.size) {
                        val location: Location = adapter.locations[i]

                        val mask = adapter.productMask
                        // Mask 0 accepts every location, and a positive mask needs a shared bit.
                        // For example, adapter mask 0b0101 and location mask 0b0100 give 0b0100,
                        // so the location is kept, while location mask 0b0010 gives 0 and is
                        // skipped.
                        if (mask == 0 || (mask > 0 && (location.productMask and adapter.productMask) != 0)) {
                            // items is read with the same index as locations, so a location with
                            // no entry at that index adds nothing.
                            if (adapter.items.size > i) {
                                val item = adapter.items[i] as StationItem
                                val productMask = adapter.productMask
                                // The item's lock is held only while AppUtils.runOnUiThread is
                                // called with the update.
                                synchronized(item) {
                                    AppUtils.runOnUiThread(UpdateOrReplace(item, productMask, 0))
                                }
                                // With addAtTop each item is inserted at index 0, so the visible
                                // order is the reverse of the source order.
                                if (adapter.addAtTop) {
                                    adapter.visibleItems.add(0, item)
                                } else {
                                    adapter.visibleItems.add(item)
                                }
                            }
                            // Only matching locations reach this check, so the loop stops after 15
                            // visible items rather than after 15 scanned locations.
                            if (adapter.visibleItems.size >= 15) break
                        }
                    }
                } else {
                    val all = LocationUtils.getFavoriteStations()
                    // Without a known position, the favourites keep the order getFavoriteStations
                    // returned.
                    adapter.position?.let {
                        Collections.sort(all, LocationUtils.DistanceComparator(it))
                    }
                    // For example, 40 favourites give 15 items and 6 favourites give 6.
                    val max = Math.min(15, all.size)
                    for (i in 0 until max) {
                        val item = StationItem.factory.create(all[i], adapter.itemContext, adapter.itemListener)
                        synchronized(item) {
                            // Favourites are updated with product mask 0, whereas the filtered
                            // path passes the adapter's mask.
                            AppUtils.runOnUiThread(UpdateOrReplace(item, 0, 0))
                        }
                        if (adapter.addAtTop) {
                            adapter.visibleItems.add(0, item)
                        } else {
                            adapter.visibleItems.add(item)
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
            5 -> (target as MapPresenterHost).presenter.load()
            6 -> (target as ProgressFragment).reload()
            7 -> {
                val fragment = target as ScrollFragment
                // This runs only when a sheet view exists; the kind-12 DispatchRunnable is posted
                // to that view rather than run at once.
                fragment.sheetView?.post(DispatchRunnable(12, fragment, null))
            }
            8 -> {
                val flyout = target as TrainFlyout
                // showSingleJourney decides whether the journey is shown alone or together with
                // journeyOptions.
                if (flyout.showSingleJourney) {
                    flyout.presenter.showJourneyOnly(flyout.journeyProvider.journey)
                } else {
                    flyout.presenter.showJourney(flyout.journeyProvider.journey, flyout.journeyOptions)
                }

                // With auto-show on and no route yet, a TrackingTask is started, and
                // routeRequested keeps later runs from starting another. With auto-show off or no
                // liveMap, the current routeJourney is shown without zooming. With auto-show on
                // and a route already known, the route is shown and zoomed to.
                if (flyout.routeJourney == null && !flyout.routeRequested && flyout.liveMap?.autoShowRoute == true) {
                    flyout.trackingTask = TrackingTask(flyout.context)
                    flyout.trackingTask?.start(flyout, flyout.journeyProvider.journey, flyout.AutoShowCallback())
                    flyout.routeRequested = true
                } else if (flyout.liveMap?.autoShowRoute != true) {
                    flyout.mapViewModel.showRoute(flyout.routeJourney, RouteOptions(true))
                } else if (flyout.mapViewModel != null && flyout.routeJourney != null) {
                    flyout.mapViewModel.showRoute(flyout.routeJourney, RouteOptions(true))
                    flyout.mapViewModel.zoomToRoute(flyout.routeJourney, RouteOptions(true))
                }
            }
            9 -> (target as SearchFragment).reload()
            10 -> LocationServiceDialogs.showLocationServiceErrorDialog((target as LocationServiceHelper.Callback).outer.context)
            11 -> PushUtils.showMissingDataMessage((target as MissingDataInfo).count, true)
            12 -> {
                val loader = target as ConnectionLoader
                try {
                    // The connection is loaded by blocking on ConnectionLoadCoroutine. Any
                    // Exception inside the try ends in onLoaded(null), whether it is a failed
                    // result rethrown by getOrThrow or an exception thrown by onLoaded itself.
                    val connection = runBlockingCatchingInterruption(
                            ConnectionLoadCoroutine(loader.context, loader.connection)
                    ).getOrThrow()
                    loader.onLoaded(connection)
                } catch (e: Exception) {
                    loader.onLoaded(null)
                }
            }
            13 -> AppHelpers.getNavigator(target as ConnectionOverviewFragment)
                    .open(ConnectionListScreen(), 7)
            14 -> {
                val controller = target as DateTimeController
                val view = controller.fragment.view
                // The button is looked up again whenever the fragment has a view; without one, the
                // earlier reference, possibly null, is kept.
                if (view != null) {
                    controller.dateTimeButton = view.findViewById(R.id.button_datetime)
                }

                controller.dateTimeButton?.setOnClickListener(controller.ClickListener())

                // Nothing is labelled until a button has been found.
                if (controller.dateTimeButton != null) {
                    val arrDep = if (controller.params.isDeparture) {
                        controller.context.getString(R.string.haf_departure_short)
                    } else {
                        controller.context.getString(R.string.haf_arrival_short)
                    }

                    val time = controller.timeSource.time
                    val html: String
                    val description: String
                    // A set time fills the format with the arrival or departure label, a date and
                    // a clock. A null time means now and uses the now format, which has no date.
                    if (time != null) {
                        // useShortDate picks SHORT or NORMAL only for the visible date, while the
                        // spoken description always uses DESCRIPTION.
                        val date = StringUtils.getNiceDate(controller.context, time, false, true,
                                if (controller.useShortDate) DateFormatType.SHORT else DateFormatType.NORMAL)
                        val clock = StringUtils.getNiceTime(controller.context, time)
                        html = controller.context.getString(R.string.haf_datetime_arrdep_format, arrDep, date, clock)
                        // The spoken description is built apart from the visible HTML, joining the
                        // prefixes and values with single spaces.
                        description = controller.context.getString(R.string.haf_descr_date_prefix) + " " +
                                StringUtils.getNiceDate(controller.context, time, false, true, DateFormatType.DESCRIPTION) + " " +
                                controller.context.getString(R.string.haf_descr_time_prefix) + " " + clock
                    } else {
                        html = controller.context.getString(
                                R.string.haf_now_arrdep_format,
                                arrDep,
                                controller.context.getString(R.string.haf_date_now)
                        )
                        description = controller.context.getString(R.string.haf_descr_time_prefix) + " " +
                                controller.context.getString(R.string.haf_date_now)
                    }

                    //noinspection deprecation
                    controller.dateTimeButton?.setText(Html.fromHtml(html))
                    // The content description wraps that description with a departure or arrival
                    // word, chosen by the same isDeparture flag as the visible label.
                    controller.dateTimeButton?.contentDescription = controller.context.getString(
                            R.string.haf_descr_datetime_arrdep_format,
                            controller.context.getString(
                                    if (controller.params.isDeparture) R.string.haf_descr_dep else R.string.haf_descr_arr
                            ),
                            description
                    )
                }
            }
            // Releases every listener registered with the ticket storage.
            15 -> for (listener in (target as TicketStorage).listeners) {
                listener.release()
            }
            16 -> {
                val fragment = target as LocationSearchFragment
                // The menu action is disabled before the location handler starts.
                if (fragment.menuAction != null) {
                    fragment.menuAction!!.isEnabled = false
                }
                fragment.locationHandler.start(fragment.requireContext())
            }
            17 -> {
                val fragment = target as PushMessageListFragment
                // The list fragment's scope name is passed under the ScopedViewModels.scopeName
                // key, so the opened flags screen receives it in its arguments.
                val scopeName = ViewModelScopes.getScopeName(fragment)
                val screen = PushMonitorFlagsFragment().apply {
                    arguments = Bundle().apply {
                        putString("ScopedViewModels.scopeName", scopeName)
                    }
                }
                AppHelpers.getNavigator(fragment).open(screen, 7)
            }
            18 -> {
                val listener = target as PushUpdateListener
                // Registration runs only while push is enabled in the settings, and it uses the
                // listener's context and lifecycle owner.
                if (PushConfigProvider.get().settings.isEnabled) {
                    PushRegistration(listener.context, listener.lifecycleOwner).register(RegistrationCallback(listener), false)
                }
            }
            19 -> {
                val screen = target as ConnectionRequestScreen
                val presenter = screen.presenter
                // Origin and destination are cleared on the current stored params, which are then
                // set back on the presenter.
                val params = presenter.requestStore.current()
                params.origin = null
                params.destination = null
                presenter.setParams(params)
                // When the screen serves as a header on the results, it also performs its back
                // action after clearing.
                if (screen.usedAsHeaderInResult) {
                    screen.handleBackAction()
                }
            }
            20 -> {
                val fragment = target as FlyoutFragment
                // A destroyed fragment does not show its pending content.
                if (!fragment.destroyed) {
                    fragment.setVisible(fragment.pendingContent, true)
                }
            }
            21 -> (target as ReloadFragment).reload()
            22 -> (target as ProgressDialog).show()
            23 -> {
                val view = target as EmptyAdapterView
                // Exactly one of the empty view and the content view is visible, chosen by empty.
                view.emptyView.visibility = if (view.empty) View.VISIBLE else View.GONE
                view.contentView.visibility = if (view.empty) View.GONE else View.VISIBLE
            }
            24 -> {
                val layout = target as HorizontalSwipeLayout
                // Collapse runs first, so expand is the last call on the layout.
                layout.collapse()
                layout.expand()
            }
            25 -> {
                // Refreshes the whole LocationView from its view model. It updates products,
                // texts, icon, action button, notification, alert, click listeners, focus and the
                // three lists, then requests layout and refreshes state.
                val locationView = target as LocationView
                // Without a location, the products view receives null and is hidden along with its
                // divider.
                val location = if (locationView.viewModel.hasLocation()) {
                    locationView.viewModel.location
                } else {
                    null
                }
                locationView.productsView.setLocation(location)

                ViewUtils.setVisible(locationView.productsView,
                        locationView.productsView != null && location != null)
                ViewUtils.setVisible(locationView.productsDivider,
                        locationView.productsView != null && location != null)

                locationView.updateTexts()

                locationView.setIcon(locationView.viewModel.getIcon())
                locationView.actionButtonVisible = locationView.viewModel.showActionButton()
                ViewUtils.setVisible(locationView.actionButton, locationView.actionButtonVisible)

                val notificationResId = locationView.viewModel.showNotification()
                ViewUtils.setVisible(locationView.notificationView, notificationResId)
                val notificationDrawableResId = locationView.viewModel.getNotificationBackground()
                locationView.notificationView?.setBackgroundResource(notificationDrawableResId)

                val alertResId = locationView.viewModel.showAlert()
                ViewUtils.setVisible(locationView.alertView, alertResId)

                locationView.detailsView.header.setOnClickListener(GroupClickListener(0, locationView))

                locationView.setFocusable((locationView.viewModel.shouldBeFocusable()))

                locationView.setClickable(locationView.viewModel.shouldBeClickable())

                locationView.infoAdapter = locationView.viewModel.getInfoAdapter()
                // Each of the three lists is shown only when its adapter exists and has items.
                // Otherwise the list is hidden, and setAdapter is not called on it.
                if (locationView.infoAdapter != null && locationView.infoAdapter?.getCount() != 0) {
                    locationView.infoList.setAdapter(locationView.infoAdapter)
                    locationView.infoList.setOnItemClickListener(ItemClickListener(locationView.context))
                    ViewUtils.setVisible(locationView.infoList, true)
                } else {
                    ViewUtils.setVisible(locationView.infoList, false)
                }

                val removedRedirProducts = locationView.viewModel.getRedirectAdapter()
                if (removedRedirProducts != null && removedRedirProducts.getCount() != 0) {
                    locationView.redirectList.setAdapter(removedRedirProducts)
                    locationView.redirectList.setOnItemClickListener(ItemClickListener(locationView.context))
                    ViewUtils.setVisible(locationView.redirectList, true)
                } else {
                    ViewUtils.setVisible(locationView.redirectList, false)
                }

                val lfRealtime = locationView.viewModel.getRealtimeAdapter()
                if (lfRealtime != null && lfRealtime.getCount() != 0) {
                    locationView.realtimeList.setAdapter(lfRealtime)
                    locationView.realtimeList.setOnItemClickListener(ItemClickListener(locationView.context))
                    ViewUtils.setVisible(locationView.realtimeList, true)
                } else {
                    ViewUtils.setVisible(locationView.realtimeList, false)
                }

                // Only a ConnectionDetailsView model makes the details view focusable.
                locationView.detailsView.isFocusable =
                        locationView.viewModel is ConnectionDetailsView

                // Layout is requested after all the visibility changes above, and then the view's
                // state is refreshed.
                locationView.requestLayout()

                locationView.refreshState()
            }
            26 -> {
                val view = target as View
                // Clearing focus before requesting it makes the view gain focus anew even if it
                // already had it. The keyboard is requested implicitly, and nothing is shown when
                // no InputMethodManager is available.
                view.clearFocus()
                view.requestFocus()
                val imm = ContextCompat.getSystemService(view.context, InputMethodManager::class.java)
                imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
            else -> {
                // Every other kind updates, then schedules a new instance with kind 27 on the
                // updater's handler after 800 ms. That instance lands here again, so updates
                // repeat every 800 ms for as long as the handler runs what is posted to it.
                val updater = target as PerlUpdater
                updater.update()
                updater.handler.postDelayed(DispatchRunnable3(updater, 27), 800)
            }
        }
    }
}
