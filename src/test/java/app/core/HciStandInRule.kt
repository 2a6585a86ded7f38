package app.core

import de.talnolor.app.MainConfig
import hci.HciStandIn
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

/** Starts the journey-planner stand-in (stubs/hci) once and points the app's SERVER_URL at it before each test. */
class HciStandInRule : ExternalResource() {
    override fun before() {
        MainConfig.init(RuntimeEnvironment.getApplication())
        MainConfig.instance.set("SERVER_URL", HciStandIn.url)
    }
}
