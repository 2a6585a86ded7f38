/*
 * Handles a fragment result for its owner, chosen by kind. Kind 0 notifies a connection details
 * screen; any other kind makes a profile fragment select the ID carried in the result.
 */
package app.core

import android.os.Bundle
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

class ResultListener(
    private val owner: ScopedFragment,
    private val kind: Int,
) : FragmentResultListener {
    override fun onFragmentResult(key: String, result: Bundle) {
        when (kind) {
            0 -> (owner as ConnectionDetailsScreen).onResultReceived()

            else -> (owner as ProfileFragment).run {
                val requestId = result.getString("de.talnolor.fragmentresults.profiles.ID")
                // The ID may be null when the bundle lacks the key; pendingId is cleared before
                // select runs.
                pendingId = null
                select(requestId)
            }
        }
    }
}
