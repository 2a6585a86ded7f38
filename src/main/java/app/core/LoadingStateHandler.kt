package app.core

import de.talnolor.android.R

/** While the screen loads (true), its refresh menu action is disabled. */
class LoadingStateHandler(private val fragment: TalnolorDialogFragment) : (Boolean) -> Unit {
    override fun invoke(loading: Boolean) {
        fragment.menuActions.toTypedArray().filter { it.id == R.id.haf_action_refresh }.forEach { it.isEnabled = !loading }
    }
}
