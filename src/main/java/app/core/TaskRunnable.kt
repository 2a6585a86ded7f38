/*
 * Lets many small, unrelated jobs be posted as a single Runnable type. In run, the integer kind
 * picks a branch, and that branch casts target and argument to the types it expects. Some branches
 * do their work in place: updating views, setting LiveData, or formatting a JSON request log.
 * Others hand off to another thread: the connection search posts its result or failure to the UI
 * thread, and the connection-details branch starts a background task. Each caller must pair a kind
 * with matching target and argument types. A mismatch throws ClassCastException only when run
 * executes, not when the task is constructed.
 */
package app.core

import android.app.ProgressDialog
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.core.util.Consumer
import androidx.window.embedding.SplitInfo
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.ConnectionLoader
import de.talnolor.android.MapResultHandler
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.logger.RequestLogEntry
import org.json.JSONException
import org.json.JSONObject
import java.util.Vector

/**
 * Runs one of several small tasks; [kind] selects the task, [target] and [argument] are its inputs.
 */
class TaskRunnable(val kind: Int, val target: Any, val argument: Any?) : Runnable {

    override fun run() {
        // Any kind outside 0 to 17, including negative values, reaches the else branch, which
        // treats target as a CurrentPositionResolver.
        when (kind) {
            // The argument must be non-null, because the cast to a non-null List fails on null.
            0 -> (target as Consumer<List<SplitInfo>>).accept(
                argument as List<SplitInfo>
            )
            // Unlike kind 0, the map argument may be null here.
            1 -> MapResultHandler.applyResult(
                target as MapResultHandler,
                argument as HashMap<String?, HashMap<String, Int>>?
            )
            2 -> {
                val loader = target as ConnectionLoader
                val params = argument as ConnectionRequestParams
                var connection: Connection?
                try {
                    connection = ConnectionSearch.search(loader.context, params)
                } catch (t: Throwable) {
                    // Catching Throwable covers errors as well as exceptions. The progress dialog
                    // is dismissed, the failure handler is posted to the UI thread, and return
                    // skips the success post below.
                    loader.progressDialog.dismiss()
                    AppUtils.runOnUiThread(DispatchRunnable3(loader, 3))
                    return
                }
                // The result connection is always assigned when this line is reached, but it is null if the
                // search itself returned null.
                AppUtils.runOnUiThread(UiTaskRunnable(loader, connection, params, 0))
            }
            3 -> {
                // Kind 3 fills requestText for a log entry, and postValue lets this run off the
                // main thread.
                val entry = target as RequestLogEntry
                val logViewModel = argument as RequestLogViewModel
                // Pretty-print the JSON part that follows the first "{" of the request body
                val jsonPart = entry.requestBody?.let { body ->
                    val split = entry.requestBody!!.split("{").toTypedArray()
                    // Only the first "{" matters, because rest is cut at the length of split[0].
                    // For example, "POST /a {\"x\":1}" gives split[0] = "POST /a " and rest =
                    // "{\"x\":1}", producing "POST /a " followed by a newline and the JSON
                    // indented by 2. A body with no "{" yields a single-element split and falls to
                    // null.
                    if (split.size >= 2) {
                        val rest =
                            body.substring(split[0].length, body.length)
                        try {
                            "${split[0]}\n${JSONObject(rest).toString(2)}"
                        } catch (ex: JSONException) {
                            // If rest is not a valid JSON object (for example, text after the
                            // closing brace), the formatted form is dropped.
                            null
                        }
                    } else {
                        null
                    }
                }
                // Falls back to the raw body, or to an empty string when the entry has no body.
                logViewModel.requestText.postValue(jsonPart ?: entry.requestBody ?: "")
            }
            // Kind 4 installs or clears a dialog back handler.
            4 -> {
                val dialogFragment = target as TalnolorDialogFragment
                val backHandler = argument as TalnolorDialogFragment.BackHandler?
                val callback = dialogFragment.backCallback
                callback.backAction = backHandler
                // The callback is enabled only when a handler is given and the fragment is
                // resumed, so a null handler leaves back presses to other callbacks.
                callback.isEnabled = backHandler != null && dialogFragment.isResumed
                // Registering with the fragment as lifecycle owner ties the callback to the
                // fragment's lifecycle in the dispatcher.
                dialogFragment.requireActivity().onBackPressedDispatcher.addCallback(
                    dialogFragment,
                    dialogFragment.backCallback
                )
            }
            // Runs the argument string as JavaScript in the loaded page through a javascript: URL.
            5 -> (target as WebContentScreen).webView.loadUrl("javascript:${argument as String}")
            // Wraps the argument in an Event and sets it synchronously, which LiveData.setValue
            // requires to happen on the main thread.
            6 -> (target as MutableLiveData<Any>).value = Event(argument)
            7 -> {
                val callback = target as ConnectionReloader.ResultCallback
                val connection = argument as Connection
                // The connection is stored before onConnectionChanged fires, so listeners read the
                // new value.
                callback.outer.consumer.setConnection(connection)
                callback.outer.consumer.onConnectionChanged(connection)
            }
            8 -> (target as TripEventHandler).handle(argument as TripEvent)
            9 -> {
                val fragment = target as TaxiBookingFragment
                val location = argument as Location
                // If the fragment's view is already gone, the location is dropped without error.
                val view = fragment.view
                if (view != null) {
                    view.findViewById<TextView>(R.id.text_input_start)?.text = location.name
                }
            }
            10 -> {
                val screen = target as TicketProductListScreen
                val list = argument as MutableList<TicketProductListScreen.ListEntry>
                // A non-empty list gets click handling; long-click is added only for listType 1.
                if (list.size > 0) {
                    screen.listView.setOnItemClickListener(screen.ItemClickListener())
                    if (screen.listType == 1) {
                        screen.listView.onItemLongClickListener = screen.ItemLongClickListener()
                    }
                } else {
                    // An empty list gets one placeholder entry with index -1 and no click
                    // listeners. The text is the topseller message for listType 0 and the
                    // favorites message otherwise. Note that the caller's list is modified.
                    val resources = screen.requireContext().resources
                    val emptyTextRes = if (screen.listType == 0) {
                        de.talnolor.spf.R.string.haf_ticket_topseller_empty
                    } else {
                        de.talnolor.spf.R.string.haf_ticket_favorites_empty
                    }
                    list.add(TicketProductListScreen.ListEntry(resources.getString(emptyTextRes), -1))
                }
                screen.listView.adapter = TicketProductListScreen.EntryAdapter(screen.context, list)
            }
            11 -> {
                val screen = target as PushSubscriptionDetailsScreen
                val intentExtras = argument as IntentExtras
                PushAboAction(intentExtras, null)
                    .execute(screen.requireActivity(), screen.provideTalnolorViewNavigation())
            }
            12 -> {
                val screen = target as PushSubscriptionScreen
                val intentExtras = argument as IntentExtras
                // The subscription is stored first, then the completion screen is created in the
                // same scope as this screen and shown.
                screen.viewModel.storeSubscription(intentExtras, false)
                val completeScreen = ScopedScreen.create(
                    ViewModelScopes.getScope(screen),
                    "pushSubscriptionListScreen.subscriptionComplete"
                )
                screen.provideTalnolorViewNavigation().show(completeScreen, Push, 7)
            }
            13 -> {
                val helper = target as PushSetupHelper
                val progressDialog = argument as ProgressDialog
                // Kind 13 only sets the message and shows the dialog; dismissing it is left to
                // other code.
                progressDialog.setMessage(
                    helper.fragment.requireContext()
                        .getString(de.talnolor.spf.R.string.haf_pushdialog_set_connection_alert)
                )
                progressDialog.show()
            }
            14 -> {
                val screen = target as ConnectionDetailsScreen
                val connection = argument as Connection
                // The dialog is only created here and passed, with the screen and connection, to
                // the background task with kind 4.
                val dialog = ProgressDialog(screen.requireContext())
                ConcurrencyUtils.runOnBackgroundThread(BackgroundTaskRunnable(screen, connection, dialog, 4))
            }
            15 -> {
                val callback = target as PushSetupCallback
                val dialog = argument as ProgressDialog
                // On push setup success, a short snackbar is shown, the progress dialog is
                // dismissed and the push state is refreshed.
                val view = callback.outer.contentView
                Snackbar.make(
                    view,
                    view.resources.getText(de.talnolor.spf.R.string.haf_push_setup_success),
                    Snackbar.LENGTH_SHORT
                ).show()
                dialog.dismiss()
                callback.outer.refreshPushState()
            }
            16 -> {
                val screen = target as ContentLoadingScreen
                val message = argument as CharSequence
                // Cancelling the dialog and pressing its back button both hand control to
                // screen-specific handlers. The content container is emptied before the dialog
                // appears.
                val dialog = AlertDialog.Builder(screen.requireContext())
                    .setTitle(screen.resources.getString(de.talnolor.spf.R.string.haf_error_caption))
                    .setMessage(message).setCancelable(true).setOnCancelListener(DialogCancelHandler(screen, 1))
                    .setPositiveButton(R.string.haf_back, DialogClickHandler(screen, 6)).create()
                screen.contentContainer?.removeAllViews()
                dialog.show()
            }
            17 -> {
                val screen = target as ListSearchScreen
                val text = argument as CharSequence
                // Shows the message, replaces the results with an empty Vector, refreshes the list
                // and ends the loading state.
                screen.messageView.setText(text)
                val adapter = screen.resultAdapter
                adapter.items = Vector()
                adapter.refresh()
                screen.setLoading(false)
            }
            else -> {
                // With a known position and a live resolver, the position is converted to a
                // Location and delivered on the UI thread through DispatchRunnable kind 18.
                val currentPositionResolver = target as CurrentPositionResolver
                val geoPositioning = argument as GeoPositioning?
                if (!currentPositionResolver.isCancelled && geoPositioning != null) {
                    AppUtils.runOnUiThread(
                        DispatchRunnable(
                            18, currentPositionResolver, CurrentPositionResolver.toLocation(
                                currentPositionResolver.context,
                                geoPositioning
                            )
                        )
                    )
                } else {
                    val request = LocationRequestHelper(
                        currentPositionResolver.locationService,
                        LocationPermissionChecker(currentPositionResolver.context),
                        currentPositionResolver.listener,
                        IndexedCallback(6)
                    )
                    // Otherwise a new location request is built, but it is started only if the
                    // resolver was not cancelled, so a cancelled resolver with no position gets
                    // nothing.
                    if (!currentPositionResolver.isCancelled) {
                        request.start(currentPositionResolver.context)
                    }
                }
            }
        }
    }
}
