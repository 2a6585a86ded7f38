package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import de.talnolor.app.MainConfig
import hci.HciStandIn
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Starts the journey-planner stand-in (stubs/hci) once and points the app's SERVER_URL at it before each test; the
 * device's network has internet, so the app counts as online. The maps are drawn by the map engine stand-in (stubs/map).
 */
class HciStandInRule : ExternalResource() {
    override fun before() {
        MainConfig.init(RuntimeEnvironment.getApplication())
        MainConfig.instance.set("SERVER_URL", HciStandIn.url)
        MainConfig.instance.set("MAP_COMPONENT", "mapengine.StandInMapComponent")
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }
}
