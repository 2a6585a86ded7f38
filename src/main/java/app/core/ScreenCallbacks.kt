package app.core

import android.view.View
import android.view.Window
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import de.talnolor.tooltip.TooltipBuilder

/** An activity that shows tooltips over its window. */
interface TooltipHost {
    fun createTooltipBuilder(window: Window): TooltipBuilder
}

/** Makes the activity of [fragment] build its options menu again; [kind] names the caller. */
class MenuRefresher(private val fragment: Fragment, private val kind: Int) : Runnable {
    override fun run() {
        fragment.activity?.invalidateMenu()
    }
}

/** Gives [fragment] the title of the string resource [titleResId]. */
class TitleUpdater(private val fragment: TalnolorDialogFragment, private val titleResId: Int) : Runnable {
    override fun run() {
        fragment.setTitle(fragment.getString(titleResId))
    }
}

/** Once the screen's view is laid out, its title becomes the activity's; dialogs leave it. */
class LayoutCallback(private val fragment: TalnolorDialogFragment, private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        val title = fragment.title
        if (title != null && !fragment.showsDialog) {
            fragment.activity?.title = title
        }
    }
}

/**
 * Back of a screen shown as dialog: the screen's back handler takes it first; otherwise the
 * dialog closes.
 */
class BackPressAdapter(private val fragment: TalnolorDialogFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        val handler = fragment.backCallback.backAction
        if (handler == null || !handler.run()) {
            fragment.dismissAllowingStateLoss()
        }
    }
}
