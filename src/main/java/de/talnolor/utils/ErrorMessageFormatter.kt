package de.talnolor.utils

import android.content.Context
import app.core.RequestError
import app.core.RequestException
import de.talnolor.android.R
import java.io.IOException

object ErrorMessageFormatter {
    /**
     * The text to show the user for [error]: a network failure says the server can't be reached,
     * any other error gives its own message, or a general one when it has none.
     */
    @JvmStatic
    fun formatErrorForOutput(context: Context?, error: Throwable?): CharSequence {
        context ?: return error?.localizedMessage ?: ""
        return when {
            error is IOException -> context.getText(R.string.haf_error_message_network)
            error is RequestException -> context.getText(error.error.messageId)
            !error?.localizedMessage.isNullOrBlank() -> error!!.localizedMessage!!
            else -> context.getText(R.string.haf_error_message_unknown)
        }
    }

    /** The text to show the user for a request [error]. */
    @JvmStatic
    fun formatErrorForOutput(context: Context?, error: RequestError): CharSequence = context?.getText(error.messageId) ?: error.name
}
