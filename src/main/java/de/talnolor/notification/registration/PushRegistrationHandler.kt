package de.talnolor.notification.registration

import android.content.Context

/**
 * Keeps the user id under which this device is registered for push messages. The id is what the
 * push registration returned, as one string (UserIdParser reads it); null while not registered.
 */
class PushRegistrationHandler private constructor() {

    fun getUserId(context: Context): String? = prefs(context).getString(KEY_USER_ID, null)

    /** Stores the id of a registration; null removes it (for example after unregistering). */
    fun setUserId(context: Context, userId: String?) {
        prefs(context).edit().apply {
            if (userId == null) remove(KEY_USER_ID) else putString(KEY_USER_ID, userId)
        }.apply()
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS = "push_registration"
        private const val KEY_USER_ID = "user_id"
        private val instance = PushRegistrationHandler()

        @JvmStatic
        fun getInstance(): PushRegistrationHandler = instance
    }
}
