/*
 * Pushes the given screen, or else a new MANUAL_ONLY request screen, onto the navigator. Builder
 * params go to that request screen when it first starts.
 */
package app.core

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.MainConfig
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** Opens a screen: the one given, or the trip planner's request screen filled with [Builder.requestParams]. */
object ScreenRequest {
    class Builder(private val screen: Fragment? = null) {
        var requestParams: ConnectionRequestParams? = null

        fun show(navigator: TariffArgs) {
            val target = screen ?: ConnectionRequestScreen.newInstance(MainConfig.SearchTrigger.MANUAL_ONLY, false, false).also { request ->
                val params = requestParams ?: return@also
                // The params are applied at the first start, not at creation. The observer removes
                // itself so that a later start doesn't set them again.
                request.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onStart(owner: LifecycleOwner) {
                        request.lifecycle.removeObserver(this)
                        request.presenter.setParams(params)
                    }
                })
            }
            navigator.push(target, 0)
        }
    }
}
