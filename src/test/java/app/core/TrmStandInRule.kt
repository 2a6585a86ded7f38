package app.core

import com.siemens.sdk.flow.Trm
import com.siemens.sdk.flow.utils.AppActivityHandler
import com.siemens.sdk.flow.utils.Utils
import de.talnolor.app.MainConfig
import org.greenrobot.eventbus.EventBus
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import trm.TrmStandIn

/**
 * Starts the campaign server's stand-in (stubs/trm) once and points the app's TRM_BASE_URL at it before each test,
 * with nothing posted yet. The campaigns SDK keeps its state in singletons that outlive a test's application, so
 * each test starts with fresh ones and a fresh TRM service.
 */
class TrmStandInRule : ExternalResource() {
    override fun before() {
        MainConfig.init(RuntimeEnvironment.getApplication())
        MainConfig.instance.set("TRM_BASE_URL", TrmStandIn.url)
        TrmStandIn.posts.clear()
        TrmStandIn.gets.clear()
        if (EventBus.getDefault().isRegistered(Trm.getInstance())) EventBus.getDefault().unregister(Trm.getInstance())
        Utils::class.java.getDeclaredField("u").apply { isAccessible = true }.set(null, null)
        Trm::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // observers of earlier tests' services (on the app-wide history) reach the fresh ones
        Utils.getInstance().init(RuntimeEnvironment.getApplication())
        AppActivityHandler.getInstance().u = Utils.getInstance()
        AppActivityHandler.getInstance().ail = null
        TrmManager.service = TrmServiceImpl()
    }
}
