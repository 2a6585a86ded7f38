package app.core

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.utils.UiUtils
import de.talnolor.utils.livedata.bindText
import de.talnolor.utils.livedata.bindVisibility
import de.talnolor.utils.livedata.bindVisibleOrGone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable

/** A screen: the list and detail screens hand themselves on as this. */
interface IScreen

/** A back handler that always takes the back press. */
interface OnBackListener : TalnolorDialogFragment.BackHandler {
    fun onBack()

    override fun run(): Boolean {
        onBack()
        return true
    }
}

/**
 * Base of the app's screens: a [TalnolorDialogFragment] in a view-model scope (see
 * [ViewModelScopes]) with TRM banners on request, its title, toasts, live-data bindings of its
 * views and work off the main thread.
 */
open class ScopedFragment : TalnolorDialogFragment(), IScreen {
    /** Whether the screen shows TRM banners; they are the ones [getTrackingInfo] asks for. */
    var trmEnabled = false

    /** The screen's root view; throws before the view is created. */
    val contentView: View get() = requireView()

    /** Whether the screen has given its title. */
    var titleSet = false

    /** The TRM banners the screen asks for while [trmEnabled]; none by default. */
    open fun getTrackingInfo(): MenuConfig? = null

    override fun getTrmItem(): MenuConfig? = if (trmEnabled) getTrackingInfo() else null

    /** Shows the TRM banners again, for instance after their params changed. */
    fun refreshTrm() = showTrm()

    override fun setTitle(title: String?) {
        super.setTitle(title)
        titleSet = title != null
    }

    fun showToast(@StringRes textResId: Int) = UiUtils.showToast(context, textResId)

    fun showToast(text: CharSequence?) = UiUtils.showToast(context, text)

    /** The screen navigation of the activity. */
    fun provideTalnolorViewNavigation(): TariffArgs = LiveDataUtils.getNavigator(this)

    /** The view shows while [loading] is true and is gone otherwise; a missing view binds nothing. */
    fun bindProgressView(view: View?, loading: LiveData<Boolean>) = view.bindVisibleOrGone(viewLifecycleOwner, loading)

    fun <T : CharSequence?> bindText(view: TextView?, text: LiveData<T>) {
        view?.bindText(viewLifecycleOwner, text)
    }

    fun bindVisibility(view: View?, visible: LiveData<Boolean>) {
        view?.bindVisibility(viewLifecycleOwner, visible)
    }

    /** Runs [task] on a background thread and gives its result. */
    suspend fun <T> backgroundTask(task: Callable<T>): T = withContext(Dispatchers.IO) { task.call() }

    /** A checkable menu action: choosing it toggles the check, then [action] gets the item. */
    fun addSimpleMenuAction(@StringRes titleResId: Int, @DrawableRes iconResId: Int, priority: Int,
                            action: (MenuItem) -> Unit): SimpleMenuAction {
        val menuAction = object : SimpleMenuAction(Runnable {}, titleResId) {
            override fun addToMenu(menu: Menu) {
                super.addToMenu(menu)
                menuItem?.isCheckable = true
            }

            override fun run() {
                val item = menuItem ?: return
                item.isChecked = !item.isChecked
                action(item)
            }
        }
        menuAction.setTitleResId(titleResId)
        menuAction.setIconResId(iconResId)
        menuAction.setPriority(priority)
        addMenuAction(menuAction)
        return menuAction
    }

    /** Whether the screen takes the back button itself (a web page going back in its history, say). */
    var handlesBackNavigation = false
}

/** A screen with menu actions. */
typealias SimpleMenuFragment = ScopedFragment

typealias BaseScreenFragment = ScopedFragment
