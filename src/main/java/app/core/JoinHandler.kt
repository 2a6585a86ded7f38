package app.core

import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Opens (true) or closes (false) the full list of connection groups over the screen [root]: the
 * [list] and the dimmed [background] show together; while open, back closes them.
 */
class JoinHandler(
    private val list: RecyclerView,
    private val background: View?,
    fragment: TalnolorDialogFragment,
    private val root: View,
) : (Boolean) -> Unit, TalnolorDialogFragment.BackHandler {

    init {
        fragment.attachBackHandler(this)
    }

    val isOpen: Boolean get() = list.visibility == View.VISIBLE

    override fun invoke(open: Boolean) {
        (root as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it) }
        val visibility = if (open) View.VISIBLE else View.GONE
        list.visibility = visibility
        background?.visibility = visibility
    }

    override fun run(): Boolean {
        if (!isOpen) return false
        invoke(false)
        return true
    }
}
