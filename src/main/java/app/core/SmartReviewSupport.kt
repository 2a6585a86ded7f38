package app.core

import android.content.Context

/**
 * Whether an app store is there to take a rating. Stand-in for the app store's review service: the
 * app here has no store, so the answer is "not available" unless a test sets storeAvailable.
 */
class SmartReviewSupport {
    /** What isStoreAvailable answers; false unless a test sets it. */
    @Volatile
    var storeAvailable: Boolean = false

    fun isStoreAvailable(context: Context): Boolean = storeAvailable

    companion object {
        @JvmStatic
        val instance = SmartReviewSupport()
    }
}
