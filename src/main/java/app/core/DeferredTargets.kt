package app.core

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.TaskCompletionSource
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/*
 * The targets of DeferredAction's kinds, each with the members its kinds call.
 */

/** Where a downloaded image goes. */
typealias DownloadResult = TaskCompletionSource<Bitmap>

/** An event of a map: its kind (a tap, a camera move) and where. */
class MapEvent(val type: String, val latitude: Double = 0.0, val longitude: Double = 0.0)

/** Hears the results of a query. */
fun interface QueryListener {
    fun onResult(results: List<String>)
}

/** Searches the names a provider knows for a text, within an area. */
fun interface QueryService {
    fun query(provider: String, text: String, area: String?): List<String>
}

/** A provider of names by its name. */
interface QueryProvider {
    fun getName(): String
}

/** The user's profile: the area of service queries. */
interface QueryProfile {
    fun getServiceAreaQuery(): String?
}

/** One query of a [QueryService]; a cancelled one hands its listener nothing. */
class QueryRequest(private val run: () -> List<String>) {
    private val cancelled = HashSet<QueryListener>()

    fun cancel(listener: QueryListener) {
        cancelled.add(listener)
    }

    fun fetchData(listener: QueryListener) {
        val results = run()
        if (listener !in cancelled) listener.onResult(results)
    }
}

object QueryBuilder {
    @JvmStatic
    fun create(service: QueryService, provider: String, text: String, area: String?) =
        QueryRequest { service.query(provider, text, area) }
}

/** Search as you type: one request at a time goes to [listener] (DeferredAction kind 5). */
open class RequestTask(
    val service: QueryService,
    val provider: QueryProvider,
    val profile: QueryProfile,
    val listener: QueryListener,
) {
    var request: QueryRequest? = null
}

/** Plain HTTP requests. */
object HttpClient {
    /** The body of [url]'s answer; [timeoutSeconds] for connecting and reading. */
    @JvmStatic
    fun execute(url: String, method: TalnolorDataTypes.HttpMethod, body: ByteArray?, timeoutSeconds: Int): ByteArray {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method.name
            connection.connectTimeout = timeoutSeconds * 1000
            connection.readTimeout = timeoutSeconds * 1000
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body) }
            }
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }
}

/** Hears that a map style was loaded. */
open class Listener {
    open fun onStyleLoaded(loader: StyleLoader) {}
}

/** Loads a map's style from [styleUrl] (DeferredAction kind 6): the style, its "ld" and its configuration. */
open class StyleLoader(val styleUrl: String) {
    var style: String? = null
    var ld: String? = null
    var listener: Listener = Listener()
    var loading = true
    var config: JSONObject? = null
    private var attached = false

    fun readConfig(json: JSONObject) {
        config = json.optJSONObject("config")
    }

    fun isAttached(): Boolean = attached

    fun attach(listener: Listener) {
        this.listener = listener
        attached = true
    }
}

/** A posted step on one target. */
class SingleTargetAction(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The style is loaded: the attached listener hears it.
            else -> (target as StyleLoader).let { it.listener.onStyleLoaded(it) }
        }
    }
}

/** A posted step on two targets. */
class TwoTargetAction(private val kind: Int, private val first: Any, private val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // The loader's previous listener hears the loaded style.
            12 -> (second as Listener).onStyleLoaded(first as StyleLoader)
            else -> (first as ConfigurationConsumer).accept((second as ConfigurationHolder).configuration)
        }
    }
}

/** A posted step on a screen and a connection. */
class PairedAction(private val kind: Int, private val screen: Any, private val connection: Connection) : Runnable {
    override fun run() {
        when (kind) {
            // The connection details' map shows the connection.
            else -> (screen as ConnectionDetailsScreen).mapViewModel?.addConnection(connection)
        }
    }
}

/** A screen that leaves itself once a route is set, and the key its result is signalled under. */
open class RouteScreen : ScopedFragment() {
    var pendingUrl: String? = null
}

/** A route being set up on [screen]. */
class RouteHolder(val screen: RouteScreen) {
    // WalkClickListener: the route's state, refreshed and announced by kind 8.
    lateinit var route: RouteState
}

/** A search field whose [handler] runs its steps. */
open class SearchView {
    val handler = Handler(Looper.getMainLooper())
    var extras: IntentExtras? = null
}

/** A posted step of a search view. */
class ViewAction(private val view: SearchView, private val extras: IntentExtras, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The search takes the request handed in.
            else -> view.extras = extras
        }
    }
}

/** Takes a configuration. */
fun interface ConfigurationConsumer {
    fun accept(configuration: Any?)
}

/** Holds a configuration. */
class ConfigurationHolder(val configuration: Any?)
