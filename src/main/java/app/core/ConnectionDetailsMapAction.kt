package app.core

import android.view.View
import android.view.animation.AnimationUtils
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.spf.R

/**
 * The map menu actions of a details screen: mode 0 shows the map fullscreen, mode 1 fades the
 * section list back in over it and removes the map.
 */
class ConnectionDetailsMapAction(private val screen: ConnectionDetailsScreen, private val mode: Int) : Runnable {
    override fun run() {
        if (screen.mapAnimating || !screen.isAdded) return
        if (mode == 0) {
            if (!screen.mapFullscreen) screen.showMap(true)
            return
        }
        if (!screen.mapFullscreen) return
        screen.mapAnimating = true
        screen.childFragmentManager.findFragmentById(R.id.fragment_connection_detail)?.let {
            screen.childFragmentManager.beginTransaction().remove(it).commit()
        }
        val content = screen.contentGroup
        if (content != null) {
            content.visibility = View.VISIBLE
            val fadeIn = AnimationUtils.loadAnimation(screen.requireContext(), de.talnolor.android.R.anim.haf_fade_in)
            fadeIn.setAnimationListener(screen.FadeInAnimationListener())
            content.startAnimation(fadeIn)
        } else {
            screen.FadeInAnimationListener().onAnimationEnd(null)
        }
    }
}
