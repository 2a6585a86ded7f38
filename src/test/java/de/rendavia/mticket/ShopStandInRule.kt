package de.rendavia.mticket

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.app.MainConfig
import mticket.MticketStandIn
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the shop backend stand-in (stubs/mticket) once and points the app's MTICKET_URL at it before each test. */
class ShopStandInRule : ExternalResource() {
    override fun before() {
        MainConfig.init(RuntimeEnvironment.getApplication())
        MainConfig.instance.set("MTICKET_URL", MticketStandIn.url)
    }

    companion object {
        /** Runs the main looper until [done] holds (background syncs post their results to it), at most ~10 s. */
        fun idleUntil(done: () -> Boolean) {
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                Thread.sleep(20)
            }
            throw AssertionError("timed out")
        }

        /** The texts of the shown text views under [view], in order. */
        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString().replace('\u00a0', ' '))
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        /** The shown view under [view] whose own text is [text] (its clickable row, if any). */
        fun row(view: View, text: String): View? {
            if (!view.isShown) return null
            if (view is TextView && view.text.toString() == text) return view
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val found = row(view.getChildAt(i), text) ?: continue
                    return if (!found.isClickable && view.isClickable) view else found
                }
            }
            return null
        }
    }
}
