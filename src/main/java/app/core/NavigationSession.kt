package app.core

import de.talnolor.utils.AppUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The trip navigation of this app: which connection is navigated and who listens. Each start or
 * stop tells the navigation listeners and then, on the UI thread, the owner's [listener].
 */
class NavigationSession(@JvmField val listener: Listener) : NavigationState {

    /** Told on the UI thread whenever the navigation started or stopped. */
    fun interface Listener {
        fun onChanged()
    }

    private val listeners = CopyOnWriteArrayList<NavigationListener>()

    @Volatile
    override var connection: Connection? = null
        private set

    @Volatile
    var requestParams: ConnectionRequestParams? = null
        private set

    /** Makes the part that steps through the sections of a navigated connection. */
    fun interface SectionsFactory {
        fun create(connection: Connection, requestParams: ConnectionRequestParams?): SectionManagerBase
    }

    /** Set by the provider. */
    @JvmField
    var sectionsFactory: SectionsFactory? = null

    /** Steps through the sections of the navigated connection while it runs. */
    @Volatile
    var sections: SectionManagerBase? = null
        private set

    override val active: Boolean
        get() = connection != null

    override fun start(connection: Connection, requestParams: ConnectionRequestParams?) {
        this.connection = connection
        this.requestParams = requestParams
        SerializationHelper.instance = connection
        sections?.stop()
        sections = sectionsFactory?.create(connection, requestParams)?.also { it.setConnection(connection, requestParams) }
        notify(NavigationEvent.STARTED)
    }

    override fun stop() {
        if (connection == null) return
        connection = null
        requestParams = null
        SerializationHelper.instance = null
        sections?.stop()
        notify(NavigationEvent.STOPPED)
    }

    override fun addListener(listener: NavigationListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: NavigationListener) {
        listeners.remove(listener)
    }

    private fun notify(event: NavigationEvent) {
        for (l in listeners) {
            l.onNavigationEvent(event)
        }
        AppUtils.runOnUiThread(Runnable { listener.onChanged() })
    }
}
