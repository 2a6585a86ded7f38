package app.core

import androidx.lifecycle.Observer

/** Shows a profile repository's error message on the profile list (kind 26). */
class EventCallbackDispatcher(private val fragment: ProfileListFragment, private val kind: Int) : Observer<String> {
    override fun onChanged(value: String) {
        fragment.showToast(value)
    }
}
