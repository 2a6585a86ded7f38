package app.core

/** Whether the overview options of a station board can be used; listeners hear each change. */
class StationTableOverviewState {
    @JvmField
    var enabled = true

    @JvmField
    val listeners: MutableList<Runnable> = java.util.concurrent.CopyOnWriteArrayList()

    fun notifyChanged() {
        for (listener in listeners) listener.run()
    }
}
