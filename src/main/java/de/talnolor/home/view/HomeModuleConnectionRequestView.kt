package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.core.AttachableModuleView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** The home module with the trip planner's request form (and its history), the planner's screen set into the module. */
class HomeModuleConnectionRequestView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs), AttachableModuleView {

    private val container = FrameLayout(context).apply { id = R.id.home_module_request_container }

    init {
        addView(container)
    }

    private var fragmentManager: FragmentManager? = null

    /** The planner's screen shown in the module; null until the module is attached. */
    var screen: ConnectionRequestScreen? = null
        private set

    override fun attach(fragmentManager: FragmentManager, lifecycleOwner: LifecycleOwner) {
        if (screen != null) return
        // The screen kept while the home screen's view was away comes back into the module's container.
        val kept = fragmentManager.findFragmentByTag(TAG) as? ConnectionRequestScreen
        // Not retained: one restored with the home screen waits for the module's container, which only the built
        // modules hold.
        val screen = kept ?: ConnectionRequestScreen.newInstance(MainConfig.SearchTrigger.MANUAL_ONLY, false, false)
            .also { it.retainInstance = false }
        this.fragmentManager = fragmentManager
        this.screen = screen
        if (kept != null) fragmentManager.beginTransaction().detach(kept).attach(kept).commitAllowingStateLoss()
        else fragmentManager.beginTransaction().replace(container.id, screen, TAG).commitAllowingStateLoss()
    }

    /**
     * The planner's screen is detached with the module, keeping its request (and the location search's result key)
     * for the home screen's next view, which does not look for its place before the module attaches it again.
     */
    override fun destroy() {
        val manager = fragmentManager ?: return
        val screen = screen ?: return
        this.screen = null
        if (!manager.isDestroyed) manager.beginTransaction().detach(screen).commitNowAllowingStateLoss()
    }

    private companion object {
        const val TAG = "HomeModuleConnectionRequestView.screen"
    }
}
