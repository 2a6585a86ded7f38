package app.core.screen

import android.content.Context
import android.content.res.Configuration
import android.view.View
import app.core.LiveDataUtils
import app.core.app.ScreenHost
import app.core.app.ScreenNavigation
import app.core.context.ScreenContext
import core.base.screen.Screen

/**
 * A screen made for its [host]: it may set itself up before it is attached, with the host's
 * context. Its menu actions, back handler and listeners are told when it shows and hides.
 * On the JVM [host] is read through getScreenHost(), apart from Fragment's final getHost(), so a
 * Java subclass gets no bridge over that final method.
 */
open class BaseScreen(@get:JvmName("getScreenHost") val host: ScreenHost) : Screen() {
    /** Runs on a back press while the screen is shown; null lets the press go on. */
    var backHandler: Runnable? = null

    /** The configuration the screen was last told of. */
    var configuration: Configuration? = null

    /** Told when the screen shows and hides. */
    val screenListeners: MutableList<ScreenListener> = ArrayList()

    /** Whether the screen is shown, between its resume and its pause. */
    var isScreenVisible = false
        private set

    /** Whether the screen is in front and running. */
    val isActive: Boolean get() = isResumed

    init {
        attachBackHandler { backHandler?.run(); backHandler != null }
    }

    /** The screen's own context once attached, the host's before. */
    override fun getContext(): Context = super.getContext() ?: host.context

    /** Drops the menu actions added so far, for the screen to add its own. */
    open fun initActions() {
        menuActions.clear()
    }

    /** Adds a menu action titled [title] with [icon] at [order] that runs [action]. */
    fun addAction(title: Int, icon: Int, order: Int, action: () -> Unit): ScreenAction =
        addSimpleMenuAction(View.generateViewId(), title, icon, order) { action() }

    override fun getNavigation(): ScreenNavigation = ScreenNavigation(LiveDataUtils.getNavigator(this))

    /** What the screen shows, for the screens that tell; null when it tells nothing. */
    open fun getScreenContext(): ScreenContext? = null

    /** Called when the screen is shown ([visible]) and hidden. */
    open fun onVisibilityChanged(visible: Boolean) {}

    override fun onResume() {
        super.onResume()
        setVisible(true)
    }

    override fun onPause() {
        super.onPause()
        setVisible(false)
    }

    private fun setVisible(visible: Boolean) {
        isScreenVisible = visible
        onVisibilityChanged(visible)
        screenListeners.toList().forEach { it.onVisibilityChanged(this, visible) }
    }
}
