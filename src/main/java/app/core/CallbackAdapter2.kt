/*
 * Adapts single events from many UI and platform callback interfaces to one specific target
 * object. Each override casts `target` to the type that callback expects and forwards the event to
 * it, so a target of the wrong type fails with ClassCastException. In `onNetworkMapSelected`,
 * `apply` and `onActivityResult`, `kind` picks the branch and so the expected target type. The
 * other overrides ignore `kind`. No state is kept beyond the two constructor values, so one
 * instance can be called repeatedly in any order.
 */
package app.core

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.arch.core.util.Function
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.data.history.FilteredHistoryRepository
import de.talnolor.data.history.SmartLocation
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.positioning.BearingProvider
import de.talnolor.shortcuts.ShortcutType
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.StationTableOptionDescriptionProvider
import de.talnolor.utils.StringUtils
import de.talnolor.utils.putLocation
import de.talnolor.utils.material.SnackbarUtils
import kotlin.math.max
import kotlinx.coroutines.launch

/**
 * Implements several callback interfaces at once; [kind] selects the behaviour where one
 * callback serves several targets.
 */
class CallbackAdapter2(val target: Any, val kind: Int) :
    ActivityResultCallback<Any?>,
    DateTimeInput.Listener,
    OnApplyWindowInsetsListener,
    ScreenActions.Action,
    KeyProvider,
    de.talnolor.maps.floorchooser.FloorChooser.Listener,
    NetworkMapListView.MapClickListener,
    BearingProvider.BearingChangeListener,
    Executable,
    de.talnolor.tooltip.TooltipWindows.Trigger,
    TalnolorDialogFragment.BackHandler,
    NearbyLocationsView.OnLocationClickListener,
    Function<Any?, Any?>,
    NetworkMapListView.OnNetworkMapSelectedListener {

    /**
     * Kind 0 passes the selection on to the list view's own listener. Any other kind treats the
     * target as an overview screen and opens a new `NetworkMapScreen` showing the selected map.
     */
    override fun onNetworkMapSelected(map: NetworkMap?) {
        when (kind) {
            0 -> {
                val listView = target as NetworkMapListView
                if (map != null) {
                    // A null selection is dropped here, and nothing happens if the list view has
                    // no listener set.
                    listView.networkMapSelectedListener?.onNetworkMapSelected(map)
                }
            }
            else -> {
                val overview = target as NetworkMapOverviewScreen
                val screen = NetworkMapScreen()
                val bundle = Bundle()
                val serializer = NetworkMap.serializer()
                // The map travels to the new screen as a JSON-backed parcelable under
                // "EXTRA_NETWORK_MAP", built with its kotlinx serializer.
                bundle.putParcelable(
                    "EXTRA_NETWORK_MAP",
                    JsonParcel(JsonParcel.Payload.FromSerializableX(map!!, serializer))
                )
                screen.arguments = bundle
                overview.provideTalnolorViewNavigation().navigate(null, FragmentProvider(screen))
            }
        }
    }

    /**
     * Each kind returns something different: 0 a filtered history list, 1 a Boolean, 2 the
     * converter's output, 3 a formatted string, and any other kind a stop location or null.
     */
    override fun apply(input: Any?): Any? {
        return when (kind) {
            0 -> (target as FilteredHistoryRepository).filter(input as List<Nothing>)
            1 -> {
                val helper = target as StationTableFilterHelper
                // The result is true only when options are non-null, the
                // "STATION_TABLE_HIDE_SELECTED_OPTIONS" flag is off (it counts as off when
                // absent), and the description provider finds at least one option. For example,
                // null options give false.
                val options = input as StationTableOptions?
                !(options == null || MainConfig.instance.getBoolean("STATION_TABLE_HIDE_SELECTED_OPTIONS", false)
                        || OptionDescriptionView.countOptions(
                    StationTableOptionDescriptionProvider(helper.context, options)
                ) == 0)
            }
            2 -> {
                target as ResultConverter
                target.convert(input as ResultEntry)
            }
            3 -> {
                target as ConnectionSubscriptionScreen
                val pd = input as SubscriptionPart
                // The negative-subscription string resource is formatted with the part's
                // description as its argument.
                target.getString(R.string.haf_connection_subscription_sub_negative, pd.partDescription)
            }
            else -> {
                // Gives null when there is no journey data or stop list, or when the position is
                // outside 0 until the stop count, or when the stop's departureTime is negative.
                // With 5 stops, position 5 gives null, and position 2 gives a location only if
                // that stop's departureTime is at least 0.
                val result = (target as JourneyViewModel).journeyData.value?.allStops?.let { allStops ->
                    val position = input as Int
                    if (position >= 0 && position < allStops.getStopCount()) {
                        allStops.getStop(position).takeIf { it.departureTime >= 0 }?.location
                    } else null
                }
                result
            }
        }
    }

    /**
     * Sends the clicked location back as a fragment result under
     * "NearbyLocationsScreen.RESULT_LOCATION", keyed by the request key from the screen's
     * "ARG_REQUEST_KEY" argument.
     */
    override fun onLocationClick(location: Location?) {
        target as NearbyLocationsScreen
        val bundle = Bundle()
        bundle.putLocation("NearbyLocationsScreen.RESULT_LOCATION", location)
        FragmentResultManager.instance.setFragmentResult(
            target.requireArguments().getString("ARG_REQUEST_KEY", ""),
            bundle
        )
    }

    override fun onDateTimeSet(time: ClockTime?, isDeparture: Boolean) {
        val viewModel = (target as DateTimeScreen).getTimeViewModel()
        val selection = TimeSelection(time, isDeparture)
        // The update runs in the view model's scope, so it is cancelled when the view model is
        // cleared.
        viewModel.viewModelScope.launch(block = TimeSelectionUpdate(viewModel, selection, null))
    }

    override fun onDialogResult(confirmed: Boolean) {
        val listener = target as BackConfirmingScreen
        // A cancelled dialog changes nothing. The flag is set before `handleBackAction` runs, so
        // that call already sees the back action as confirmed.
        if (confirmed) {
            listener.backConfirmed = true
            listener.handleBackAction()
        }
    }

    override fun getKey(): String {
        return ShortcutType.createKey(target as SmartLocation)
    }

    /**
     * Kind 0 handles a document pick, 6 permissions for a dialog fragment, 7 a web file chooser,
     * and 17 the notification permission for a connection subscription. Every other kind treats
     * the result as text for a text-entry screen.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                target as DocumentPicker
                val ar = result as ActivityResult
                if (ar.resultCode == Activity.RESULT_OK) {
                    val data = ar.data
                    // When the result is OK but carries no data URI, the target's `defaultUri` is
                    // reported instead.
                    val pdfUri = data?.data ?: target.defaultUri
                    target.callback.onDocumentPicked(pdfUri)
                } else {
                    target.callback.onCancelled()
                }
            }
            6 -> (target as TalnolorDialogFragment).onPermissionsResult(result as Map<String, Boolean>)
            7 -> {
                val chooser = target as WebFileChooser
                // A null URI is passed to the web callback as null, and any other URI as a
                // one-element array.
                val uri = result as Uri?
                chooser.filePathCallback?.onReceiveValue(if (uri != null) arrayOf(uri) else null)
            }
            17 -> {
                val screen = target as ConnectionDetailsScreen
                val permissions = result as Map<String, Boolean>
                // Both a current connection and a granted notification permission are needed.
                // Otherwise only a permission-denied snackbar is shown.
                if (screen.getConnection() != null && PermissionUtils.hasNotificationPermission(permissions)) {
                    val connection = screen.getConnection()
                    // If a subscription already exists, the user is first asked in a dialog that
                    // describes it. Otherwise the connection is subscribed straight away.
                    if (screen.conSubscription != null) {
                        AlertDialog.Builder(screen.requireContext())
                            .setTitle(R.string.haf_pushdialog_set_connection_alert)
                            .setMessage(StringUtils.getConSubscriptionMessage(screen.requireContext(), screen.conSubscription))
                            .setPositiveButton(R.string.haf_ok, DialogClickAdapter(2, screen, connection))
                            .setNegativeButton(R.string.haf_cancel, DialogCancelAdapter(1)).show()
                    } else {
                        screen.subscribeConnection(connection)
                    }
                } else {
                    SnackbarUtils.showPermissionDenied(screen.view)
                }
            }
            else -> {
                val screen = target as TextEntryScreen
                // A null result leaves the field's current text unchanged.
                val text = result as String?
                if (text != null) {
                    screen.textField.setText(text)
                }
            }
        }
    }

    /**
     * Applies the system-bar and keyboard insets to the view's margins and to the toolbar's top
     * padding, then returns CONSUMED so no insets are left to pass on.
     */
    override fun onApplyWindowInsets(view: View, compat: WindowInsetsCompat): WindowInsetsCompat {
        val toolbar = target as Toolbar
        val insets = compat.getInsets(WindowInsetsCompat.Type.systemBars())
        val imeInsets = compat.getInsets(WindowInsetsCompat.Type.ime())
        // The cast requires the view's layout params to support margins.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        // The bottom margin is the larger of the navigation bar and the keyboard. For example, a
        // bar of 48 and a keyboard of 800 give 800. The top margin stays 0 because the top inset
        // becomes toolbar padding instead.
        layoutParams.setMargins(insets.left, 0, insets.right, max(insets.bottom, imeInsets.bottom))
        view.layoutParams = layoutParams
        toolbar.setPadding(toolbar.paddingLeft, insets.top, toolbar.paddingRight, toolbar.paddingBottom)
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Accuracy is ignored; only the bearing is stored on the component.
     */
    override fun onBearingChanged(bearing: Float, accuracy: Float) {
        (target as MapPositionComponent).bearing = bearing
    }

    override fun run(): Boolean {
        val screen = target as ActionScreen
        val activity = screen.requireActivity()
        // The task is launched in the hosting activity's lifecycle scope rather than the screen's,
        // so it is tied to the activity's lifetime.
        activity.lifecycleScope.launch(block = ActionScreen.ActionTask(screen, null))
        return false
    }

    override fun onFloorSelected(floor: Floor) {
        GoogleMapComponent.applyFloor(target as GoogleMapComponent, floor)
    }

    override fun execute(): Any? {
        return (target as ValueLoader).load()
    }
}
