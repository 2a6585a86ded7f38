/*
 * Turns a view click into one of sixteen actions, picked by the integer kind given at
 * construction, with the two captured values cast to the types that branch expects. The actions
 * cover tariff selection, location-suggestion handling, cancelling or dequeuing network-map
 * downloads, floor choice, paging, ticket and connection-detail navigation, connection-group and
 * sort-mode selection, dialog confirmation, push settings and sharing. Any kind outside 0..14
 * falls to the sort-mode branch. Each branch casts target and argument unchecked, so a mismatched
 * pair is not caught at construction; it throws ClassCastException on the first click.
 */
package app.core

import android.app.Dialog
import android.content.Context
import android.os.BaseBundle
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager

import de.talnolor.app.ConnectionGroupSettings
import de.talnolor.data.Location
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import de.talnolor.data.request.connection.groups.ConnectionSortMode
import de.talnolor.data.rss.RssChannel
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.NetworkMapService
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.maps.floorchooser.FloorAdapter
import de.talnolor.spf.R
import de.talnolor.tariff.TariffEntryView
import de.talnolor.tracking.Webbug
import de.talnolor.ui.news.view.NewsFeedView
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ConnectionSortButtonsLayout
import de.talnolor.ui.view.DisableableViewPager
import de.talnolor.utils.AppUtils
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.StreamUtils

import java.util.Locale

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * Click listener that runs one of several handlers, chosen by [kind], on the two captured values.
 */
