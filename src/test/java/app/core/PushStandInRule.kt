package app.core

import de.talnolor.app.MainConfig
import org.junit.rules.ExternalResource
import push.PushStandIn

/** Points the app's PUSH_SERVER_URL at the push server stand-in (stubs/push); use after HciStandInRule. */
class PushStandInRule : ExternalResource() {
    override fun before() {
        MainConfig.instance.set("PUSH_SERVER_URL", PushStandIn.url)
    }
}
