/*
 * Adapts one object to many listener and provider interfaces: each override casts target to the
 * type that method serves, and where several target types share a method it branches on kind to
 * pick the cast and the behaviour. Most methods ignore kind and have a single else branch, so a
 * target of the wrong type fails with a ClassCastException when the method is called, not when the
 * object is built. onTimeChosen, onActivityResult and onFragmentResult carry real dispatch.
 * onFragmentResult can hand a search result to another callback's onLocationChosen, and
 * onLocationChosen may start a position lookup whose outcome arrives through
 * EditorPositionCallback.
 */
package app.core

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.ShowStackMenuAction
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.SmartLocationCandidateImpl
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.maps.floorchooser.FloorChooser
import de.talnolor.positioning.BearingProvider
import de.talnolor.shortcuts.ShortcutType
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.ArrowView
import de.talnolor.ui.view.FavoriteAndDistanceView
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.getLocation

/**
 * Forwards each callback to [target]; [kind] selects the behaviour where several targets share a method.
 */
class ForwardingCallback(val target: Any, val kind: Int) :
    InputConnectionCompat.OnCommitContentListener, TimeChooser.Listener,
    ShowStackMenuAction.ViewNavigationProvider, StateObserver, OptionsView.GroupListener, TalnolorDialogFragment.BackHandler, TitleProvider, TimeListener, MapStyleListener,
        PushNavigator.Callback, ActivityResultCallback<Any>, PresenterFactory, LocationSearchLauncher.Callback, ResultForwarder.Receiver, BearingProvider.BearingChangeListener,
        FavoriteAndDistanceView.KeyProvider, ContentHost.Receiver, Executable {
    /**
     * Hides the panel and returns true only when it was VISIBLE; an INVISIBLE or GONE panel is
     * left as it is and false is returned, so the caller can tell whether the call was handled.
     */
    override fun run(): Boolean {
        val target1 = target as PanelScreen
        return when (kind) {
            else ->
                if (target1.panel.visibility == View.VISIBLE) {
                    target1.panel.visibility = View.GONE
                    true
                } else {
                    false
                }
        }
    }
    override fun execute(): Any? {
        val target1 = target as DataLoader
        return when (kind) {
            else ->
                target1.load()
        }
    }
    /**
     * A null address changes nothing, but onChange still fires at the end, so a cancelled search
     * also notifies the editor's listener.
     */
    override fun onLocationChosen(address: Location?, id: Int) {
        val target1 = target as SmartLocationEditor
        when (kind) {
            else ->
                if (address != null) {
                    // -1 stands for the main location, other values for a preferred station index
                    if (id == -1) {
                        target1.viewModel.setLocation(address)
                        // type 98 needs the current position to be resolved
                        if (address.type == 98) {
                            val activity: ComponentActivity? = ViewUtils.findActivity(target1.context)
                            if (activity != null) {
                                // The resolver is stored on the editor before it starts on its own
                                // thread; its result goes to the EditorPositionCallback built with
                                // kind 2.
                                val positionCallback = EditorPositionCallback(target1, 2)
                                val resolver = CurrentPositionResolver(activity, target1.permissionRequester, null, positionCallback, 0)
                                target1.positionResolver = resolver
                                resolver.startOnNewThread()
                            }
                        }
                    }
                    else {
                        // Indexes at or above maxPreferredStations are dropped. Below that limit,
                        // an index past the end of the list appends instead of replacing: with 2
                        // stations and id 5, the address becomes the third entry.
                        if (id < target1.viewModel.maxPreferredStations) {
                            val prev: SmartLocationCandidateImpl? = target1.viewModel.candidate.value
                            // Nothing changes when there is no candidate yet or it has no
                            // preferred-station list.
                            if (prev != null) {
                                val prefStations: List<Location>? = prev.preferredStations
                                if (prefStations != null) {
                                    val newStations: MutableList<Location> = CollectionUtils.toMutableList(prefStations)
                                    if (id < newStations.size) {
                                        newStations.set(id, address)
                                    }
                                    else {
                                        newStations.add(address)
                                    }
                                    val smartLocationCandidateImpl: MutableLiveData<SmartLocationCandidateImpl> = target1.viewModel.candidate
                                    // The LiveData value is read again and replaced with a copy
                                    // that carries the new list; if it has become null by then,
                                    // null is written.
                                    smartLocationCandidateImpl.value =
                                            smartLocationCandidateImpl.value?.let {
                                                it.copy(preferredStations = newStations)
                                            }
                                }
                            }
                        }
                    }
                }
        }
        target1.onChange?.invoke()
    }
    /**
     * The navigator and screen navigator are read right away. launchWhenStarted runs the
     * navigation task only once the activity has at least reached the started state, tied to the
     * activity's lifecycleScope.
     */
    override fun openNavigation() {
        val target1 = target as PushMessageListFragment
        val target2 = target1.navigator
        val activity: FragmentActivity = target1.requireActivity()
        val navigator: ScreenNavigator = LiveDataUtils.getNavigator(target1)
        when (kind) {
            else ->
                activity.lifecycleScope.launchWhenStarted(
                        PushNavigationTask(
                                target2,
                                activity,
                                null,
                                navigator,
                                null
                        )
                )
        }
    }
    /**
     * Rich content committed from the keyboard is handed to ContentHost with the target view, and
     * its handled flag is returned.
     */
    override fun onCommitContent(inputContentInfoCompat: InputContentInfoCompat,
                                  flags: Int, opts: Bundle?): Boolean {
        val target1 = target as android.view.View
        return when (kind) {
            else ->
                ContentHost.commitContent(target1, inputContentInfoCompat, flags, opts)
        }
    }
    /**
     * Always gives the title of the first tab, whatever tab is selected.
     */
    override fun getTitle2(): String {
        val target1 = target as TabbedScreen
        return when (kind) {
            else ->
                target1.getTabTitle(0)
        }
    }
    /**
     * The source is ignored; any state change just notifies the tracker's observer.
     */
    override fun onStateChanged(source: StateSource?) {
        val target1 = target as StateTracker
        when (kind) {
            else ->
                target1.observer.onChanged()
        }
    }
    /**
     * Kind 10 and the else branch use postValue, so their LiveData updates reach observers later
     * on the main thread; kinds 7 and 11 update their owner at once.
     */
    override fun onTimeChosen(time: ClockTime, german: Boolean) {
        when (kind) {
            10 -> {
                val target1 = target as TimeSelectionScreen
                target1.viewModel.time.postValue(time)
            }
            7 -> {
                val target1 = target as TimeSelection.Dialog
                // The german flag is stored as the owner's mode before the time is set, then the
                // owner refreshes and its listener, if there is one, is told.
                target1.owner.mode.set(german)
                target1.owner.setTime(time)
                target1.owner.refresh()
                target1.owner.listener?.onTimeChanged()
            }
            11 -> {
                val target1 = target as ConnectionRequestScreen.TimeCallback
                // The new time is set with false as the second argument, and the request is
                // rebuilt afterwards.
                target1.owner.requestParams.setTime(time, false)
                target1.owner.updateRequest()
            }
            else -> {
                val target1 = target as PushOptionsScreen
                val viewModel = target1.viewModel
                // Only interval subscriptions get the window check; any other subscription just
                // takes the new end time.
                if (viewModel.abo.value is IntervalPushAbo) {
                    val minInterval = MainConfig.instance.getInt("PUSH_MIN_INTERVALL_MINUTES", 5)
                    val maxInterval = MainConfig.instance.getInt("PUSH_MAX_INTERVALL_MINUTES", 120)
                    // When no start is set, the chosen time serves as the start.
                    val start = ClockTime((viewModel.start.value as ClockTime?) ?: time)
                    // An end before the start is treated as falling on the next day, so the start
                    // moves back 24 hours: start 23:00 and end 01:00 become a 120-minute span.
                    if (time.isBefore(start, false)) {
                        start.addHours(-24)
                    }
                    // A span above the configured maximum (default 120 minutes) or below the
                    // minimum (default 5) posts a start input of end minus that limit. For
                    // example, end 12:00 with a 150-minute span and a maximum of 120 posts 10:00.
                    // Only startInput is posted here, not start.
                    if (time.minutesSince(start) > maxInterval) {
                        val newStart = ClockTime(time)
                        newStart.addMinutes(-maxInterval)
                        viewModel.startInput.postValue(newStart)
                    } else if (time.minutesSince(start) < minInterval) {
                        val newStart = ClockTime(time)
                        newStart.addMinutes(-minInterval)
                        viewModel.startInput.postValue(newStart)
                    }
                }
                // The end time is posted in every case, after any start correction.
                viewModel.end.postValue(time)
            }
        }
    }
    override fun getKey(): String {
        val target1 = target as SmartLocationCandidate
        return when (kind) {
            else ->
                ShortcutType.keyOf(target1)
        }
    }
    override fun getViewNavigation(): ViewNavigation {
        val target1 = target as CallbackOwner
        return when (kind) {
            else ->
                target1.viewNavigation
        }
    }
    /**
     * When the arrow is not shown, a DispatchRunnable2 with kind 20 is posted to run later on the
     * view's UI thread. The orientation is set at once in both cases, and the bearing argument is
     * unused.
     */
    override fun onBearingChanged(bearing: Float, orientation: Float) {
        val target1 = target as ArrowView
        when (kind) {
            else -> {
                if (!target1.isShown) {
                    target1.post(DispatchRunnable2(target1, 20))
                }
                target1.setOrientation(orientation)
            }
        }
    }
    /**
     * The fragment argument must be a ListItem, or the cast fails.
     */
    override fun createAdapter(fragment: Any?): ItemPresenter {
        val target1 = target as ItemListScreen
        val fragment1 = fragment as ListItem
        return when (kind) {
            else ->
                DefaultItemPresenter(target1.requireContext(), fragment1)
        }
    }
    /**
     * The new screen is built from the current options description and the chosen group, then
     * shown through the screen's navigator with 7 as the second argument.
     */
    override fun onOptionGroupSelected(optionGroup: OptionUiGroup) {
        val target1 = target as OptionsScreen
        when (kind) {
            else -> {
                val screen = OptionsScreen.create(target1.optionsDescription.value as RequestOptions.Description, optionGroup, null)
                LiveDataUtils.getNavigator(target1)
                        .show(screen, 7)
            }
        }
    }
    /**
     * Every branch reads the result as a map of permission grants. Kinds 14, 16 and 17 go on only
     * if notification permission was granted and show a denied hint otherwise; the else branch
     * passes the whole map to the editor.
     */
    override fun onActivityResult(result: Any) {
        when (kind) {
            14 -> {
                val target1 = target as PushSubscribeFragment
                val grantResults = result as Map<String, Boolean>
                if (PermissionUtils.hasNotificationPermission(grantResults)) {
                    val abo: PushAbo? = target1.viewModel.createAbo()
                    if (abo != null) {
                        // The subscriber is created on first use and reused by later results on
                        // the same fragment.
                        if (target1.subscriber == null) {
                            target1.subscriber = PushSubscriber(target1.requireContext(), target1)
                        }
                        target1.subscriber!!.subscribe(abo, PushSubscribeHolder(target1))
                        val viewModel = target1.viewModel
                        // The tracking event is 1 for a new subscription and 2 for an existing
                        // one.
                        TrackingUtils.trackPushEvent(if (viewModel.isNew) 1 else 2, viewModel.abo.value as PushAbo)
                    }
                } else {
                    NotificationHints.showPermissionDenied(target1.view)
                }
            }
            16 -> {
                val target1 = target as PushEditScreen
                val grantResults = result as Map<String, Boolean>
                if (PermissionUtils.hasNotificationPermission(grantResults)) {
                    val abo: PushAbo? = target1.viewModel.createAbo()
                    if (abo != null) {
                        // Any exception while the subscription is set up becomes a push-error
                        // toast instead of propagating.
                        try {
                            val subscriber = PushSubscriber(target1.requireContext(), target1)
                            val dialog = ProgressDialog(target1.context)
                            // Cancelling the progress dialog reaches the subscriber through
                            // SubscriptionCancelListener.
                            dialog.setOnCancelListener(SubscriptionCancelListener(subscriber, 3))
                            subscriber.subscribe(abo, EditSubscribeCallback(target1, dialog))
                        } catch (e: Exception) {
                            UiUtils.showToast(target1.requireContext(), R.string.haf_error_push)
                        }
                    }
                } else {
                    NotificationHints.showPermissionDenied(target1.view)
                }
            }
            17 -> {
                val target1 = target as ConnectionDetailsScreen
                val grantResults = result as Map<String, Boolean>
                if (PermissionUtils.hasNotificationPermission(grantResults)) {
                    // Subscribes with the connection and request parameters kept on the screen.
                    target1.subscribePush(target1.pushConnection, target1.pushRequestParams)
                } else {
                    NotificationHints.showPermissionDenied(target1.view)
                }
            }
            else -> {
                val target1 = target as SmartLocationScreen
                val grantResults = result as Map<String, Boolean>
                val editor: SmartLocationEditor = target1.requireEditor()
                editor.onPermissionsResult(grantResults)
            }
        }
    }
    override fun applyMapStyle(style: MapStyle) {
        val target1 = target as GoogleMapComponent
        when (kind) {
            else ->
                GoogleMapComponent.applyMapStyle(target1, style)
        }
    }
    /**
     * Kind 0 passes every key and bundle on unchanged; kind 1 and the else branch ignore the key,
     * so every key is handled alike.
     */
    override fun onFragmentResult(key: String, result: Bundle) {
        when (kind) {
            0 -> {
                val target1 = target as FragmentResultScreen
                target1.handleResult(key, result)
            }
            1 -> {
                val target1 = target as RegionSelection
                when (key) {
                    else -> {
                        // A missing position defaults to -1 and is ignored; any other value must
                        // be a valid index into the adapter's regions.
                        val selectedPosition: Int = result.getInt("RESULT_SELECTED_POSITION", -1)
                        if (selectedPosition >= 0) {
                            val region: Region = target1.regionAdapter.regions[selectedPosition] as Region
                            target1.listener.onRegionSelected(region)
                        }
                    }
                }
            }
            else -> {
                val target1 = target as LocationSearchLauncher.Callback
                when (key) {
                    else -> {
                        // A cancelled search still calls onLocationChosen, with a null location
                        // and the result id (default 0). A result that is not cancelled but has no
                        // location calls nothing.
                        val resultId: Int = result.getInt("LocationSearch.ResultId", 0)
                        val searchCancelled = result.getBoolean("LocationSearch.Canceled")
                        if (searchCancelled) {
                            target1.onLocationChosen(null, resultId)
                        } else {
                            val searchResult = result.getLocation("LocationSearch.ResultLocation")
                            if (searchResult != null) {
                                target1.onLocationChosen(searchResult, resultId)
                            }
                        }
                    }
                }
            }
        }
     }
}
