package app.core

import android.app.Dialog
import androidx.activity.ComponentActivity
import de.talnolor.data.Location

/**
 * Takes a location typed by name: [resolve] looks it up off the UI thread (DeferredAction2 kind 2)
 * and hands the result to [setLocation] on the UI thread (kind 3); a failed look-up is shown as a
 * toast. [onResolveFinished] runs on the UI thread once the look-up is over.
 */
abstract class LocationReceiver(val activity: ComponentActivity) {
    /** Takes the resolved location; [key] names the field it is for, null for the only one. */
    abstract fun setLocation(key: String?, location: Location)

    open fun onResolveFinished() = Unit

    fun resolve(name: String) {
        Thread(DeferredAction2(2, this, name)).start()
    }

    /** The dialog shown while a look-up runs; RunnableTask type 2 dismisses and clears it when the look-up is over. */
    var dialog: Dialog? = null
}
