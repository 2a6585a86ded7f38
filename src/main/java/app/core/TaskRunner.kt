/*
 * A Runnable whose run() picks one of many UI or data actions by an integer case and applies it to
 * its two stored arguments, casting each to the type that case expects. A caller must pair each
 * caseId with arguments of the matching types; a mismatch fails with a ClassCastException only
 * when run() executes. Several cases do not finish their work inside run(): they start a thread,
 * attach a task listener or post further Runnables through AppUtils.runOnUiThread, so effects may
 * follow after run() returns.
 */
package app.core

import android.app.ProgressDialog
import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.google.firebase.messaging.FirebaseMessaging

import de.talnolor.android.ActivityRequestHelper
import de.talnolor.android.TariffSearchActivity
import de.talnolor.app.menu.navigationactions.OnTime
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.menu.navigationactions.TariffSearch
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.Location
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocationHistoryStore
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.spf.R
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import de.talnolor.utils.toRequestError

/**
 * Runnable carrying two arguments; the action to run is selected by [caseId].
 *@param caseId used as case discriminator*/
class TaskRunner<T1,T2>(@JvmField val caseId: Int, @JvmField val T1: T1,
                        @JvmField val T2:T2) : Runnable{
    /**
     * Every branch reads T1 and T2 through unchecked casts, and the else branch receives every
     * caseId outside 0..17, negative values included.
     */
    override fun run() {
        when(caseId){
            // launchWhenStarted holds the Runnable until the owner is at least STARTED, and
            // lifecycleScope drops it if the owner is destroyed first.
            0-> (T1 as LifecycleOwner).lifecycleScope.launchWhenStarted { (T2 as Runnable).run() }
            // The token is fetched asynchronously: the listener passes a successful result to
            // setResult and otherwise passes the task's exception to setException.
            1-> (T1 as FirebaseMessaging).token.addOnCompleteListener { if (it.isSuccessful) (T2 as FirebaseTaskSource).setResult(it.result) else (T2 as FirebaseTaskSource).setException(it.exception!!) }
            // There are three outcomes: a needed request that may not be made shows an error toast
            // and finishes the activity; a needed request that is allowed is sent; with no request
            // needed, the result is shown at once.
            2->{
                // After the first cast, T2 is smart-cast, so canRequest is read without a second
                // cast; the else-if below depends on this check failing only through canRequest.
                if ((T2 as TariffSearchResult).requiresRequest && !T2.canRequest) {
                    UiUtils.showToast(T1 as TariffSearchActivity,(T1).getString(R.string.haf_error_caption), 1)
                    (T1).finish()
                }else if ((T2 as TariffSearchResult).requiresRequest){
                    // the follow-up request runs on its own thread
                    val requestTask = TariffRequestTask(
                        TariffRequest(T2.requestData),
                        T2,
                        TariffResponseHandler(T1 as TariffSearchActivity, T1.screenNavigation, true, null)
                    )
                    // The thread is started but never joined, so run() returns at once; the
                    // response goes to the TariffResponseHandler built with this activity and its
                    // screen navigation.
                    Thread(requestTask).start()
                }else {
                    val resultsFragment = TariffResultScreen()
                    resultsFragment.setResult((T2 as TariffSearchResult))
                    // The result screen's action view is enabled before it is shown.
                    resultsFragment.actionView.setEnabled(true)
                    (T1 as TariffSearchActivity).screenNavigation.showScreen(resultsFragment, TariffSearch, 12)

                }
            }
            3->{
                // toRequestError maps the exception to a request error so the formatter can
                // produce user-facing text for the helper's activity.
                val reqError = (T2 as Exception).toRequestError()
                val activity = (T1 as ActivityRequestHelper).activity
                UiUtils.showToast(activity, ErrorMessageFormatter.formatErrorForOutput(activity, reqError),1)
            }
            4->{
                val liveMapScreen = T1 as LiveMapScreen
                // The URL comes from the INFO_URL config entry, defaulting to empty, resolved
                // against the live map screen; T2 supplies the third argument as a String.
                val webScreen = WebContentScreen.newInstance(
                    UrlResolver.resolve(liveMapScreen, AppConfig.instance.get("INFO_URL", "")),
                    liveMapScreen.getString(R.string.haf_livemap_ontime),
                    T2 as String
                )
                liveMapScreen.screenNavigation.showScreen(webScreen, OnTime, 12)
            }
            5->{
                (T1 as SmartLocationHistoryStore).processItem((T2 as HistoryItem<*>))
            }
            // Only the hidden state changes anything; other states leave both containers as they
            // are, so this case never makes them visible again.
            6->{
                // hide both TRM containers for this state
                if ((T2 as TrmStateEvent).state == TrmStates.hiddenState) {
                    (T1 as FragmentActivity).findViewById<View>(de.talnolor.common.R.id.trm_main_container_top).setVisibility(View.GONE)
                    T1.findViewById<View>(de.talnolor.common.R.id.trm_main_container_bottom).setVisibility(View.GONE)
                }
            }
            7->{
                (T1 as FavoriteJourneysView.ConnectionLoadedCallback).run {
                    // The connection comes from the favourite journey together with its first
                    // section; it is marked highlighted if the highlighted flag is set or a
                    // highlight object exists.
                    owner.connectionView.setConnection(
                        (T2 as FavoriteJourney).getConnection(),
                        (T2).getSection(0),
                        -1,
                        (T2).getConnection().highlighted || (T2).getConnection().highlight != null,
                        false,
                        null,
                        "HomeFavoriteJourneysJourneyInfo",
                        null
                    )
                    // After the view is updated, a refresh of the same owner is posted to the UI
                    // thread.
                    AppUtils.runOnUiThread(FavoriteJourneysRefresh(owner, true, ""))
                }
            }
            8->{
                (T1 as MapViewModel.LocationCallback).onLocation(T2 as Location)
            }
            9->{
                (T1 as RequestErrorNotifier.ErrorCallback).owner.context?.let { UiUtils.showToast(it, ErrorMessageFormatter.formatErrorForOutput(it, (T2 as RequestError))) }
            }
            10->{
                (T1 as LocationSelection).onLocationSelected.invoke(T2 as Location)
            }
            11->{
                    val abo: ConnectionPushAbo? =
                        PushAboStore.getInstance().findAbo(T2 as ConnectionData)
                    // A stored abo whose isNavigationAbo() is true sends a request by its id; if
                    // there is no abo, or it is another kind, nothing happens.
                    if (abo != null && abo.isNavigationAbo()) {
                        PushAboRequest((T1 as NavigationAboHandler).context).execute(
                            abo.getId(), AppHelpers()
                        )
                    }
            }
            12->{
                (T2 as SectionRangeListener).onSectionRange(
                        (T1 as SectionRangeSource).fromIndex,
                        (T1 as SectionRangeSource).toIndex
                    )
            }
            13 -> {
                (T1 as ExternalLinkTaxiBookingViewModel).startConnectionSearch(T2 as ConnectionRequestParams)
            }
            14-> {
                (T1 as InputScreen).run {
                            // The action control is re-enabled only if it exists, and then the
                            // message in T2 is shown as a short toast.
                            actionControl?.setEnabled(true)
                            Toast.makeText(context, T2 as CharSequence, Toast.LENGTH_SHORT)
                                .show()

                }
            }
            15->{
                (T1 as SubscriptionEditScreen).aboManager.saveAbo(T2 as SubscriptionAbo, false)

                val fragment_push = PushSubscribeFragment
                    .newInstance(FragmentHelper.hostOf(T1 as SubscriptionEditScreen), "pushSubscriptionListScreen.subscriptionComplete")

                AppHelpers.getNavigator((T1 as SubscriptionEditScreen)).showScreen(fragment_push, Push, 7)
            }
            16->{
                (T1 as ConnectionDetailsScreen).subscribePushWithProgress(T2 as ConnectionData)
            }
            17->{
                (T1 as PushProgressCallback).owner.requireContext().let {
                    (T2 as ProgressDialog).setMessage(it.getString(
                            R.string.haf_pushdialog_set_connection_alert
                        )
                    )
                }
                (T2 as ProgressDialog).show()
            }
            else->{
            // ERR_NO_PROVIDER posts a TaskRunnable with case 17 and the GPS-not-found message,
            // PERMISSION_DENIED posts a permission request callback, and any other type posts the
            // missing-permission message.
            when(T2 as ILocationServiceListener.ErrorType){
                ILocationServiceListener.ErrorType.ERR_NO_PROVIDER -> {
                    val fragment = (T1 as NearbyLocationsScreen.LocationErrorCallback).owner
                    AppUtils.runOnUiThread(
                        TaskRunnable(17,
                        fragment, fragment.requireContext().getString(R.string.haf_gps_not_found)))
                }
                ILocationServiceListener.ErrorType.PERMISSION_DENIED ->
                    AppUtils.runOnUiThread(SimpleRequestPermissionCallback((T1 as NearbyLocationsScreen.LocationErrorCallback).owner, true, 1))
                else -> {
                    val fragment = (T1 as NearbyLocationsScreen.LocationErrorCallback).owner
                    AppUtils.runOnUiThread(TaskRunnable(17,
                        fragment, fragment.requireContext().getString(R.string.haf_nearby_locations_missing_permission)))
                }
            }
            }
        }
    }
}
