package de.talnolor.app

import android.annotation.SuppressLint
import android.content.Context
import de.talnolor.android.R
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's configuration: the `KEY=value` lines of the string array `haf_config`
 * (res/values/config.xml), read once on first use. A key that is missing there gives the default
 * the caller passes. [init] hands over the context before the first read.
 *
 * The other config holders (app.core AppConfig, AppSettings, ConfigProvider, FeatureFlags,
 * FeatureConfig and de.talnolor.app.AppConfig) all point at this one instance.
 */
class MainConfig private constructor() {
    enum class Mode { ONLINE, OFFLINE, HYBRID }
    enum class OfflineMode { ONLINE, OFFLINE, HYBRID }
    enum class InputMode { ANY_INPUT, STATIONS_ONLY }
    enum class SearchTrigger { MANUAL_ONLY, ON_CHANGE }
    enum class OverviewSortLayoutMode { MENU, BUTTONS }
    enum class RealtimeDisplay { DEFAULT, REAL_ICON }
    enum class TariffLayoutMode { DEFAULT, SIMPLE }
    enum class TariffListMode { GROUPED, UNGROUPED }

    private var appContext: Context? = null

    private val values: MutableMap<String, String> by lazy {
        ConcurrentHashMap(context.resources.getStringArray(R.array.haf_config).associate { line ->
            val split = line.indexOf('=')
            require(split > 0) { "Config line without key: $line" }
            line.substring(0, split).trim() to line.substring(split + 1).trim()
        })
    }

    /** The application context handed to [init]. */
    val context: Context
        get() = appContext ?: throw IllegalStateException("MainConfig.init(context) has not been called")

    /** This configuration seen as a property list (the same values). */
    val properties: MainConfig
        get() = this

    fun has(key: String): Boolean = values.containsKey(key)

    /** Sets [key] to [value] for the rest of the run, in place of the file's value (e.g. SERVER_URL in tests). */
    fun set(key: String, value: String) {
        values[key] = value
    }

    /** The value of [key], or [default] when it is missing; a null default gives null then. */
    @Suppress("UNCHECKED_CAST")
    fun <T : String?> getString(key: String, default: T): T = (values[key] ?: default) as T

    fun <T : String?> get(key: String, default: T): T = getString(key, default)

    fun getBoolean(key: String, default: Boolean): Boolean =
        values[key]?.let { it.equals("true", ignoreCase = true) || it == "1" } ?: default

    fun isEnabled(key: String, default: Boolean): Boolean = getBoolean(key, default)

    /** A value that is not a whole number counts as missing. */
    fun getInt(key: String, default: Int): Int = values[key]?.toIntOrNull() ?: default

    fun getIntProperty(key: String, default: Int): Int = getInt(key, default)

    /** The comma-separated items of [key] (or of [default]), trimmed, empty ones left out. */
    fun getStringList(key: String, default: String): List<String> =
        getString(key, default).split(',').map { it.trim() }.filter { it.isNotEmpty() }

    /** The constant of [key] named by its value; an unknown or missing name gives [default]. */
    fun <E : Enum<E>> getEnum(key: String, default: E): E {
        val name = values[key] ?: return default
        return default.declaringJavaClass.enumConstants!!.firstOrNull { it.name == name } ?: default
    }

    /** The base URL of the server the requests go to. */
    val serverUrl: String
        get() = getString("SERVER_URL", "")

    /** Whether the app runs online, offline or offline-first with an online fallback. */
    fun getMode(): Mode = getEnum("OFFLINE_MODE", Mode.ONLINE)

    fun getOfflineMode(): OfflineMode = getEnum("OFFLINE_MODE", OfflineMode.ONLINE)

    fun isOfflineSupported(): Boolean = getOfflineMode() != OfflineMode.ONLINE

    /** Results can be refreshed where the app can reach the server. */
    fun isRefreshAvailable(): Boolean =
        getMode() != Mode.OFFLINE && getBoolean("REFRESH_AVAILABLE", true)

    fun isRefreshCommandEnabled(): Boolean = getBoolean("REFRESH_COMMAND_ENABLED", false)

