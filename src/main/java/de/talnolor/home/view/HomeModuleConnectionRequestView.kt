package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.core.AttachableModuleView
import de.talnolor.app.MainConfig
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** The home module with the trip planner's request form (and its history), the planner's screen set into the module. */
class HomeModuleConnectionRequestView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs), AttachableModuleView {

    private val container = FrameLayout(context).apply { id = generateViewId() }

    init {
        addView(container)
    }

    private var fragmentManager: FragmentManager? = null

    /** The planner's screen shown in the module; null until the module is attached. */
    var screen: ConnectionRequestScreen? = null
        private set

    override fun attach(fragmentManager: FragmentManager, lifecycleOwner: LifecycleOwner) {
        if (screen != null) return
        val screen = ConnectionRequestScreen.newInstance(MainConfig.SearchTrigger.MANUAL_ONLY, false, false)
        this.fragmentManager = fragmentManager
        this.screen = screen
        fragmentManager.beginTransaction().replace(container.id, screen).commitAllowingStateLoss()
    }

    /** The planner's screen goes with the module, so the home screen's next view does not look for its place. */
    override fun destroy() {
        val manager = fragmentManager ?: return
        val screen = screen ?: return
        this.screen = null
        if (!manager.isDestroyed) manager.beginTransaction().remove(screen).commitNowAllowingStateLoss()
    }
}
