/*
 * Runs one deferred task chosen by kind, casting first and second to the types that branch
 * expects, so a wrong pairing fails with a ClassCastException only when run() is called. Branches
 * forward to another object's methods, post follow-up actions to the main thread, or report a
 * result. Kind 1 logs and rethrows a fragment strict-mode violation. Any kind not listed runs
 * first as a Runnable and then releases second as a Semaphore, so a thread blocked on that
 * semaphore continues.
 */
package app.core

import android.app.ProgressDialog
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import android.graphics.Bitmap
import android.util.Log
import de.talnolor.android.DialogPresenter
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import org.json.JSONObject
import java.nio.charset.StandardCharsets
import java.util.concurrent.Semaphore

class DeferredAction(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            // Hands the loaded typeface to the font callback.
            0 -> (first as ResourcesCompat.FontCallback).onFontRetrieved(second as Typeface)

            1 -> {
                val violation = second as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in ${first as String}", violation)
                // Rethrowing makes the violation escape run() on whatever thread executes this
                // action.
                throw violation
            }

            2 -> (second as DownloadResult).run {
                try {
                    // Calls blockingDownload on first through reflection with access checks off
                    // and stores the returned Bitmap. A missing method, a non-Bitmap result or an
                    // error thrown inside the call (wrapped by invoke) is stored as the exception
                    // instead.
                    setResult(first!!.javaClass.getMethod("blockingDownload").also { it.isAccessible = true }.invoke(first) as Bitmap)
                } catch (e: Exception) {
                    setException(e)
                }
            }

            // The created dialog is kept on the presenter before it is shown.
            3 -> (first as DialogPresenter).run {
                (second as AlertDialog.Builder).create().also { dialog = it }.show()
            }

            4 -> GoogleMapComponent.handleMapEvent(first as GoogleMapComponent, second as MapEvent)
            5 -> (first as RequestTask).run {
                // An earlier request is cancelled and cleared first, so its listener gets no
                // results from a superseded query.
                request?.let {
                    it.cancel(listener)
                    request = null
                }
                // The new query uses the text in second as its search term and is stored before
                // fetching, so a later run can cancel it.
                val query = QueryBuilder.create(
                    service, provider.getName(), second as String,
                    profile.getServiceAreaQuery(),
                )
                request = query
                query.fetchData(listener)
            }

            6 -> (first as StyleLoader).run {
                try {
                    val url = UrlTemplate.resolveUrl(styleUrl, second as String)
                    // The fetched bytes are read as UTF-8 JSON; optString with a null fallback
                    // leaves style or ld null when its key is missing.
                    val result = HttpClient.execute(url, TalnolorDataTypes.HttpMethod.GET, null, 12)
                    val json = JSONObject(String(result, StandardCharsets.UTF_8))
                    style = json.optString("style", null)
                    ld = json.optString("ld", null)
                    readConfig(json)
                    // When attached, action 11 is posted to the main looper. Otherwise the current
                    // listener is swapped for a fresh Listener and the old one is handed to action
                    // 12 on the UI thread.
                    if (isAttached()) {
                        Handler(Looper.getMainLooper()).post(SingleTargetAction(this, 11))
                    } else {
                        val l = listener
                        listener = Listener()
                        AppUtils.runOnUiThread(TwoTargetAction(12, this, l))
                    }
                    loading = false
                } catch (e: Exception) {
                    // loading is cleared on both the success and the failure path.
                    Log.e("StyleLoader", "Style could not be loaded", e)
                    loading = false
                }
            }
            7 -> (first as JourneyTracker.State).run {
                // A stop requested while this action waited wins over the update.
                if (stopRequested) {
                    stop()
                } else {
                    isActive = false
                    update(false, (second as JourneyTracker.Event))
                }
            }

            // Dismisses the progress dialog and closes navigation; if a pendingUrl is set, an
            // empty Bundle is then sent as the fragment result under that key.
            8 -> (first as RouteHolder).run {
                (second as ProgressDialog).dismiss()
                LiveDataUtils.getNavigation(screen).close()
                screen.pendingUrl?.let { FragmentResultManager.instance.setFragmentResult(it, Bundle()) }
            }

            9 -> (first as SearchView).run {
                // The view's intent extras are forwarded through a ViewAction posted on its own
                // handler.
                handler.post(ViewAction(this, second as IntentExtras, 1))
            }

            // Pairs the consumer with the holder in action 18 on the main looper.
            10 -> Handler(Looper.getMainLooper()).post(
                TwoTargetAction(18, first as ConfigurationConsumer, second as ConfigurationHolder)
            )
            11 -> (first as ConnectionDetailsScreen).run {
                val connection = second as Connection
                // all() over an empty range is true, so a connection with zero sections counts as
                // walk-only and gets no map update.
                val onlyHasWalkSections = (0 until connection.sectionCount).all {
                    connection.getSection(it) is WalkSection
                }
                // Work proceeds only when feature 1 is enabled, a map view exists, and at least
                // one section is not a WalkSection.
                if (FeatureConfig.instance.isEnabled(1) && mapView != null && !onlyHasWalkSections) {
                    AppUtils.runOnUiThread(PairedAction(16, this, connection))
                }
            }

            else -> (first as Runnable).run {
                // The semaphore is released only after the runnable returns, so a waiter resumes
                // once the work is done.
                run()
                (second as Semaphore).release()
            }
        }
    }
}
