package app.core

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Refreshes [fragment] (RunnableTask type 6) and hides its refresh spinner afterwards, also when
 * the refresh fails or is cancelled. [continuation] is the slot of a compiled suspend block and is
 * not used; pass null.
 */
class RefreshCoroutine(
    private val fragment: RefreshableFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            fragment.refresh()
        } finally {
            fragment.swipeRefreshLayout?.isRefreshing = false
        }
    }
}
