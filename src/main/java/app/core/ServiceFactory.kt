package app.core

import android.content.Context

/** The app's services that talk to the journey-planner server. */
object ServiceFactory {
    @JvmStatic
    fun getLiveMapService(context: Context): LiveMapService = LiveMapService(context)
}
