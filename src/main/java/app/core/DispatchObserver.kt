/*
 * Routes every change of an observed LiveData value to one of several UI or data receivers, chosen
 * by the integer `what` given at construction, with `obj` as the receiver. Each case casts `obj`,
 * and usually the event, to the exact type it needs, so a `what` paired with an object of another
 * type fails with a ClassCastException. Several cases ignore the event and re-read state from the
 * receiver or its view model, using the change only as a trigger. Any number not listed treats
 * `obj` as another Observer and passes it the content of an `Event` wrapper.
 */
package app.core

import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ListAdapter
import de.talnolor.app.menu.adapter.DrawerEntryHolder
import de.talnolor.data.Journey
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.floorchooser.FloorChooserBottomSheetContent
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.isItTrue
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.channels.SendChannel

/**
 * [Observer] that dispatches changed values in its [onChanged] function based on a what number and an object.
 *
 * The object is the first parameter of the constructor, whereas the what number is the second one.
 *
 * This observer is used to observe various kinds of data. There for the data is dispatched in the [onChanged] function.
 * The suppressed "unchecked cast" warning actually doesn't need to be handled since every dispatching case handles a certain generic type
 */
@Suppress("UNCHECKED_CAST")
class DispatchObserver<T>(private val obj: Any, private val what: Int) : Observer<T> {

