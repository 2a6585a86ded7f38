package app.core

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import java.util.concurrent.Callable

/** Finds the push subscription of a details screen's connection (off the main thread). */
class PushAboLoader(private val screen: ConnectionDetailsScreen, @JvmField val kind: Int) : Callable<PushAbo?> {
    override fun call(): PushAbo? = screen.findPushAbo()
}
