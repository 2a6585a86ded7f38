/*
 * Waits until the lifecycle is at least STARTED, then refreshes every geometry refresher of the
 * map screen and, after them, its map layer.
 */
package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import de.talnolor.map.screen.MapScreen

class MapScreenReadyCoroutine(private val lifecycle: Lifecycle, private val screen: MapScreen) {

    suspend fun run() {
        lifecycle.whenStateAtLeast(Lifecycle.State.STARTED) {
            for (refresher in screen.geometryRefreshers) {
                refresher.refresh()
            }

            screen.mapLayer().refresh()
        }
    }
}