class ClickDispatcher(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : View.OnClickListener {

    /**
     * Dispatches on kind. Only kind 7 uses the clicked view v, which it marks as selected; every
     * other branch acts only on the captured target and argument.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> run {
                val viewModel = this.target as TariffViewModel
                val tariff = argument as TariffResult
                // This content click sends the label "tariffcontent-pressed", while kind 5 sends
                // "tariff-selected" for the same kind of listener call.
                viewModel.onTariffClicked(tariff, "tariffcontent-pressed")
            }
            1 -> run {
                val viewHolder = this.target as LocationSuggestionAdapter.ViewHolder
                val entry = argument as LocationSuggestion
                // If the adapter has no click listener, the click is ignored entirely.
                val listener = viewHolder.adapter.clickListener
                if (listener != null) {
                    val item = entry.item
                    val handler = listener as LocationSearchScreen.SuggestionClickHandler
                    // The search is stopped and the keyboard hidden before the type is examined.
                    // This happens even for a type that matches no branch below, such as ordinal
                    // 3.
                    handler.screen.searchController.stop()
                    AppUtils.hideKeyboard(handler.screen.requireContext(), handler.screen.inputView)
                    // Branches on the suggestion type's ordinal, so reordering that enum's
                    // constants changes which action runs. Ordinal 3 and any ordinal above 5 do
                    // nothing beyond the two steps above.
                    val ordinal = item.type.ordinal
                    if (ordinal == 0) {
                        Webbug.trackEvent("locationsearch-currentposition-selected")
                        // Selects a synthetic location labelled with the localized
                        // current-position string and typed as the current-position marker.
                        handler.screen.selectLocation(Location(handler.screen.requireContext().getString(R.string.haf_current_position), LocationUtils.TYPE_CURRENT_POSITION))
                    } else if (ordinal == 1) {
                        Webbug.trackEvent("locationsearch-stationsnearby-pressed")
                        // Ordinals 1 and 2 both start locating but pass different codes, 2 and 4.
                        // Only ordinal 1 records a tracking event.
                        handler.startLocating(2)
                    } else if (ordinal == 2) {
                        handler.startLocating(4)
                    } else if (ordinal == 4) {
                        Webbug.trackEvent("locationsearch-frommap-pressed")
                        val fragment: Fragment = handler.screen
                        val mapScreen = PickerMapScreen()
                        val bundle = MapScreen.createArguments("picker", null, 30)
                        // Switches the min-container flag off on top of the arguments that
                        // createArguments built.
                        bundle.putBoolean("de.talnolor.maps.screen.ARG_SHOW_MIN_CONTAINER", false)
                        mapScreen.arguments = bundle
                        mapScreen.setTitle(fragment.getString(R.string.haf_location_search_map))
                        val navigator = ScreenNavigation.getNavigator(fragment)
                        // The view model is obtained for the activity and this map screen. Its
                        // picked-location handler is set before the screen is pushed, and that
                        // handler receives both the navigator and the view model.
                        val mapViewModel = MapViewModel.forScreen(fragment.requireActivity(), mapScreen)
                        mapViewModel.locationPickedListener = MapLocationPickedHandler(navigator, mapViewModel)
                        navigator.push(mapScreen, 7)
                    } else if (ordinal == 5) {
                        val searchScreen = handler.screen
                        val locationCameraInputScreen = LocationCameraInputScreen()
                        val bundle2 = Bundle()
                        // The string argument names the result target for the camera input screen;
                        // no listener is wired here.
                        bundle2.putString("LocationCameraInputScreen.LocationResultTarget", "LocationSearchScreen.locationCameraInput")
                        locationCameraInputScreen.arguments = bundle2
                        ScreenNavigation.getNavigator(searchScreen).push(locationCameraInputScreen, 7)
                    }
                }
            }
            2 -> run {
                val viewHolder = this.target as NetworkMapListAdapter.MapViewHolder
                val networkMap = argument as NetworkMap
                // If the binder is not bound, the click does nothing.
                val binder: NetworkMapService.LocalBinder? = viewHolder.host.serviceBinder
                if (binder != null) {
                    // Looks up the map by id in the download queue. A result of -1 means the map
                    // is neither running nor queued, and neither branch below runs.
                    val indexOfFirst = binder.service.downloadQueue.indexOfFirst { it.id == networkMap.id }
                    // The first queue entry is the running download, later ones are only queued
                    if (indexOfFirst == 0) {
                        val downloadThread = binder.service.downloadThread
                        // Acts only when both the thread and its input stream exist. The cancelled
                        // flag is set before the thread is interrupted and its stream closed.
                        if (downloadThread != null && downloadThread.inputStream != null) {
                            downloadThread.cancelled = true
                            downloadThread.interrupt()
                            StreamUtils.closeStream(downloadThread.inputStream)
                        }
                    } else if (indexOfFirst > 0) {
                        // For a map that is only queued, the id is dropped from the pending maps
                        // and every listener is told with the updated set. After that, the queue
                        // entry is removed and the queue is processed again.
                        binder.service.pendingMaps.remove(networkMap.id)
                        val service: NetworkMapService = binder.service
                        val it = service.listeners.iterator()
                        while (it.hasNext()) {
                            it.next().onQueueChanged(service.pendingMaps)
                        }
                        binder.service.downloadQueue.removeAt(indexOfFirst)
                        binder.service.processQueue()
                    }
                }
            }
            3 -> run {
                // A null listener turns the whole click into a no-op, including the dialog
                // dismissal.
                val clickListener = this.target as FloorAdapter.OnFloorClickListener?
                val floor = argument as MapFloor
                if (clickListener != null) {
                    val chooserView = (clickListener as FloorSelectionListener).owner as FloorChooserView
                    // The reference is cleared after dismissal, so a later click finds null and
                    // skips dismissing.
                    val appCompatDialog: AppCompatDialog? = chooserView.floorDialog
                    if (appCompatDialog != null) {
                        appCompatDialog.dismiss()
                        chooserView.floorDialog = null
                    }
                    val floorViewModel = chooserView.floorViewModel
                    if (floorViewModel != null) {
                        // postValue hands the floor over asynchronously, while the listeners below
                        // are called synchronously in this click. The listeners can therefore see
                        // the floor before the view model's observers do.
                        floorViewModel.selectedFloor.postValue(floor)
                    }
                    val iterator = chooserView.listeners.iterator()
                    while (iterator.hasNext()) {
                        iterator.next().onFloorSelected(floor)
                    }
                }
            }
            4 -> run {
                val viewHolder = this.target as PagerViewHolder
                val viewPager: ViewPager = argument as DisableableViewPager
                // Requests the page just before the current one; for example, current item 3
                // requests page 2.
                viewHolder.pageListener.onPageRequested(viewPager.currentItem - 1)
            }
            5 -> run {
                val selfView = this.target as TariffEntryView
                val listener = argument as TariffEntryView.OnTariffClickListener
                // If the view has no entry, the click is ignored.
                val tariffEntry = selfView.entry
                if (tariffEntry != null) {
                    listener.onTariffClicked(tariffEntry.tariff, "tariff-selected")
                }
            }
            6 -> run {
                val url = this.target as String?
                val ticketScreen = argument as TicketScreen
                // Builds the web screen from the captured URL, which may be null, with empty
                // strings, nulls and false for the remaining parameters. The screen is opened, not
                // pushed, through the ticket screen's navigator.
                val ticketWebScreen = TicketWebScreen.create(url, "", "", null, null, false)
                ScreenNavigation.getNavigator(ticketScreen).open(ticketWebScreen, null, 7)
            }
            7 -> run {
                val viewHolder = this.target as ConnectionGroupBar.GroupViewHolder
                val clusterConfig = argument as ConnectionGroupConfiguration
                // The view is marked selected before the listener check, so it shows as selected
                // even when no listener is set.
                v.isSelected = true
                val clickListener = viewHolder.clickListener
                if (clickListener != null) {
                    val groupBar = (clickListener as GroupClickHandler).bar as ConnectionGroupBar
                    groupBar.selectGroup(clusterConfig.id)
                    val overviewViewModel = groupBar.viewModel
                    val id = clusterConfig.id
                    val groupState = overviewViewModel.groupState
                    var selected: ConnectionGroup? = null
                    // Clicking the group that is already selected leaves selected null. In that
                    // case there is no live-data update, no settings write and no new search, but
                    // selectGroup and the tracking event still run.
                    if (id != groupState.selectedGroup.id) {
                        val iterator = groupState.groups.iterator()
                        var found: ConnectionGroup? = null
                        // A linear search for the first group whose id matches. If none matches,
                        // the selected group stays as it was.
                        while (true) {
                            if (!iterator.hasNext()) {
                                break
                            }
                            val next = iterator.next()
                            if (next.id == id) {
                                found = next
                                break
                            }
                        }
                        if (found != null) {
                            groupState.selectedGroup = found
                            selected = found
                        }
                    }
                    if (selected != null) {
                        val mutableLiveData = overviewViewModel.selectedGroupData as MutableLiveData<Any?>
                        mutableLiveData.setValue(selected)
                        ConnectionGroupSettings.getInstance().select(id)
                        // A new search runs only when request params already exist; the current
                        // params are wrapped in a RequestParamsUpdate.
                        val value = overviewViewModel.requestParams.value as ConnectionRequestParams?
                        if (value != null) {
                            overviewViewModel.search(false, RequestParamsUpdate(value))
                        }
                    }
                    // The tracked type is the group id lowercased with underscores turned into
                    // hyphens; for example, "BEST_PRICE" is sent as "best-price".
                    Webbug.trackEvent("tripplanner-overview-cluster-pressed", Webbug.Param("type", clusterConfig.id.lowercase(Locale.getDefault()).replace("_", "-")))
                }
            }
            8 -> run {
                val dialogHolder = this.target as DialogHolder
                val continuation = argument as InsertOptionContinuation
                // Dismisses the held dialog if there is one, then resumes the waiting continuation
                // with the via-insertion option, the only option this branch produces.
                val alertDialog: Dialog? = dialogHolder.dialog
                if (alertDialog != null) {
                    alertDialog.dismiss()
                }
                continuation.resume(LocationInsertOption.INSERT_AS_VIA)
            }
            9 -> run {
                val newsFeedView = this.target as NewsFeedView
                val rssChannel = argument as RssChannel
                // The push button is disabled while the callback runs and re-enabled afterwards.
                // If the callback throws, the re-enable line is never reached and the button stays
                // disabled.
                newsFeedView.pushButton.isEnabled = false
                val pushClickCallback = newsFeedView.onPushButtonClick
                if (pushClickCallback != null) {
                    pushClickCallback.invoke(rssChannel, newsFeedView.pushSettings)
                }
                newsFeedView.pushButton.isEnabled = true
            }
            10 -> run {
                val viewHolder = this.target as PushChannelAdapter.ViewHolder
                val pushChannel = argument as PushChannelModel
                val context: Context = viewHolder.adapter.context
                // No deletion happens here. The positive button passes adapter and channel to a
                // DialogClickDispatcher with kind 2, and the negative button has no listener.
                val builder = AlertDialog.Builder(context).setMessage(viewHolder.adapter.context.getString(R.string.haf_push_confirm_channel_delete))
                val adapter = viewHolder.adapter
                builder.setPositiveButton(R.string.haf_yes, DialogClickDispatcher(2, adapter, pushChannel))
                    .setNegativeButton(R.string.haf_no, null).show()
            }
            11 -> run {
                val viewHolder = this.target as ConnectionListAdapter.ConnectionViewHolder
                val connectionClickListener = argument as ConnectionClickListener
                // If the current item is not a connection item, the safe cast yields null and the
                // click does nothing.
                val connectionItem = viewHolder.currentItem() as? ConnectionListAdapter.ConnectionItem
                if (connectionItem != null) {
                    val connection = connectionItem.connection
                    val groupId = connectionItem.groupId
                    val overviewScreen = connectionClickListener.fragment as ConnectionOverviewScreen
                    // The connection and its group id are selected in the overview's view model
                    // before the details screen is pushed.
                    overviewScreen.connectionViewModel().selectConnection(connection, groupId)
                    val bundleRequireArguments: BaseBundle = overviewScreen.requireArguments()
                    val detailsArguments = Bundle()
                    // Copies the view-model scope and the groups flag from the overview's
                    // arguments. A missing scope key copies null, and a missing flag copies false.
                    detailsArguments.putString("de.talnolor.planner.overview.viewmodel_scope",
                        bundleRequireArguments.getString("de.talnolor.planner.overview.viewmodel_scope"))
                    detailsArguments.putBoolean("de.talnolor.planner.overview.enable_groups",
                        bundleRequireArguments.getBoolean("de.talnolor.planner.overview.enable_groups"))
                    val connectionDetailsScreen = ConnectionDetailsScreen()
                    connectionDetailsScreen.arguments = detailsArguments
                    ScreenNavigation.getNavigator(overviewScreen).push(connectionDetailsScreen, 7)
                }
            }
            12 -> run {
                val connectionDetailsScreen2 = this.target as ConnectionDetailsScreen
                val tariffResult = argument as TariffResult
                // Passes the clicked tariff straight to the details screen.
                connectionDetailsScreen2.openTariff(tariffResult)
            }
            13 -> run {
                val shareDialog = this.target as ShareDialog
                val booleanRef = argument as Ref.BooleanRef
                // The ref's element is read at click time, so any change made to it after this
                // listener was built is seen.
                shareDialog.share(booleanRef.element, ShareDialogDefaultAction, ShareDialogDefaultCallback)
            }
            14 -> run {
                val optionsDialog = this.target as LocationOptionsDialog
                val view = argument as View
                // The options dialog is dismissed first. A share dialog is then built from the
                // clicked view's context with the options dialog's location and share target, and
                // it is shown only if it produced a dialog.
                optionsDialog.dismiss()
                val context: Context = view.context
                val location = optionsDialog.location
                val shareTarget = optionsDialog.shareTarget
                val dialog: Dialog? = ShareDialog(context, null, location, shareTarget).dialog
                if (dialog != null) {
                    dialog.show()
                }
            }
            else -> run {
                // Reached for kind 15 and any other kind not listed above.
                val viewHolder = this.target as ConnectionSortButtonsLayout.SortModeAdapter.ViewHolder
                val sortMode = argument as ConnectionSortMode
                viewHolder.adapter.sortController.setSortType(sortMode.type)
                // Tracks the sort type's enum name lowercased and hyphenated, the same way the
                // group event encodes its type.
                Webbug.trackEvent("tripplanner-overview-sortmode-used", Webbug.Param("type", sortMode.type.name.lowercase(Locale.getDefault()).replace("_", "-")))
            }
        }
    }
}
