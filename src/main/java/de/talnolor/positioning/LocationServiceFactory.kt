package de.talnolor.positioning

import android.content.Context

/** Hands out the app's one [LocationService]. */
object LocationServiceFactory {

    @Volatile
    private var service: LocationService? = null

    /** The location service of [context]'s application, made on first use. */
    @JvmStatic
    fun getLocationService(context: Context): LocationService {
        val appContext = context.applicationContext ?: context
        service?.takeIf { it.context === appContext }?.let { return it }
        return synchronized(this) {
            service?.takeIf { it.context === appContext }
                ?: LocationService(appContext).also { service = it }
        }
    }
}
