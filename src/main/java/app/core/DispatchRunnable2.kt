/*
 * Packs many unrelated deferred actions into one Runnable class. type picks a branch, and target
 * is cast to the type that branch expects, so a mismatched pair throws ClassCastException.
 * Branches range from visibility toggles and fragment transactions to a full map preview setup.
 * Some hand further work to DispatchRunnable3, DispatchingCallback or CancelListener, each with
 * its own numeric code. Any type without its own branch treats target as a mutable collection of
 * Runnables and calls runAndRemoveAll on it.
 */
package app.core

import android.app.ProgressDialog
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

import androidx.core.view.ViewCompat
import androidx.core.widget.ContentLoadingProgressBar

import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ArrowView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.awaitDeferred
import de.talnolor.utils.extension.runAndRemoveAll
import de.talnolor.utils.livedata.observeNextEvent

/**
 * Runs one of several posted UI actions on [target]; [type] selects the action.
 */
class DispatchRunnable2(val target: Any, val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> (target as ContentLoadingProgressBar).hide()
            1 -> {
                // Leaves web mode on the events screen: hides the loading view, removes the
                // embedded web fragment if one exists, shows the list again, reloads it and tracks
                // the list screen.
                val fragment = target as EventsFragment
                fragment.webLoading?.visibility = View.GONE
                fragment.webFragment?.let {
                    val transaction = fragment.childFragmentManager.beginTransaction()
                    transaction.remove(it)
                    transaction.commit()
                }
                fragment.recyclerList?.visibility = View.VISIBLE
                fragment.isWebviewActive = false
                fragment.reload()
                Webbug.trackScreen(fragment.requireActivity(), "events-main-list")
            }
            2 -> {
                val fragment = target as WebFragment
                fragment.currentFragment?.reload()
            }
            3 -> GoogleMapComponent.applyPendingUpdate(target as GoogleMapComponent)
            4 -> HaconMapComponent.applyPendingState(target as HaconMapHolder)
            5 -> {
                val cx = target as ExpandableSection
                // Only VISIBLE switches to GONE; GONE and INVISIBLE both become VISIBLE.
                if (cx.scrollView.visibility == View.VISIBLE) {
                    cx.scrollView.visibility = View.GONE
                } else {
                    cx.scrollView.visibility = View.VISIBLE
                }
            }
            6 -> {
                val nearbySectionSection = target as NearbySection
                // Publishes a new RequestState before cancelling the running task, then posts code
                // 5 of DispatchRunnable3 to the UI thread.
                nearbySectionSection.requestState.update(RequestState(null, null, true))
                nearbySectionSection.runningTask?.cancel()
                AppUtils.runOnUiThread(DispatchRunnable3(nearbySectionSection, 5))
            }
            7 -> {
                (target as NearbyListSection).nearbyList?.scrollToPosition(0)
            }
            8 -> {
                val mapContent = target as DefaultMapContent
                // Moves accessibility focus to the map root and then announces it as selected.
                mapContent.root.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
                mapContent.root.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
            }
            9 -> (target as NavigationSectionManager).update(true)
            10 -> (target as NavigationSession).listener.onChanged()
            11 -> (target as TripRecorder).stop(TripEvent.ABORTED)
            13 -> (target as ConnectionRequestScreen).errorHandler.onError(RequestError.INPUT_INCOMPLETE_START_TARGET)
            14 -> {
                val historyFragment = target as HistoryFragment
                // Deletion goes through a confirmation dialog; the callback carries code 12 for
                // this fragment.
                val callback = DispatchingCallback(historyFragment, 12)
                ConfirmDialogBuilder(historyFragment.requireContext(), R.string.haf_delete_history_confirm).show(callback)
            }
            12 -> (target as RefreshableScreen).refresh()
            15 -> (target as ActionScreen).actionView?.setEnabled(false)
            16 -> {
                val pushFragment = target as PushSubscribeFragment
                // Only creates the dialog, stores it and attaches a cancel listener with code 2;
                // this branch does not show it.
                pushFragment.progressDialog = ProgressDialog(pushFragment.context).apply {
                    setOnCancelListener(CancelListener(pushFragment, 2))
                }
            }
            17 -> {
                val viewModel = target as ConnectionListViewModel
                viewModel.expandedItem?.let {
                    // Flips the expanded flag of the currently expanded item, if there is one, and
                    // pushes that item back to the view model.
                    it.expanded = !it.expanded
                    viewModel.updateItem(it)
                }
            }
            18 -> {
                val fragment = target as RefreshableListFragment
                fragment.swipeRefreshLayout.isRefreshing = fragment.refreshing
            }
            19 -> {
                val screen = target as SettingsScreen
                SettingsScreen.trackAction("appinfo")
                UiUtils.getNavigator(screen).show(AppInfoScreen(), 7)
            }
            20 -> (target as ArrowView).updateArrow()
            21 -> {
                val view = target as ProductLineView
                // Map setup runs only while the view is attached to a window; otherwise
                // mapSetupPending records that it did not run.
                if (ViewCompat.isAttachedToWindow(view)) {
                    val fm = view.hostActivity().supportFragmentManager
                    // commitAllowingStateLoss commits even after the activity has saved its state,
                    // and executePendingTransactions applies the replace at once, so the map
                    // screen is in place before its view model is fetched below.
                    fm.beginTransaction().disallowAddToBackStack().replace(view.mapContainerId, view.mapScreen).commitAllowingStateLoss()
                    fm.executePendingTransactions()
                    val mapViewModel = MapViewModel.forScreen(view.hostActivity(), view.mapScreen)
                    UiUtils.updateValue(mapViewModel.controlsVisible, false)
                    mapViewModel.selectLine(view.line)
                    // Public sections get SectionMapCallback, which also receives the view; all
                    // other sections get LineMapCallback.
                    if (view.section is PublicSection) {
                        mapViewModel.addLineContent(view.line).awaitDeferred(
                            SectionMapCallback(view, mapViewModel), view.mapScreen
                        )
                    } else {
                        mapViewModel.addLineContent(view.line).awaitDeferred(
                            LineMapCallback(mapViewModel), view.mapScreen
                        )
                    }
                    UiUtils.updateValue(mapViewModel.previewMode, true)
                    UiUtils.updateValue(mapViewModel.previewMapContentDescription, view.mapContentDescription)
                    // Observes only the next preview click event, on behalf of the map screen.
                    observeNextEvent(
                        mapViewModel.previewClickEvent,
                        view.mapScreen,
                        view.mapClickObserver
                    )
                } else {
                    view.mapSetupPending.set(true)
                }
            }
            else -> (target as MutableCollection<Runnable>).runAndRemoveAll()
        }
    }
}
