package app.core

import java.util.TimerTask

/**
 * Reloads the home screen's modules each time the timer fires. The timer runs on its own thread,
 * so the reload is posted to the screen's main-thread handler.
 */
class RefreshTimerTask(private val fragment: HomeScreenFragment) : TimerTask() {
    override fun run() {
        fragment.handler.post { fragment.reloadModules() }
    }
}