    fun getRealtimeDisplay(): RealtimeDisplay = getEnum("REALTIME_DISPLAY", RealtimeDisplay.DEFAULT)

    fun getTariffLayoutMode(): TariffLayoutMode = getEnum("TARIFF_LAYOUT_MODE", TariffLayoutMode.DEFAULT)

    /** How stored connections are kept: 0 none, 1 on the device, 2 on the device with their push subscriptions. */
    fun getStorageMode(): Int = getInt("STORAGE_MODE", 1)

    /** The push kinds the app offers (1 connection push, 2 interval push, 3 journey push, 4 region push). */
    fun hasPushFeature(feature: Int): Boolean =
        getStringList("PUSH_FEATURES", "").any { it.toIntOrNull() == feature }

    fun isFeatureEnabled(feature: Int): Boolean = hasPushFeature(feature)

    fun isPushModeEnabled(mode: Int): Boolean = hasPushFeature(mode)

    fun isIntervalPushEnabled(): Boolean = hasPushFeature(2)

    /** How connection groups are shown in the overview: 0 none, 1 as a list, 2 as tabs. */
    fun getConnectionGroupMode(): Int = getInt("CONNECTION_GROUP_MODE", 0)

    val isSwipeRefreshEnabled: Boolean
        get() = getBoolean("SWIPE_REFRESH_ENABLED", true)

    fun isSwipeRefreshAlwaysEnabled(): Boolean = getBoolean("SWIPE_REFRESH_ALWAYS_ENABLED", false)

    fun isPullToRefreshEnabled(): Boolean = isSwipeRefreshEnabled

    fun isTrackingAllowed(): Boolean = getBoolean("TRACKING_ALLOWED", false)

    fun isRefineDisabled(): Boolean = getBoolean("REFINE_DISABLED", false)

    /** The request screen's drop-down: 1 opens at the bottom, 2 at the top, 3 none. */
    fun getDropDownMode(): Int = getInt("REQUEST_DROP_DOWN_MODE", 3)

    fun isTakeMeThereEnabled(): Boolean = getBoolean("TAKEMETHERE_ENABLED", false)

    /** Where the take-me-there bar shows: 1 in the result header only, 2 on the request screen. */
    fun getTakeMeThereMode(): Int = getInt("TAKEMETHERE_MODE", 1)

    /** The value of [key], null when it is missing (e.g. TRAINSEARCH_UIC_FILTER). */
    fun configValue(key: String): String? = getString(key, null)


    // The numbered features (as the push features above), an always-on mode that shows a
    // feature's entry even when it lists nothing, and whether an empty list is shown at all.
    fun isEnabled(feature: Int): Boolean = hasPushFeature(feature)

    fun isAlwaysOn(): Boolean = getBoolean("FEATURE_ALWAYS_ON", false)

    fun showWhenEmpty(): Boolean = getBoolean("SHOW_WHEN_EMPTY", false)

    // DispatchingCallback: whether a stop's menu hides "take as start".
    fun hideTakeLocationAsStart(): Boolean = getBoolean("HIDE_TAKE_LOCATION_AS_START", false)
    companion object {
        @SuppressLint("StaticFieldLeak") // holds the application context only
        @JvmField
        val INSTANCE = MainConfig()

        @JvmField
        val instance = INSTANCE

        @JvmStatic
        fun getInstance(): MainConfig = INSTANCE

        /** Hands over the context the values are read with; the first call wins. */
        @JvmStatic
        fun init(context: Context) {
            if (INSTANCE.appContext == null) INSTANCE.appContext = context.applicationContext ?: context
            // LoggerFactory: its storage helpers read the app's context from its appContextHolder
            if (haf.LoggerFactory.appContextHolder == null) haf.LoggerFactory.appContextHolder = app.core.AppContextHolder.from(INSTANCE.context)
            // AndroidEngineInit: the Android engine's requests are set up from the app's context
            if (app.core.HttpClientSetup.appContext == null) app.core.HttpClientSetup.appContext = INSTANCE.context
        }
    }
}
