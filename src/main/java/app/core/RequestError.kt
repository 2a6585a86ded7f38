package app.core

import androidx.annotation.StringRes
import de.talnolor.android.R

/** Why a request could not be made or failed, with the text shown to the user. */
enum class RequestError(@StringRes val messageId: Int) {
    INPUT_INCOMPLETE_START(R.string.haf_error_input_incomplete_start),
    INPUT_INCOMPLETE_START_TARGET(R.string.haf_error_input_incomplete_start_target),
    INPUT_INCOMPLETE_TARGET(R.string.haf_error_input_incomplete_target),
}
