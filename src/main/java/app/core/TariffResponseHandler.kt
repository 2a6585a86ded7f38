package app.core

import de.talnolor.android.TariffSearchActivity
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils

/**
 * Takes a tariff request's answer on any thread: a tariff is shown through [navigation] (as
 * TaskRunner kind 2 does), an error is told and, with [finishOnError], closes [activity].
 * [onDone] runs after either.
 */
class TariffResponseHandler(
    val activity: TariffSearchActivity,
    val navigation: TariffArgs,
    val finishOnError: Boolean,
    val onDone: Runnable?,
) {
    fun onTariff(result: TariffSearchResult) = AppUtils.runOnUiThread {
        TaskRunner(2, activity, result).run()
        onDone?.run()
    }

    fun onError(e: Exception) = AppUtils.runOnUiThread {
        UiUtils.showToast(activity, ErrorMessageFormatter.formatErrorForOutput(activity, e), 1)
        if (finishOnError) activity.finish()
        onDone?.run()
    }
}
