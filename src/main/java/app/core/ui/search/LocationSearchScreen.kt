package app.core.ui.search

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.core.LocationSearchConfiguration
import app.core.LocationSearchFragment
import app.core.ViewModelScopes
import app.core.search.result.LocationResultCallback
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.utils.getLocation

/** Opens the app's location search for a screen; the picked location goes to the callback. */
object LocationSearchScreen {
    class Params {
        var requestCode = 0
    }

    class Builder(val context: Context, val parent: Fragment, val callback: LocationResultCallback) {
        val params = Params()

        /** The search screen; its result comes back to [callback] while [parent] lives. */
        fun build(): LocationSearchFragment {
            val key = "LocationSearchScreen." + params.requestCode
            val code = params.requestCode
            val screen = LocationSearchFragment()
            ViewModelScopes.setupLocationSearch(screen, LocationSearchConfiguration(), key, code)
            FragmentResultManager.instance.registerListener(key, parent) { _: String, bundle: Bundle ->
                if (!bundle.getBoolean(LocationSearchFragment.ARGUMENT_CANCELED)) {
                    callback.onLocationResult(bundle.getLocation(LocationSearchFragment.ARGUMENT_RESULT), code)
                }
            }
            return screen
        }
    }
}
