package app.core

import de.talnolor.utils.CurrentPositionResolver

/** Work for a position resolver on the UI thread; kind 1 takes its wait dialog down. */
class PositionRunnable(private val resolver: CurrentPositionResolver, private val kind: Int) : Runnable {
    override fun run() {
        resolver.reset()
    }
}
