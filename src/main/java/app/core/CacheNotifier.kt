package app.core

import com.siemens.sdk.flow.trm.data.event.MessageEvent
import org.greenrobot.eventbus.EventBus

/** Tells the campaigns SDK's listeners that something changed: posts a MessageEvent named [name] on [bus]. */
object CacheNotifier {
    @JvmStatic
    fun send(name: String, bus: Any) {
        (bus as EventBus).post(MessageEvent(name))
    }
}
