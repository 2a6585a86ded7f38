package app.core

import android.content.Context
import androidx.preference.PreferenceManager
import de.talnolor.spf.R

/**
 * Guards the request log with a numeric passcode. RunnableTask type 17 counts calls down with
 * [counter] and, on every third, asks for the passcode unless the stored "log_screen_pass" already
 * passes [checkPassword]. An entered passcode that passes is stored there and handed to
 * [onUnlocked]; a wrong one is ignored.
 */
class AuthPassCounter(
    val context: Context,
    private val passcode: String,
    onUnlocked: (String) -> Unit,
) : NameInputDialog(context, context.getString(R.string.haf_log_pass_prompt), null, onUnlocked) {
    /** Calls left until the next check. */
    var counter = 3

    /** Whether [password] is the passcode; null never is. */
    fun checkPassword(password: String?): Boolean = password != null && password == passcode

    override fun onTextEntered(text: String) {
        val entered = text.trim()
        if (checkPassword(entered)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("log_screen_pass", entered).apply()
            super.onTextEntered(entered)
        }
    }
}
