/*
 * Loads route path, details and elevation for one section on a background thread and reports the
 * outcome to an optional callback. onPreExecute runs first and records a failure reason and the
 * query state. doInBackground skips all work once a reason is set; otherwise it builds and runs
 * one request and writes the parsed parts into the section. onPostExecute then maps the boolean
 * result and the stored reason to the callback.
 */
package app.core

import android.content.Context
import android.os.AsyncTask
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIGisRoute
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_GisRoute
import de.talnolor.utils.AppUtils

@Suppress("DEPRECATION")
class RouteLoadTask(
    private val context: Context,
    private val source: ReconstructionResult,
    private val index: Int,
    private val dataSource: ConSectionBase,
    private val callback: LoadDataCallback?
) : AsyncTask<Void, Void, Boolean>() {

    /**
     * Query state of the section at index; it is filled in onPreExecute and sent in the request.
     */
    private var request: String? = null
    /**
     * Set by the onPreExecute checks or by a failure in doInBackground; a non-null value makes the
     * task report an error.
     */
    private var error: LoadError.Reason? = null

    override fun doInBackground(vararg params: Void?): Boolean {
        // A reason from onPreExecute means no request is sent.
        if (error != null) {
            return false
        }
        return try {
            val requestBuilder = HciRequestBuilder(
                AppUtils.getHciVersion(),
                context.resources.getString(R.string.haf_config_language_key3),
                HciConfig.client(),
                HciConfig.auth(),
                HciConfig.extension(context)
            )
            val options: GisRouteOptions? = dataSource.getGisRouteOptions()
            // Null options load both path and details.
            val loadPath = options == null || options.loadPath
            val loadDetails = options == null || options.loadDetails
            // With nothing to load, the task succeeds without a network call.
            if (!loadDetails && !loadPath) {
                return true
            }
            val rgRequest: HCIRequest = requestBuilder.createGisRouteRequest(request, loadPath, loadDetails)

            val httpClient = HciService(context)
            val call = httpClient.Call(rgRequest)
            // Blocks this worker thread until the call finishes; its exceptions land in the outer
            // catch.
            val response: HCIResult = awaitBlocking { call.execute() }
            if (loadDetails) {
                dataSource.setDetails(requestBuilder.parser.parseDetails(response))
            }
            if (loadPath) {
                // The path is stored only on sections that accept one, even when it was requested.
                if (dataSource is PathSection) {
                    dataSource.setPath(requestBuilder.parser.parsePath(response))
                }
            }
            if (dataSource is ElevationSection) {
                var routePoints: ArrayList<RoutePoint>? = null
                val gisRoute: HCIGisRoute? = requestBuilder.parser.getGisRoute(response)
                if (gisRoute != null) {
                    // A response without results, or with a result of another type, gives null
                    // common data instead of failing.
                    val common: HCICommon? = try {
                        (response.svcResL[0].res as HCIServiceResult_GisRoute).common
                    } catch (e: Throwable) {
                        null
                    }
                    val points = ArrayList<RoutePoint>()
                    points.addPolylinePoints(requestBuilder.parser.getPolylines(gisRoute), common, false, null)
                    routePoints = points
                }
                routePoints?.let { dataSource.routePoints.addAll(it) }
                val gisRoute1: HCIGisRoute? = requestBuilder.parser.getGisRoute(response)
                // Each altitude value falls back to -1 when the response holds no route.
                val minAltitude: Int = gisRoute1?.minAlt ?: -1
                val gisRoute2: HCIGisRoute? = requestBuilder.parser.getGisRoute(response)
                val maxAltitude: Int = gisRoute2?.maxAlt ?: -1
                val gisRoute3: HCIGisRoute? = requestBuilder.parser.getGisRoute(response)
                val ascent: Int = gisRoute3?.posAlt ?: -1
                val gisRoute4: HCIGisRoute? = requestBuilder.parser.getGisRoute(response)
                val descent: Int = gisRoute4?.negAlt ?: -1
                dataSource.setAltitudes(minAltitude, maxAltitude, ascent, descent)
            }
            true
        } catch (e: Throwable) {
            // Any failure, parsing included, is reported as CGI_FAIL.
            error = LoadError.Reason.CGI_FAIL
            false
        }
    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        if (callback != null) {
            if (result) {
                callback.onLoadingComplete()
            } else {
                val error = this.error
                if (error != null) {
                    callback.onLoadingError(LoadError(error, null, null))
                } else {
                    // Fallback for a false result with no stored reason.
                    callback.onLoadingError(LoadError(LoadError.Reason.CGI_FAIL, null, null))
                }
            }
        }
    }

    override fun onPreExecute() {
        // The checks run in order and each one overwrites error, so the last failing check is
        // reported. For example, an offline device with an empty query state reports
        // REQUEST_INCOMPLETE.
        if (!MainConfig.instance.getBoolean("USE_REALGRAPH", false) && dataSource !is WalkSection) {
            error = LoadError.Reason.REQUEST_UNSUPPORTED
        }

        val section = source.getSection(index)
        val isQueryState = section is QueryStateLocation

        if (!isQueryState) {
            error = LoadError.Reason.REQUEST_INVALID
        }

        if (!AppUtils.isDeviceOnline(context)) {
            error = LoadError.Reason.DEVICE_OFFLINE
        }

        if (section is QueryStateLocation) {
            request = section.queryState
        }

        val request = this.request
        // For a section that is not a QueryStateLocation, request stays null, so
        // REQUEST_INCOMPLETE replaces REQUEST_INVALID.
        if (request == null || request.length == 0) {
            error = LoadError.Reason.REQUEST_INCOMPLETE
        }

        super.onPreExecute()
    }
}