    /**
     * The pairing of `what` with the type of `obj` is fixed by whoever creates the observer; for
     * lists, the element type in the cast is unchecked because of erasure, so a wrong element type
     * only shows up later where items are read.
     */
    override fun onChanged(event: T) {
        when (what) {
            0 -> {
                val holder = obj as DrawerEntryHolder
                // The event value is ignored; every live entry observer receives the holder's full
                // current entry list instead.
                val iterator = holder.entryObservers.iterator()
                while (iterator.hasNext()) {
                    val reference = iterator.next()
                    val observer = reference.get()
                    if (observer != null) {
                        observer.onEntryListChanged(holder.entries)
                        // Skips the removal below, so only references whose `get()` returned null
                        // are dropped.
                        continue
                    }
                    // the observer has been garbage collected
                    holder.entryObservers.remove(reference)
                }
            }
            1 -> (obj as TextPresenter).update()
            2 -> {
                val fragment = obj as StationTableFragment
                // Both branches differ only in the flag; `notifyChanged()` runs either way, so
                // listeners are told even when the value did not change.
                if ((event as Boolean?).isItTrue()) {
                    val options = fragment.overviewOptions
                    options.enabled = true
                    options.notifyChanged()
                } else {
                    val options = fragment.overviewOptions
                    options.enabled = false
                    options.notifyChanged()
                }
            }
            3 -> {
                val screen = obj as ListOptionsScreen
                val adapter = screen.listAdapter
                // A null event is passed to `isItTrue()` as is, and `refresh()` runs after the
                // flag is set, so the adapter redraws with the new state.
                adapter.enabled = (event as Boolean?).isItTrue()
                adapter.refresh()
            }
            // Only an exact `true` enables the button; null and false both disable it.
            4 -> (obj as ConfirmationFragment).confirmButton.isEnabled = (event as Boolean?) == true
            5 -> (obj as StationTableResultView).updateLoadingState()
            6 -> {
                val fragment = obj as MessageFragment
                // The event is the message text, shown as a toast in the fragment's context.
                UiUtils.showToast(fragment.context, event as String?)
            }
            7 -> (obj as ToggleController).update()
            8 -> {
                val content = obj as FloorChooserBottomSheetContent
                val adapter = content.floorAdapter
                // The selected floor is read from the view model, not from the event, and the
                // whole adapter is redrawn.
                adapter.selectedFloor = content.viewModel.selectedFloor.value
                adapter.notifyDataSetChanged()
            }
            9 -> {
                val view = obj as FloorChooserView
                val floors = event as List<Nothing>?
                val adapter = view.floorAdapter
                // A null floor list becomes an empty list, so the adapter never holds null.
                adapter.floors = floors ?: ArrayList()
                adapter.refresh()
                val viewModel = view.viewModel
                // the chooser is only useful with at least two floors
                ViewUtils.setVisible(view, (viewModel.floors.value?.size ?: 0) >= 2)
            }
            10 -> {
                val holder = obj as AvailabilityViewHolder
                val state = event as AvailabilityState?
                val button = holder.actionButton
                val detailsView = holder.detailsView
                // Nothing happens unless the button, details view and free view all exist.
                if (button != null && detailsView != null) {
                    val freeView = holder.freeView
                    if (freeView != null) {
                        // FREE only shows the free view and leaves the button and details view as
                        // they are; any other state, null included, restores the default icon and
                        // hides both views.
                        if (state == AvailabilityState.FREE) {
                            freeView.visibility = View.VISIBLE
                        } else {
                            button.icon = holder.defaultIcon
                            freeView.visibility = View.GONE
                            detailsView.visibility = View.GONE
                        }
                    }
                }
            }
            11 -> {
                val controller = obj as MapCameraController
                // The cast is non-null, so a null event fails here instead of being skipped; an
                // event without a center changes nothing.
                val cameraEvent = event as CameraEvent
                val center = cameraEvent.center
                if (center != null) {
                    // the overlay is shown once the zoom changed or the map center moved noticeably
                    var visible = true
                    // A changed zoom always shows the overlay. With the same zoom it stays visible
                    // only if latitude or longitude moved more than 50 E6 units; for example a
                    // move of 40 and 60 shows it, 40 and 30 hides it, and a missing last center
                    // hides it.
                    if (cameraEvent.zoom == controller.lastZoom) {
                        val lastCenter = controller.lastCenter
                        if (!(lastCenter != null && (Math.abs(center.latitudeE6 - lastCenter.latitudeE6) > 50
                                    || Math.abs(center.longitudeE6 - lastCenter.longitudeE6) > 50))) {
                            visible = false
                        }
                    }
                    // With no overlay view the safe calls end the chain and nothing animates; the
                    // listener is told which visibility the animation targets.
                    controller.getOverlayView()
                        ?.animate()
                        ?.alpha(if (visible) 1.0f else 0.0f)
                        ?.setListener(OverlayVisibilityListener(visible, controller))
                        ?.start()
                }
            }
            // `trySend` does not suspend; its result is not checked, so a list that the channel
            // cannot take is not delivered.
            12 -> {
                (obj as SendChannel<List<*>>).trySend(event as List<*>)
            }
            // The event is ignored; the refresh action runs only if one is set.
            13 -> (obj as RefreshController).onRefresh?.run()
            // The back callback stays enabled only for a positive count; null, zero and negatives
            // disable it.
            14 -> {
                val count = event as Int?
                (obj as OnBackPressedCallback).isEnabled = count != null && count > 0
            }
            // Forwards the value, null included, into the mediator with `setValue`, which LiveData
            // requires to run on the main thread.
            15 -> (obj as MediatorLiveData<Boolean?>).setValue(event as Boolean?)
            // The hint view gets visibility true only when the event is exactly false; true and
            // null both count as hidden.
            16 -> ViewUtils.setVisible((obj as HintFragment).hintView, (event as Boolean?) == false)
            // The event content is ignored; any change shows the same long error toast.
            17 -> {
                val fragment = obj as XBookFragment
                UiUtils.showToast(
                    fragment.context,
                    fragment.resources.getString(R.string.haf_xbook_error_operation),
                    Toast.LENGTH_LONG
                )
            }
            18 -> {
                val fragment = obj as TaxiBookingFragment
                // The cast is non-null, so a null event fails instead of choosing a message.
                if (event as Boolean) {
                    fragment.showMessage(R.string.haf_xbook_cancel_taxi_booking_succeed)
                } else {
                    fragment.showMessage(R.string.haf_xbook_cancel_taxi_booking_failed)
                }
            }
            // The list is cast to `List<Nothing>?`, which only passes because generic types are
            // erased at runtime.
            19 -> (obj as SearchListScreen).listPresenter.update(event as List<Nothing>?)
            20 -> {
                val adapter = obj as SearchListAdapter
                adapter.items = event as List<Nothing>?
                adapter.refresh()
            }
            // Hands the list to the standard `ListAdapter`, which diffs it against the current
            // list.
            21 -> (obj as ListAdapter<Any?, *>).submitList(event as List<Any?>?)
            22 -> {
                val screen = obj as ConnectionRequestScreen
                screen.optionsView.refresh()
                screen.viewModel.requestParams.notifyChanged()
            }
            // The journey is stored first, then all three message adapters are rebuilt from the
            // message config keys before the header and footer are updated, with the direction
            // view receiving the header info adapter in between.
            23 -> {
                val fragment = obj as JourneyDetailsFragment
                fragment.journey = event as Journey?
                val messageConfig = MessageConfig.getInstance(fragment.requireContext())
                fragment.headerMessageAdapter = MessageListAdapter(
                    fragment.requireContext(),
                    messageConfig.getMessages("JourneyDetailsHeader"),
                    fragment.getMessageContext()
                )
                fragment.footerMessageAdapter = MessageListAdapter(
                    fragment.requireContext(),
                    messageConfig.getMessages("JourneyDetailsFooter"),
                    fragment.getMessageContext()
                )
                fragment.headerInfoMessageAdapter = MessageListAdapter(
                    fragment.requireContext(),
                    messageConfig.getMessages("JourneyDetailsHeaderInfo"),
                    fragment.getMessageContext()
                )
                fragment.updateHeader()
                val directionView = fragment.directionView
                directionView?.setMessageAdapter(fragment.headerInfoMessageAdapter)
                fragment.updateFooter()
            }
            24 -> {
                val holder = obj as JourneyDirectionHolder
                val view = holder.directionView
                if (view != null) {
                    // A missing direction view skips the update; the event must be a non-null
                    // Boolean.
                    ViewUtils.setVisible(view.expandedContent, event as Boolean)
                }
            }
            // The suggestion list is rebuilt from scratch: action entries first, then every
            // location from the event.
            25 -> {
                val adapter = obj as LocationSuggestionAdapter
                val locations = event as LocationList
                // A new list replaces the old one, so the event's list is only copied from and
                // never changed by the adapter.
                adapter.locations = LocationList()
                adapter.actionItems.clear()
                val searchText = adapter.searchText
                // the action entries are only offered as long as nothing has been typed
                if (searchText.isNullOrEmpty()) {
                    // Action entries are added in a fixed order: current position, nearby, nearby
                    // journeys, map, POI nearby, then camera.
                    if (adapter.options.showCurrentPosition) {
                        adapter.actionItems.add(
                            LocationActionItem(
                                LocationActionItem.Type.CURRENT_POS,
                                adapter.context.getString(R.string.haf_current_position),
                                R.drawable.haf_ic_currpos
                            )
                        )
                    }
                    if (adapter.options.showNearby && FeatureConfig.instance.isEnabled("SLV_NEARBY_IN_LIST", true)) {
                        adapter.actionItems.add(
                            LocationActionItem(
                                LocationActionItem.Type.SEARCH_NEARBY,
                                adapter.context.getString(R.string.haf_locationadapter_nearby_location),
                                R.drawable.haf_ic_nearby
                            )
                        )
                    }
                    if (adapter.options.showNearbyJourneys) {
                        adapter.actionItems.add(
                            LocationActionItem(
                                LocationActionItem.Type.SEARCH_TRIP,
                                adapter.context.getString(R.string.haf_locationadapter_nearby_journey),
                                R.drawable.haf_ic_mytrain
                            )
                        )
                    }
                    if (adapter.options.showMapSelection && FeatureConfig.instance.isEnabled("LOCATION_SEARCH_SELECT_FROM_MAP", false)) {
                        adapter.actionItems.add(
                            LocationActionItem(
                                LocationActionItem.Type.SEARCH_MAP,
                                adapter.context.getString(R.string.haf_location_search_map),
                                R.drawable.haf_map_map_inactive
                            )
                        )
                    }
                    if (adapter.options.showPoiNearby && FeatureConfig.instance.isEnabled("LOCATION_SEARCH_POI_NEARBY", false)) {
                        adapter.actionItems.add(
                            LocationActionItem(
                                LocationActionItem.Type.POI_NEARBY,
                                adapter.context.getString(R.string.haf_location_poi_nearby),
                                R.drawable.haf_loc_poi
                            )
                        )
                    }
                    // Unlike the other entries, the camera entry depends only on the feature flag
                    // and not on the adapter options.
                    if (FeatureConfig.instance.isEnabled("LOCATION_SEARCH_VIA_CAMERA", false)) {
                        adapter.actionItems.add(
                            LocationActionItem(
                                LocationActionItem.Type.CAMERA,
                                adapter.context.getString(R.string.haf_locationadapter_camera_location),
                                de.talnolor.android.R.drawable.haf_ic_camera
                            )
                        )
                    }
                }
                adapter.locations.addAll(locations)
                adapter.notifyDataSetChanged()
            }
            // The event is the header text, passed on together with the header view.
            26 -> ViewUtils.setTextAndVisibility((obj as SearchHeaderHolder).headerTextView, event as CharSequence?)
            else -> (obj as Observer<Any?>).onChanged((event as Event<*>).peek())
        }
    }
}
