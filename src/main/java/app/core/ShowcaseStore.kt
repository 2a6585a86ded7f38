package app.core

import de.talnolor.app.MainConfig

/** Which showcase tours were shown (kept in the app's preferences), so each is offered once. */
object ShowcaseStore {
    private val prefs get() = MainConfig.instance.context.getSharedPreferences("showcases", 0)

    /** Whether the tour [id] was shown; [mode] 0 asks the stored state. */
    @JvmStatic
    fun wasShown(mode: Int, id: String): Boolean = prefs.getBoolean(id, false)

    @JvmStatic
    fun markShown(id: String) {
        prefs.edit().putBoolean(id, true).apply()
    }
}
