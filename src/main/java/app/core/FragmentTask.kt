package app.core

import androidx.fragment.app.Fragment

/** Work a screen posts to its view; [kind] 19 leaves a screen that has nothing to show. */
class FragmentTask(private val fragment: Fragment, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 19 && fragment.isAdded) AppHelpers.getNavigator(fragment).goBack()
    }
}
