/*
 * Runs one of many deferred actions, chosen by the integer type, and casts target and argument to
 * whatever that branch needs. The caller must pair each type code with matching objects, or the
 * cast fails with a ClassCastException when the runnable runs. Any type outside 0 to 17 falls to
 * the final branch, which treats target as a CurrentPositionResolver.
 */
package app.core

import android.app.ProgressDialog
import android.app.job.JobParameters
import android.view.MenuItem
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import de.talnolor.android.ParameterHandler
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.data.Location
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.maps.NetworkMapService
import de.talnolor.spf.R
import de.talnolor.ui.bottomnavigation.BottomNavigationBar
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.DisableableViewPager
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import java.util.HashMap

class DispatchRunnable(
    val type: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {

    override fun run() {
        when (type) {
            0 -> FragmentStrictMode.onPolicyViolation(argument as Violation)
            1 -> {
                val service = target as JobInfoSchedulerService
                val parameters = argument as JobParameters
                // Passing false tells the job scheduler not to reschedule this job.
                service.jobFinished(parameters, false)
            }

            2 -> ParameterHandler.processParameters(target as ParameterHandler, argument as HashMap<*, *>)
            3 -> {
                val action = target as MenuAction
                val item = argument as MenuItem
                // Copies both flags from the action, so the menu item mirrors its current state.
                item.isEnabled = action.isEnabled
                item.isVisible = action.isVisible
            }

            4 -> GoogleMapComponent.runInOrder(target as Runnable, argument as Runnable)
            5 -> {
                val data = target as MutableLiveData<Any>
                // This assigns the value directly rather than posting it, so the runnable must run
                // on the main thread.
                data.value = argument
            }

            6 -> {
                val mapService = target as NetworkMapService
                val code = argument as ErrorCode
                // Every registered listener gets the error before the loading flag is cleared.
                for (listener in mapService.listeners) {
                    listener.onError(code)
                }
                NetworkMapService.setLoading(mapService, false)
            }

            7 -> (target as JourneyTracker.Listener).onResult(false, argument as JourneyTracker.Result)
            8 -> (target as RouteInputHost).searchInput.setQuery(argument as CharSequence?)
            9 -> {
                val hostFragment = target as PagerHost
                val viewPager = argument as DisableableViewPager
                // ViewPager indices start at zero, so the first page (0) is passed as 1.
                hostFragment.pageIndicator.setPosition(viewPager.currentItem + 1)
            }

            10 -> (target as TariffScreen).callback.onTariffRequest(argument as TariffRequestParams?)
            11 -> {
                val ticketHost = target as TicketHostFragment
                val uri = argument as String
                val url = UrlTemplate.resolveUrl(ticketHost.requireContext(), uri)
                val ticketWebScreen = TicketWebScreen.newInstance(url, "", "", null, null, false)
                AppHelpers.getNavigator(ticketHost).showScreenForAction(ticketWebScreen, null, 7)
            }

            12 -> {
                val navigationBar = target as BottomNavigationBar
                val liveData = argument as LiveData<*>
                // observeForever registrations stay until removed, so the old source is
                // unsubscribed before it is swapped out, but only while the bar is attached.
                if (navigationBar.isAttachedToWindow) {
                    navigationBar.liveData?.removeObserver(navigationBar.observer)
                }
                // The source is replaced even when the bar is detached; observation starts here
                // only if the bar is attached.
                navigationBar.liveData = liveData
                if (navigationBar.isAttachedToWindow) {
                    navigationBar.liveData.observeForever(navigationBar.observer)
                }
            }

            13 -> (target as PushListHost).setItems(argument as List<Nothing>)
            14 -> {
                val pushHost = target as PushMessageHost
                val intentExtras = argument as IntentExtras
                val listFragment = PushMessageListFragment.newInstance(intentExtras)
                AppHelpers.getNavigator(pushHost).showScreenForAction(listFragment, Push, 7)
            }

            15 -> {
                val deleteHandler = target as PushDeleteHandler
                val progressDialog = argument as ProgressDialog?
                progressDialog!!.setMessage(deleteHandler.context.getString(R.string.haf_pushdialog_delete_connection_alert))
                progressDialog.show()
            }

            16 -> {
                val details = target as ConnectionDetailsScreen
                val extras = argument as IntentExtras?
                details.subscribeConnectionPush(extras?.getId())
            }

            17 -> {
                val listener = target as ConnectionDetailsScreen.SaveClickListener
                val connection = argument as Connection?
                val pushEnabled =
                    FeatureFlags.INSTANCE.isFeatureEnabled(1) && PushRepository.getInstance().supportsPush(connection) && !listener.screen.quickactions!!.readOnly
                var offlineEnabled = false
                if (FeatureFlags.INSTANCE.isOfflineSupported()) {
                    val storage = ConnectionStorage.getInstance(listener.screen.requireContext())
                    // The saved-list check holds the storage's lock. Offline saving is offered
                    // only for unsaved connections that are not a single PublicSection. For
                    // example, a saved connection gives false, a one-section public connection
                    // gives false and an unsaved two-section connection gives true.
                    if (!synchronized(storage) { storage.savedConnections.contains(connection) } && (connection!!.sectionCount != 1 || connection.getSection(
                            0
                        ) !is PublicSection)
                    ) {
                        offlineEnabled = true
                    }
                }
                val runnable = SaveConnectionRunnable(connection, listener, pushEnabled, offlineEnabled)
                // Both flags are computed here, and the dialog work is then handed to the UI
                // thread.
                AppUtils.runOnUiThread(runnable)
            }

            else -> {
                val resolver = target as CurrentPositionResolver
                // A cancelled resolver delivers nothing. A non-cancelled one passes the location,
                // which may be null, along with its tag.
                if (!resolver.cancelled) {
                    resolver.listener.onLocationResolved(argument as Location?, resolver.tag)
                }
            }
        }
    }
}
