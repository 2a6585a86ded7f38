package app.core

import android.content.Context

/** Keeps the date and time a planner last had, in the app's preferences, so a recreated planner starts with it. */
class StorageUtils(private val name: String = "datetimeinput") {

    fun save(context: Context, date: ClockTime?) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().apply {
            if (date == null) remove(KEY_DATE) else putLong(KEY_DATE, date.timeMillis)
        }.apply()
    }

    /** The stored date, or null when none is stored. */
    fun load(context: Context): ClockTime? {
        val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        return if (prefs.contains(KEY_DATE)) ClockTime(prefs.getLong(KEY_DATE, 0L)) else null
    }

    companion object {
        private const val KEY_DATE = "date"

        /** The logger keeping values in the preferences file [name]. */
        @JvmStatic
        fun getStoragePrefs(name: String): TrackingLogger = haf.LoggerFactory.getStoragePrefs(name) // LoggerFactory: one storage helper

        // GeoFeaturesLoadContinuation resumes this load.
        /** The stops of [feature] that [provider] knows, loaded off the main thread; none without a provider. */
        @JvmStatic
        suspend fun fetchFeatureStops(provider: GeoFeatureProvider?, feature: de.talnolor.maps.pojo.GeoFeature?, unused: Any?): List<de.talnolor.data.Location> =
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { provider?.getStops(feature).orEmpty() }
    }
}
