package app.core

import androidx.fragment.app.Fragment

object FragmentHelper {
    /** The view-model scope of [fragment], which a screen it opens names to share the fragment's view models. */
    @JvmStatic
    fun hostOf(fragment: Fragment): String = ViewModelScopes.getScopeName(fragment)
}
