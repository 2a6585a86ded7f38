package de.talnolor.android

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.core.ClockTime
import app.core.ConnectionDetailFragment
import app.core.ConnectionRequestPresenter
import app.core.RequestError
import app.core.RequestException
import app.core.StationTableFragment
import app.core.TariffArgs
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.data.Location
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Reads a link into the app (`<scheme>://<host>?<query>`) that the launcher activity received and opens what it
 * names on the activity's [navigation]; [parse] tells by the link's host what that is and is false when the link
 * names nothing the app can open. The query names a trip request's places by `start` and `target`, its time by
 * `date` (yyyyMMdd) and `time` (HHmm or HH:mm), and an arrival by `departure=0`.
 */
abstract class InterAppUriParser(
    activity: ComponentActivity,
    @JvmField val navigation: TariffArgs,
    @JvmField val uri: Uri,
) {
    /** The activity that received the link; the app's screens live in fragment activities. */
    @JvmField val activity: FragmentActivity = activity as FragmentActivity

    /** The query key of the products a link asks for. */
    open fun productsKey(): String = "products"

    /** Opens what the link names; false when it names nothing the app can open. */
    abstract fun parse(): Boolean

    /**
     * Opens the request screen of the link: for the host `stboard` the station board of its `station` (loaded at once),
     * else the trip planner filled in with the link's request.
     */
    fun openRequestScreen(map: Map<String, String>) {
        if (uri.host != "stboard") return openPlanner(map, false)
        val screen = StationTableFragment()
        screen.request.station = location(map["station"])
        parseTime(map)?.let { screen.request.date = it }
        if (map["departure"] == "0") screen.request.isDeparture = false
        navigation.selectAction(CombinedConnectionDeparture)
        navigation.showScreen(screen, CombinedConnectionDeparture, TariffArgs.FLAGS_ACTION)
    }

    /** Opens the trip planner filled in with the link's request and searches it. */
    fun requestConnection(map: Map<String, String>, start: Location?, target: Location?, time: ClockTime?) {
        openPlanner(map, true, start, target, time)
    }

    /** Opens the planner and, once its screen starts, fills in the request and searches it when [search]. */
    private fun openPlanner(map: Map<String, String>, search: Boolean, start: Location? = null, target: Location? = null, time: ClockTime? = null) {
        val screen = ConnectionRequestScreen.newInstance(MainConfig.SearchTrigger.MANUAL_ONLY, false, false)
        screen.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event != Lifecycle.Event.ON_START) return
                source.lifecycle.removeObserver(this)
                screen.viewModel.requestParams.update { params ->
                    (start ?: location(map["start"]))?.let { params.start = it }
                    (target ?: location(map["target"]))?.let { params.target = it }
                    (time ?: parseTime(map))?.let { params.date = it }
                    if (map["departure"] == "0") params.isDeparture = false
                }
                if (search) (screen.presenter as ConnectionRequestPresenter).update(false)
            }
        })
        navigation.selectAction(ConnectionSearch)
        navigation.showScreen(screen, ConnectionSearch, TariffArgs.FLAGS_ACTION)
    }

    /**
     * Rebuilds the connection of the link's `ctx` reconstruction key on the server and opens its details; the server's
     * error shows as a toast. False without a key.
     */
    fun reconstructConnection(method: String, map: Map<String, String>): Boolean {
        val key = map["ctx"] ?: return false
        Thread {
            val result = runCatching { app.core.ConnectionSearch.reconstruct(activity, key) ?: throw RequestException(RequestError.RECONSTRUCTION) }
            AppUtils.runOnUiThread {
                result.onSuccess { connection ->
                    navigation.push(ConnectionDetailFragment.createScreen(activity, ConnectionDetailFragment.createArguments(connection, false)), 7)
                }.onFailure { error ->
                    UiUtils.showToast(activity, ErrorMessageFormatter.formatErrorForOutput(activity, error).toString(), 1)
                }
            }
        }.start()
        return true
    }

    /** Opens the live map's menu entry; false when the app has none. */
    fun openMap(map: Map<String, String>): Boolean = openScreen("livemap")

    /** Runs the menu entry of id [screen]; false when there is none. */
    fun openScreen(screen: String?): Boolean {
        val action = NavigationActionProvider.getAction(screen) ?: return false
        action.execute(activity, navigation)
        return true
    }

    private fun location(name: String?): Location? = name?.takeIf { it.isNotBlank() }?.let { Location(it, 1, isToRefine = true) }

    companion object {
        /** The link's query parameters by name; the last of a repeated name counts. */
        @JvmStatic
        fun parseQuery(uri: Uri): HashMap<String, String> {
            val map = HashMap<String, String>()
            for (name in uri.queryParameterNames) {
                uri.getQueryParameters(name).lastOrNull()?.let { map[name] = it }
            }
            return map
        }

        /** The link's `date` (yyyyMMdd, else today) at its `time` (HHmm or HH:mm, else now); null when it gives neither. */
        @JvmStatic
        fun parseTime(map: Map<String, String>): ClockTime? {
            val date = map["date"]
            val time = map["time"]
            if (date == null && time == null) return null
            var result = ClockTime()
            if (date != null) {
                val day = SimpleDateFormat("yyyyMMdd", Locale.US).apply { isLenient = false }.parse(date, ParsePosition(0)) ?: return null
                val now = Calendar.getInstance()
                result = ClockTime(day.time).withTime(now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE))
            }
            if (time != null) {
                val digits = time.replace(":", "")
                if (digits.length !in 3..4 || !digits.all { it.isDigit() }) return null
                result = result.withTime(digits.toInt())
            }
            return result
        }
    }
}
