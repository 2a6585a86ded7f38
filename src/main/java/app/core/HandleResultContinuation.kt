/*
 * Turns the outcome of a station table load into view model state. A thrown exception, a request
 * error inside the result, or an empty table each set an error message and the ERROR loading
 * state. Otherwise the loading state becomes SUCCESS, with an offline hint set before that when
 * the data is partly offline in hybrid mode.
 */
package app.core

import de.talnolor.android.stationtable.R
import de.talnolor.app.MainConfig
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.StringUtils

class HandleResultContinuation(
    private val viewModel: StationTableFacade,
    private val result: Result<StationTable>
) {
    fun handle() {
        result.exceptionOrNull()?.let { exception ->
            viewModel.errorMessage.value =
                ErrorMessageFormatter.formatErrorForOutput(viewModel.context, exception)
            viewModel.loadingState.value = LoadingState.ERROR
            return
        }
        // Cannot throw here, because a failed result has already returned above.
        val connectionList = result.getOrThrow()
        connectionList.requestError?.also { error ->
            viewModel.errorMessage.value =
                ErrorMessageFormatter.formatErrorForOutput(viewModel.context, RequestException(error))
            viewModel.loadingState.value = LoadingState.ERROR
            return
        }

        // The table is stored before the emptiness check, so an empty table is published as well.
        viewModel.connectionList.value = connectionList
        if (connectionList.size() == 0) {
            val errorText: CharSequence? = getErrorText()
            viewModel.errorMessage.value = errorText
            viewModel.loadingState.value = LoadingState.ERROR
        } else {
            // The hint is set only in HYBRID offline mode and only when the table carries offline
            // data.
            if (connectionList.hasOfflineData() && MainConfig.instance.getOfflineMode() == MainConfig.OfflineMode.HYBRID) {
                viewModel.offlineHint.value =
                    StringUtils.getOfflineHintText(viewModel.context, null)
            }
            viewModel.loadingState.value = LoadingState.SUCCESS
        }
    }

    private fun getErrorText(): CharSequence {
        // The empty-table message depends on whether the options ask for departures or arrivals.
        val stringId = if (viewModel.options.isDeparture) {
            R.string.haf_no_departures
        } else {
            R.string.haf_no_arrivals
        }
        return viewModel.context.getString(stringId)
    }
}
