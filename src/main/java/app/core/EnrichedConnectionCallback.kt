package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Receives the fully loaded form of a connection a details screen put on its map: while the
 * screen's map still shows the plain [connection] and [owner] lives, the loaded one replaces it.
 */
class EnrichedConnectionCallback(
    private val screen: ConnectionDetailsScreen,
    private val connection: Connection,
    private val owner: LifecycleOwner,
) : (Connection?) -> Unit {
    override fun invoke(enriched: Connection?) {
        val model = screen.mapViewModel
        if (enriched == null || model == null || screen.mapConnection !== connection) return
        if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) return
        model.removeConnection(connection)
        screen.mapConnection = enriched
        model.addConnection(enriched)
        model.setSelectedConnection(enriched)
    }
}
