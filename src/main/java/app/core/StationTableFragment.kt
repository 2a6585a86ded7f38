package app.core

/** A departure or arrival board; its overview options can be switched off while nothing is loaded. */
open class StationTableFragment : TalnolorDialogFragment() {

    /** Whether the overview options can be used; listeners hear each change. */
    class OverviewOptions {
        @JvmField
        var enabled = true

        @JvmField
        val listeners: MutableList<Runnable> = java.util.concurrent.CopyOnWriteArrayList()

        fun notifyChanged() {
            for (listener in listeners) listener.run()
        }
    }

    @JvmField
    val overviewOptions = OverviewOptions()
}
