package app.core

import androidx.fragment.app.Fragment

/** The push subscription screen of a view-model scope, opened for a trigger. */
object ScopedScreen {
    @JvmStatic
    fun create(scopeName: String, trigger: String?): Fragment = PushSubscribeFragment.newInstance(scopeName, trigger)
}
