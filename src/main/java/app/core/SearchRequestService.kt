/*
 * Runs a connection search on the application scope and delivers the result to listeners on the
 * main thread.
 */
package app.core

import de.talnolor.utils.concurrency.ControlledRunner

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchRequestService(var dataSource: ConnectionDataSource, val requestParams: ConnectionRequestParams?) :
    BaseRequestService(), RequestServices.SearchService {
    val controlledRunner: ControlledRunner<Result<Any>> = ControlledRunner()

    /**
     * Switches to Dispatchers.Main, so action always runs on the main thread.
     */
    private suspend fun notifyListeners(
        event: BaseRequestService.Notification,
        action: (BaseRequestService.Notification) -> Unit
    ) {
        withContext(Dispatchers.Main) {
            action(event)
        }
    }

    fun search() {
        // requestParams must be non-null; requireNotNull throws IllegalArgumentException before
        // anything is launched.
        val nonNullRequestParams = requireNotNull(requestParams)

        val event = BaseRequestService.Notification(RequestEvent.Type.SEARCH)
        val searchBlock: suspend (ConnectionDataSource) -> Result<Any> = { source ->
            source.search(nonNullRequestParams)
        }

        ApplicationScope.launch {
            // cancelPreviousThenRun is used to cancel an earlier search that is still running
            // before this one starts. dataSource is read when the block runs, so a value
            // reassigned before then is the one searched.
            val result = controlledRunner.cancelPreviousThenRun { searchBlock(dataSource) }
            notifyListeners(event) { it.deliver(result) }
        }
    }
}
